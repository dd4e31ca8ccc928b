/*
 * Runs the broadcaster's live screen. A caller stores the streamer, room name, live id, push url
 * and multi-user chat in static fields through ToLive, which then starts this activity;
 * processLogic hands them to an UpLiveTopLayerFragment, starts a repeating heartbeat timer and
 * sets the MainApplication live flags. Each timer tick sends a heartbeat while
 * MainApplication.IsLiveIng is true and, once it is false, stops the stream, reports the end of
 * the live and finishes. A screen wake lock is held from onResume to onStop, MeMessage events are
 * posted on stop and restart, and onDestroy stops the stream and cancels the timer.
 */
package com.galsadex.me.activity.live;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.bumptech.glide.Glide;
import com.galsadex.android.me.R;
import com.galsadex.me.APIManager.LiveApiAchieve;
import com.galsadex.me.APIManager.LiveApiBean;
import com.galsadex.me.MainApplication;
import com.galsadex.me.activity.BaseActivity;
import com.galsadex.me.bean.MeMessage;
import com.galsadex.me.bean.StartLiveBean;
import com.galsadex.me.bean.UserEntity;
import com.galsadex.me.listener.ScrollListener;
import com.galsadex.me.mfragment.UpLiveTopLayerFragment;
import com.galsadex.me.utils.DateUtils;
import com.galsadex.me.utils.GetAndSetUserUtils;
import com.ksy.recordlib.service.core.KSYStreamer;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torrevan.framework.http.callback.HttpRequestCallBack;
import com.torrevan.framework.http.parser.impl.JsonParser;
import com.torrevan.framework.http.request.HttpRequestParams;
import com.torrevan.framework.http.response.HttpResponseInfo;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

import org.jivesoftware.smackx.muc.MultiUserChat;

public class UpLiveActivity extends BaseActivity {
    /**
     * Set only by ToLive, so ToLive has to run before this activity starts or processLogic works
     * with nulls.
     */
    static KSYStreamer currentStreamer;
    static String currentRoomName;
    static String currentLiveId;
    static String currentUrl;
    static MultiUserChat currentMuc;
    Float heartInterval;
    private static String TAG = "UpLiveActivity";
    UpLiveTopLayerFragment fragment;
    @ViewInject(R.id.root_content)
    private View root_content;
    private View TotalView;

    private TimerTask task;
    ScrollListener listener;
    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;

    /**
     * Read once when the instance is built; its avatar and id go into every MeMessage posted
     * below.
     */
    private UserEntity user = GetAndSetUserUtils.GetUser();

    @Override
    protected void onResume() {
        super.onResume();
        // Without reference counting one release undoes any number of acquires, so repeated
        // onResume calls do not stack; wakeLock must already have been created in processLogic.
        wakeLock.setReferenceCounted(false);
        //点亮屏幕
        wakeLock.acquire();
        Glide.with(this).onStart();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Differs from the onStop message only in the 0/1 flag and the "111"/"000" field, which
        // lets EventBus subscribers tell the two apart.
        MeMessage mm = new MeMessage("0x1226", 0, "主播暂时离开", "111", "", user.getAvatar(), DateUtils.getCurrentTime(), user.getId());
        EventBus.getDefault().post(mm);
    }

    @Override
    protected void onStop() {
        super.onStop();
        MeMessage mm = new MeMessage("0x1226", 1, "主播暂时离开", "000", "", user.getAvatar(), DateUtils.getCurrentTime(), user.getId());
        EventBus.getDefault().post(mm);

        // Pairs with the acquire in onResume.
        wakeLock.release();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Glide.with(this).onStop();
    }

    /**
     * Stores the arguments in the static fields before starting the activity, since processLogic
     * reads them from there.
     */
    public static void ToLive(Context context, KSYStreamer mStreamer, String roomname, String liveid, String url, MultiUserChat muc) {
        currentStreamer = mStreamer;
        currentRoomName = roomname;
        currentLiveId = liveid;
        currentUrl = url;
        currentMuc = muc;
        Intent i = new Intent(context, UpLiveActivity.class);
        context.startActivity(i);
        return;
    }

    @Override
    public int getResLayoutId() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        return R.layout.activity_live;
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void processLogic() {
        powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "MyTag");
        // currentLiveId is parsed with Integer.parseInt, so a non-numeric id throws
        // NumberFormatException here.
        fragment = new UpLiveTopLayerFragment(UpLiveActivity.this, currentStreamer, currentRoomName, currentUrl, currentMuc, TotalView, Integer.parseInt(currentLiveId));
        addFragment(R.id.layout_video_play, fragment);
        // StartHeadTime creates and schedules MainApplication.timer; keep that reference so it can be cancelled
        StartHeadTime();
        // The timer task checks IsLiveIng on every tick and ends the broadcast on the first tick
        // that finds it false.
        MainApplication.IsLiveIng = true;
        MainApplication.PushIsLiveIng = true;
    }

    private void StartHeadTime() {

        // Math.floor drops any fraction and values at or below 0 become 1; HeartTime 5 gives a
        // period of 5000 ms, and HeartTime 0 falls to the 1 second default.
        if (MainApplication.HeartTime != 0) {
            heartInterval = (float) MainApplication.HeartTime;
            heartInterval = (float) Math.floor(heartInterval);
            if (heartInterval <= 0) {
                heartInterval = 1f;
            }
        } else {
            heartInterval = 1f;
        }
        task = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's background thread, so the stop steps and finish are called
                // from there.
                if (!MainApplication.IsLiveIng) {
                    currentStreamer.stopStream();
                    LiveApiAchieve.stopLive(MainApplication.ROOMID + "");
                    MainApplication.timer.cancel();
                    UpLiveActivity.this.finish();
                } else {
                    //开启心跳检测
                    StartHeart();
                }
            }
        };
        MainApplication.timer = new Timer();
        // The first run is immediate, then it repeats every heartInterval seconds.
        MainApplication.timer.schedule(task, 0, (long) (heartInterval * 1000));
    }

    public void StartHeart() {
        // Sends a GET to the heartbeat url for currentLiveId; the StartLiveBean result and any
        // error both reach empty callbacks, so a failed heartbeat is not retried.
        HttpRequestParams httpRequestParams = new HttpRequestParams(HttpRequest.HttpMethod.GET, LiveApiBean.updateLiveHeartbeat(currentLiveId),
                new HttpRequestCallBack<StartLiveBean>(new JsonParser(), StartLiveBean.class) {
                    @Override
                    protected void handleResult(HttpResponseInfo<StartLiveBean> response) {
                    }

                    @Override
                    protected void handleError(HttpException error, String msg) {

                    }
                }
        );
        com.torrevan.framework.http.request.HttpRequest.send(httpRequestParams);

    }

    @Override
    protected void findViews() {
        // Fills the @ViewInject field; processLogic passes TotalView to the fragment, so it is
        // non-null there only if findViews has already run.
        ViewUtils.inject(this);
        TotalView = root_content;
    }

    @Override
    protected void onDestroy() {
        // Stop order matters: the streamer is paused, stopped and destroyed in turn, then the
        // timer is cancelled so no later tick touches the destroyed streamer.
        MainApplication.PushIsLiveIng = false;
        UserEntity userEntity = GetAndSetUserUtils.GetUser();
        LiveApiAchieve.stopLive(MainApplication.ROOMID + "");
        currentStreamer.onPause();
        currentStreamer.stopStream();
        currentStreamer.onDestroy();
        MainApplication.timer.cancel();
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super skips the default back handling, while every other
        // key goes to super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;

        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
