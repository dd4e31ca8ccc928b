/*
 * Plays a recorded video from the URL passed in the intent and shows its owner's profile, a follow
 * button and a seek bar. findViews reads the url, liveid and userid extras and fetches the owner's
 * info, which comes back through the handler to fill the header. processLogic builds the wake lock
 * and progress handler and calls initKSY, which prepares the player asynchronously. Once prepared,
 * playback starts, and setVideoProgress and UIHandler refresh the seek bar once a second until the
 * page closes. Follow state arrives as EventBus codes that the handler turns into button
 * visibility.
 */
package com.galsadex.android.me.ui.activity.backlive;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v7.widget.RecyclerView;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galsadex.android.me.R;
import com.galsadex.android.me.api.UserApiBean;
import com.galsadex.android.me.bean.UserBean;
import com.galsadex.android.me.bean.UserEntity;
import com.galsadex.android.me.bean.evenbus.CodeBean;
import com.galsadex.android.me.constant.BaseInfo;
import com.galsadex.android.me.ui.activity.mechat.MinChatActivity;
import com.galsadex.android.me.ui.activity.mine.GiveActivity;
import com.galsadex.android.me.ui.activity.mine.UserDetilas;
import com.galsadex.android.me.ui.activity.seelive.LiveShareActivity;
import com.galsadex.android.me.ui.base.BaseActivity;
import com.galsadex.android.me.utils.RecycleViewManager;
import com.galsadex.android.me.utils.bitmap.PicassoUtils;
import com.galsadex.android.me.utils.httputil.HttpUtils;
import com.galsadex.android.me.utils.httputil.JsonUtils;
import com.galsadex.android.me.utils.publics.ClickUtil;
import com.galsadex.android.me.utils.publics.DateUtils;
import com.galsadex.android.me.utils.publics.GetAndSetAttentUtils;
import com.galsadex.android.me.utils.publics.MyToastUtils;
import com.galsadex.android.me.utils.publics.Strings;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYMediaPlayer;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.IOException;

/**
 * 视频点播的页面
 */
public class LiveBackActivity extends BaseActivity {
    @ViewInject(R.id.sv_video)
    private SurfaceView surfaceView;

    @ViewInject(R.id.live_user_head)    //主播头像
    private ImageView live_user_head;

    @ViewInject(R.id.add_attent)
    private ImageButton add_attent;

    @ViewInject(R.id.ow_id)     //主播ID
    private TextView ow_id;

    @ViewInject(R.id.ow_data)   //视频创建的时间
    private TextView ow_data;

    @ViewInject(R.id.live_mt_num)   //主播蜜糖数
    private TextView live_mt_num;

    @ViewInject(R.id.people_size)   //主播粉丝数
    private TextView people_size;

    @ViewInject(R.id.image)
    private ImageView image1;

    @ViewInject(R.id.live_msg_rv)   //主播聊天信息
    private RecyclerView rv_chatMsg;

    @ViewInject(R.id.live_viewer_rv)//当前房间的所有人的头像
    private RecyclerView rv_userHead;

    @ViewInject(R.id.seek)
    private SeekBar mPlayerSeekbar;

    @ViewInject(R.id.playback_show_ss)
    private ImageButton playback_show_ss;   //开始和关闭

    private Surface mSurface = null;
    /**
     * ADDTENT has no case of its own in handler, so it reaches the default branch and hides the
     * follow button; NOADDTENT shows it.
     */
    private final int ADDTENT = 2;//加上关注
    private final int NOADDTENT = 3;//取消关注


    private PowerManager pm;
    private PowerManager.WakeLock wl;
    private SurfaceHolder mSurfaceHolder;

