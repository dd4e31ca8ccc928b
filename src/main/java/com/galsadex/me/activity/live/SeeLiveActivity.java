/*
 * Shows a viewer's live stream. On setup it reads the stream url, owner id, room id and jid from
 * the launching Intent or, when the Intent has no "url" extra, from MainApplication.SeeLiveBundle,
 * and stores them in static fields. It then builds a LiveVideoFragment and shows a
 * LiveDialogFragment over it, joined through the video fragment's ScrollListener. Entering and
 * leaving the room are reported with GET requests built from MainApplication.UserId, Captcha and
 * the static roomid, sent at the end of setup and in onDestroy, while music audio focus is held
 * between setListener and onDestroy.
 */
package com.galsadex.me.activity.live;

import android.content.Context;
import android.media.AudioManager;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.galsadex.android.me.R;
import com.galsadex.me.APIManager.LiveApiBean;
import com.galsadex.me.MainApplication;
import com.galsadex.me.activity.BaseActivity;
import com.galsadex.me.bean.BaseBean;
import com.galsadex.me.listener.ScrollListener;
import com.galsadex.me.mfragment.seelive.LiveDialogFragment;
import com.galsadex.me.mfragment.seelive.LiveVideoFragment;
import com.ksyun.media.player.KSYMediaPlayer;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class SeeLiveActivity extends BaseActivity implements AudioManager.OnAudioFocusChangeListener {
    KSYMediaPlayer ksyMediaPlayer;
    private static  String TAG="SeeLiveActivity";
    LiveVideoFragment fragment;
    private String url = "";
    /**
     * Static, so they keep the last opened room's values until the next one overwrites them;
     * loginLiveRoom and logoutLiveRoom read roomid from here.
     */
    public static String roomid;
    public static int ownerId;
    public  static String jid;
    ScrollListener listener;
    LiveDialogFragment liveDialog;

    @Override
    public int getResLayoutId() {
        // Keeps the display on while this window is visible.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        return R.layout.activity_see_live;
    }
private  PowerManager powerManager;
    private PowerManager.WakeLock  wakeLock;
    @Override
    protected void setListener() {
        AudioManager audioManager = (AudioManager) SeeLiveActivity.this.getSystemService(Context.AUDIO_SERVICE);
        // Asks for lasting focus on the music stream with this activity as listener;
        // onAudioFocusChange does nothing, so focus changes are not acted on here, and onDestroy
        // gives the focus back.
        audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    @Override
    protected void processLogic() {
        powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "MyTag");
        //传递播放地址
        if (getIntent().getStringExtra("url") != null) {
            url = getIntent().getStringExtra("url");
            ownerId = getIntent().getIntExtra("owner", 0);
            roomid = getIntent().getIntExtra("roomid", 0) + "";
            jid = getIntent().getStringExtra("jid");
        } else {
            // If the bundle is also null, url stays "" and the static fields keep the previous
            // room's values.
            if (MainApplication.SeeLiveBundle != null) {
                url = MainApplication.SeeLiveBundle.getString("url");
                ownerId = MainApplication.SeeLiveBundle.getInt("owner");
                roomid = MainApplication.SeeLiveBundle.getInt("roomid") + "";
                jid = MainApplication.SeeLiveBundle.getString("jid");
            }
        }

        getIntent().getStringExtra("url");

        // The fragment must be added before createScrollListener is asked for, and that listener
        // is what ties the dialog to the video.
        fragment = new LiveVideoFragment(SeeLiveActivity.this, ksyMediaPlayer, url);
        addFragment(R.id.layout_video_play, fragment);
        listener = fragment.createScrollListener();
        liveDialog = new LiveDialogFragment(SeeLiveActivity.this, listener);
        liveDialog.show(getSupportFragmentManager(), "LiveDialogFragment");
        // Called last so the request uses the roomid set above.
        loginLiveRoom();
    }

    @Override
    protected void findViews() {

    }
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Glide.with(this).onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();
        Glide.with(this).onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(this);
        // Uses the static roomid and the MainApplication credentials as they are at destroy time.
        logoutLiveRoom();
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
    }

    //进入直播间
    private void loginLiveRoom() {
        final HttpRequest.HttpMethod method = HttpRequest.HttpMethod.GET;
        final String url = LiveApiBean.loginLiveRoom(MainApplication.UserId, MainApplication.Captcha, roomid, MainApplication.UserId);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(
                HttpRequest.HttpMethod.GET,
                url,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Gson gson = new Gson();
                        // The reply body is parsed with Gson into a BaseBean.
                        BaseBean userb = gson.fromJson(responseInfo.result,BaseBean.class);
                        userb.getCode();
                        userb.getDescription();
                    }
                });

    }


    //离开直播间
    private void logoutLiveRoom() {
        final HttpRequest.HttpMethod method = HttpRequest.HttpMethod.GET;
        final String url = LiveApiBean.logoutLiveRoom(MainApplication.UserId, MainApplication.Captcha, roomid, MainApplication.UserId);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(
                HttpRequest.HttpMethod.GET,
                url,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Gson gson = new Gson();
                        BaseBean userb = gson.fromJson(responseInfo.result,BaseBean.class);
                        userb.getCode();
                        userb.getDescription();
                    }
                });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, and any other key returns false without reaching
        // super.onKeyDown, so the default key handling is skipped for every key.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
return true;

        } else {
            return false;
        }

    }


}
