/*
 * Hosts the live-playback screen: a video fragment plays the stream URL, and a dialog fragment
 * shown over it talks to the video through a scroll listener. ToLive stores the room id, stream
 * URL, jid and owner id in static fields and then starts the activity, so these values are in
 * place before processLogic reads url. processLogic requests music-stream audio focus, creates a
 * screen-bright wake lock that is held from onResume to onStop, and builds both fragments. Audio
 * focus is abandoned in onDestroy.
 */
package com.galsadex.android.me.ui.activity.seelive;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.PowerManager;

import com.galsadex.android.me.R;
import com.galsadex.android.me.bean.evenbus.CodeBean;
import com.galsadex.android.me.listener.ScrollListener;
import com.galsadex.android.me.ui.base.BaseActivity;
import com.galsadex.android.me.ui.mfragment.seelive.LiveDialogFragment;
import com.galsadex.android.me.ui.mfragment.seelive.LiveVideoFragment;
import com.ksyun.media.player.KSYMediaPlayer;

public class SeeLiveActivity extends BaseActivity implements AudioManager.OnAudioFocusChangeListener {

    private static String TAG = SeeLiveActivity.class.getSimpleName();


    KSYMediaPlayer ksyMediaPlayer;
    LiveDialogFragment lo;

    public static String jid;

    LiveVideoFragment fragment;

    ScrollListener listener;


    /**
     * The fields are static and shared by every instance, so each call overwrites the values seen
     * by any instance already open.
     */
    public static void ToLive(Context context, String newroomid, String newurl, String newJID, String newownerId) {
        url = newurl;
        liveId = newroomid;
        jid = newJID;
        ownerId = newownerId;

        Intent mIntent = new Intent(context, SeeLiveActivity.class);
        context.startActivity(mIntent);

    }

    public static String liveId;
    public static String url;
    public static String ownerId;

    @Override
    public int getResLayoutId() {
        return R.layout.activity_see_live;
    }


    @Override
    protected void processLogic() {
        //音频焦点
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        am.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The wake lock keeps the screen on at full brightness while playback is visible.
        wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "MyTag");

        // The video fragment gets the static url. Its scroll listener is then handed to the
        // dialog, which links the overlay to the video.
        fragment = new LiveVideoFragment(this, url);
        addFragment(R.id.layout_video_play, fragment);
        //关联上
        listener = fragment.createScrollListener();

        lo = new LiveDialogFragment(this, listener);
        lo.show(getSupportFragmentManager(), "LiveDialogFragment");

    }

    @Override
    protected void findViews() {

    }

    @Override
    public void onEventMainThread(CodeBean code) {

    }

    @Override
    public void onAudioFocusChange(int focusChange) {

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private PowerManager pm;
    private PowerManager.WakeLock wl;

    @Override
    protected void onResume() {
        super.onResume();
        // With reference counting off, repeated acquires on each resume are all undone by the
        // single release in onStop.
        wl.setReferenceCounted(false);
        wl.acquire();
    }

    @Override
    protected void onStop() {
        super.onStop();
        wl.release();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(this);
    }


}