    /**
     * Filled from the intent in findViews; liveId becomes "0" when the liveid extra is absent,
     * since the int default 0 is converted to text.
     */
    private String url, liveId, userId;
    /**
     * Stays null until the owner request succeeds, which is why the follow click checks it before
     * using it.
     */
    private UserEntity user;
    private KSYMediaPlayer ksyMediaPlayer;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case NOADDTENT://没有关注，显示关注按钮
                    add_attent.setVisibility(View.VISIBLE);
                    break;
                // Fills the header from the owner data sent by getOwnerInfo; the date shown is the
                // current date, and the viewer count is fixed at 1.
                case 111:
                    user = (UserEntity) msg.obj;
                    PicassoUtils.displayImage(user.getAvatar(), live_user_head, 1);
                    ow_id.setText("\u4e3b\u64adID\uff1a" + userId);
                    ow_data.setText(DateUtils.getThisTime("yyyy.MM.dd"));
                    live_mt_num.setText(user.getMecointotal() + "");
                    people_size.setText(1 + "");
                    break;
                default://已经关注，隐藏关注按钮
                    add_attent.setVisibility(View.GONE);
                    break;
            }


        }
    };

    @Override
    public int getResLayoutId() {
        // Sets the keep-screen-on window flag as a side effect each time the base class asks for
        // the layout id.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        return R.layout.activity_live_back;
    }

    /**
     * 逻辑处理的方法
     */
    @Override
    protected void processLogic() {
        mPlayerSeekbar.setOnSeekBarChangeListener(mSeekBarListener);
        mHandler = new UIHandler(this);
        pm = (PowerManager) getSystemService(POWER_SERVICE);
        // The wake lock is only created here; onResume acquires it and onPause releases it, so
        // acquires and releases follow the lifecycle in pairs.
        wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "MyTag");
        rv_chatMsg.setLayoutManager(RecycleViewManager.manager(this, 0));
        rv_userHead.setLayoutManager(RecycleViewManager.manager(this, 1));
        // initKSY reads url, so it depends on findViews having set it; if setting the source or
        // preparing throws, the exception is only printed and playback never starts.
        initKSY();
    }

    /**
     * 获取主播的信息
     *
     * @param ownerId 主播的ID
     */
    public void getOwnerInfo(String ownerId) {
        String requestUrl = UserApiBean.requestUserInfo(BaseInfo.UserId, BaseInfo.Captcha, ownerId);
        // The result is handed to handler as message 111 so the views are updated on the main
        // thread; any response code other than 0 is ignored and the header stays empty.
        HttpUtils.get(requestUrl, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String data) {
                UserBean user = JsonUtils.deserialize(data, UserBean.class);
                int code = user.getCode();
                if (code == 0) {
                    UserEntity userinfo = user.getData();
                    Message mes = new Message();
                    mes.what = 111;
                    mes.obj = userinfo;
                    handler.sendMessage(mes);
                }
            }
        });
    }


    /**
     * 初始化控件
     */
    @Override
    protected void findViews() {
        ViewUtils.inject(this);
        url = getIntent().getStringExtra("url");
        liveId = String.valueOf(getIntent().getIntExtra("liveid", 0));
        userId = getIntent().getStringExtra("userid");
        getOwnerInfo(userId);
    }

    private void initKSY() {
        //SurfaceView 播放相关接口
        mSurfaceHolder = surfaceView.getHolder();
        mSurfaceHolder.addCallback(mSurfaceCallback);

        ksyMediaPlayer = new KSYMediaPlayer.Builder(this).build();
        ksyMediaPlayer.setScreenOnWhilePlaying(true);
        ksyMediaPlayer.setBufferTimeMax(5f);
        ksyMediaPlayer.setBufferSize(1);    //设置buffer大小
        ksyMediaPlayer.setLogEnabled(false);
        ksyMediaPlayer.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                // While buffering, the placeholder image replaces the video surface, and they swap
                // back when buffering ends; false is returned for every info event.
                if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    image1.setVisibility(View.VISIBLE);
                    surfaceView.setVisibility(View.GONE);
                } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    image1.setVisibility(View.GONE);
                    surfaceView.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });
        ksyMediaPlayer.setOnPreparedListener(mOnPreparedListener);
        ksyMediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                image1.setVisibility(View.VISIBLE);
                surfaceView.setVisibility(View.GONE);
            }
        });
        try {
            ksyMediaPlayer.setDataSource(url);
            // Preparation is asynchronous; playback begins in mOnPreparedListener, not here.
            ksyMediaPlayer.prepareAsync();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @OnClick({R.id.playback_share, R.id.playback_chat, R.id.playback_close, R.id.playback_show_close,
            R.id.tv_header_left, R.id.add_attent, R.id.live_user_head, R.id.playback_show_ss})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_header_left:
                //蜜糖榜
                if (userId != null) {
                    GiveActivity.ToGiveActivity(this, "\u871c\u7cd6\u8d21\u732e\u699c", false, userId);
                }
                break;
            case R.id.playback_show_ss:
                // start begins true because onPrepared starts playback, so the first tap makes it
                // false, pauses and shows the start icon; the next tap resumes.
                start = !start;
                if (start == true) {
                    playback_show_ss.setImageDrawable(getResources().getDrawable(R.drawable.live_backstop));
                    ksyMediaPlayer.start();
                } else {
                    playback_show_ss.setImageDrawable(getResources().getDrawable(R.drawable.live_backstart));
                    ksyMediaPlayer.pause();
                }
                break;
            case R.id.playback_chat:
                //私信
                if (!ClickUtil.isFastDoubleClick()) {
                    Intent intent1 = new Intent(this, MinChatActivity.class);
                    startActivity(intent1);
                }
                break;
            case R.id.add_attent:
                //加上关注
                if (user == null) {
                    break;
                }
                GetAndSetAttentUtils.getInstance().AddAttentUser(user);
                handler.sendEmptyMessage(ADDTENT);
                MyToastUtils.showToast(this, "\u5df2\u7ecf\u5173\u6ce8");
                break;
            case R.id.playback_share:
                //分享
                if (!ClickUtil.isFastDoubleClick()) {
                    Intent intent = new Intent(this, LiveShareActivity.class);
                    intent.putExtra("roomid", liveId);
                    intent.putExtra("ownerid", userId);
                    startActivity(intent);
                }
                break;
            case R.id.playback_close:
                //关闭页面
                mHandler.removeMessages(UPDATE_SEEKBAR);
                ksyMediaPlayer.release();
                ksyMediaPlayer = null;
                finish();
                break;
            case R.id.live_user_head:
                //转向用户详情页面
                if (userId != null && !userId.equals(BaseInfo.UserId)) {
                    UserDetilas.GoToUserDetilas(this, 2, user, liveId);
                    break;
                }
                break;
        }

    }

    boolean start = true;
    /**
     * Defaults until onPrepared reads the real video dimensions.
     */
    int mVideoWidth = 1080;
    int mVideoHeight = 1920;
    private IMediaPlayer.OnPreparedListener mOnPreparedListener =
            new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer mp) {
                    mVideoWidth = ksyMediaPlayer.getVideoWidth();
                    mVideoHeight = ksyMediaPlayer.getVideoHeight();
                    if (surfaceView != null) {
                        surfaceView.requestLayout();
                    }
                    ksyMediaPlayer.start();
                    // Passing 0 makes setVideoProgress read the player's own position and post the
                    // first UPDATE_SEEKBAR, starting the once-a-second refresh loop.
                    setVideoProgress(0);
                    image1.setVisibility(View.GONE);
                    surfaceView.setVisibility(View.VISIBLE);
                }
            };

    private final SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            if (ksyMediaPlayer != null) {
                Surface newSurface = holder.getSurface();
                ksyMediaPlayer.setDisplay(holder);
                //将SurfaceHolder存入到播放器实例中
                ksyMediaPlayer.setScreenOnWhilePlaying(true);
                // The surface is handed to the player only when it differs from the last one;
                // surfaceDestroyed clears mSurface so a recreated surface is always set again.
                if (mSurface != newSurface) {
                    mSurface = newSurface;
                    ksyMediaPlayer.setSurface(mSurface);
                }
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (ksyMediaPlayer != null) {
                mSurface = null;
            }
        }
    };

    public static final int UPDATE_SEEKBAR = 0;
    private LiveBackActivity.UIHandler mHandler;
    private int mVideoProgress = 0;
    private SeekBar.OnSeekBarChangeListener mSeekBarListener =
            new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only drags by the user are stored, so the programmatic setProgress calls
                    // from setVideoProgress do not overwrite the seek target.
                    if (fromUser) {
                        mVideoProgress = progress;
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Seeks when the finger lifts, then passes the target so the bar jumps there
                    // at once instead of showing the pre-seek position; this call also posts
                    // another delayed update.
                    ksyMediaPlayer.seekTo(mVideoProgress);
                    setVideoProgress(mVideoProgress);
                }
            };


    /**
     * 更新进度条并返回现在的播放进度，每秒刷新一次
     */
    public int setVideoProgress(int currentProgress) {
        if (ksyMediaPlayer == null) {
            return -1;
        }
        // A positive argument wins over the player's position: setVideoProgress(30000) shows 30000
        // on a bar whose max is the duration, while 0 reads getCurrentPosition, so a seek to
        // exactly 0 shows the player's current position instead.
        long position = currentProgress > 0 ? currentProgress : ksyMediaPlayer.getCurrentPosition();
        long duration = ksyMediaPlayer.getDuration();
        // Max and progress share the player's time unit, so the bar's range covers the whole
        // video.
        mPlayerSeekbar.setMax((int) duration);
        mPlayerSeekbar.setProgress((int) position);
        if (position >= 0) {
            String text = Strings.millisToString(position) + "/" + Strings.millisToString(duration);
        }

        // Every call posts one UPDATE_SEEKBAR a second later, and UIHandler answers it by calling
        // back with 0, which keeps the refresh going until the messages are removed or the player
        // is nulled.
        Message msg = new Message();
        msg.what = UPDATE_SEEKBAR;
        if (mHandler != null) {
            mHandler.sendMessageDelayed(msg, 1000);
        }
        // Returns the position shown, truncated to int, or -1 when no player exists.
        return (int) position;
  }
    @Override
    protected void onResume() {
        super.onResume();
        wl.acquire();
    }
    @Override
    protected void onPause() {
        super.onPause();
        wl.release();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the refresh loop before releasing; the null checks cover the case where the close
        // button already released the player.
        if (mHandler != null) {
            mHandler.removeMessages(UPDATE_SEEKBAR);
        }
        if (ksyMediaPlayer != null) {
            ksyMediaPlayer.release();
            ksyMediaPlayer = null;
        }
    }
    /**
     * Keeps a reference to the activity so it can call setVideoProgress; only UPDATE_SEEKBAR is
     * acted on.
     */
    private class UIHandler extends Handler {
        LiveBackActivity mf;
        public UIHandler(LiveBackActivity fragment) {
            mf = fragment;
        }
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                case UPDATE_SEEKBAR:
                    if (mf != null) {
                        mf.setVideoProgress(0);
                    }
                    break;
            }
        }
    }

    @Override
    public void onEventMainThread(CodeBean code) {
        // Code 5006 hides the follow button and 5007 shows it, by way of handler.
        switch (code.getCode()) {
            case 5006:
                handler.sendEmptyMessage(ADDTENT);
                break;
            case 5007:
                handler.sendEmptyMessage(NOADDTENT);
                break;
        }
    }
}
