/*
 * Plays the room's live stream on a SurfaceView through the shared KSYSeeLiveUtil player.
 * findViews hands the player the stream url and the surface, then registers listeners on it, and
 * an info callback hides the sv_re layer. createScrollListener returns a ScrollListener that
 * slides the whole layout up or down as the page scrolls. onDestroyView ends playback on the
 * shared player.
 */
package com.galsadex.android.me.ui.mfragment.seelive;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.galsadex.android.me.R;
import com.galsadex.android.me.listener.ScrollListener;
import com.galsadex.android.me.ui.activity.seelive.SeeLiveActivity;
import com.galsadex.android.me.ui.mfragment.BaseFragment;
import com.galsadex.android.me.utils.seeliveutil.KSYSeeLiveUtil;
import com.ksyun.media.player.IMediaPlayer;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 视频播放的fragment
 */
public class LiveVideoFragment extends BaseFragment {

    private View rootView;
    private String url;
    private Context context;
    private Timer timer = new Timer();
    private TimerTask task;
    private ProgressBar progressBar1;
    private ScrollListener listener;
    private SurfaceView surfaceView;
    private RelativeLayout sv_re;

    /**
     * The system recreates fragments through this empty constructor, which leaves url and context
     * null; the player then takes SeeLiveActivity's url and the fragment's activity.
     */
    @SuppressLint("ValidFragment")
    public LiveVideoFragment() {

    }

    /**
     * A url given here wins over SeeLiveActivity.url when the player starts in findViews.
     */
    @SuppressLint("ValidFragment")
    public LiveVideoFragment(Context con, String url) {
        this.context = con;
        this.url = url;
    }

    public ScrollListener createScrollListener() {
        // The listener checks rootView and isVisible only when a scroll arrives, so it may be
        // created before the view exists and acts only once findViews has run and the fragment is
        // shown.
        listener = new ScrollListener() {
            @Override
            public void onScroll(float transY, boolean goUp) {
                if (isVisible() && rootView != null) {
                    if (goUp) {
                        // Scrolling up moves the layout up by transY: a scroll of 300 gives a
                        // translation of -300.
                        rootView.setTranslationY(-transY);
                    } else {
                        // Scrolling down places the layout a full screen lower and brings it up by
                        // transY: with a 1920 px screen and transY 300 it sits at 1620.
                        rootView.setTranslationY(getDeviceHeight(getActivity()) - transY);
                    }
                    // 滚回初始位置时重置translationY值
                    if (transY == 0) {
                        rootView.setTranslationY(0);
                    }
                }
            }
        };
        return listener;
    }

    public static int getDeviceHeight(Context context) {
        // Returns heightPixels from the default display's metrics, which the listener above uses
        // as the offset for downward scrolls.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(mDisplayMetrics);
        return mDisplayMetrics.heightPixels;

    }

    @Override
    protected void getSaveData(Bundle savedInstanceState) {

    }

    @Override
    protected View setConentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_live_video_play, container, false);
    }

    @Override
    protected void findViews(View view) {
        rootView = view.findViewById(R.id.layout_root);
        surfaceView = (SurfaceView) view.findViewById(R.id.sv_video);
        progressBar1 = (ProgressBar) view.findViewById(R.id.progressBar1);
        sv_re = (RelativeLayout) view.findViewById(R.id.sv_re);
        // Uses the constructor's url when one was given, else SeeLiveActivity's static url, so a
        // fragment rebuilt through the empty constructor still plays the current room.
        KSYSeeLiveUtil.getInstance().InitKSYUpLive(url != null ? url : SeeLiveActivity.url, getActivity(), surfaceView);
        //缓冲区变化
        KSYSeeLiveUtil.getInstance().GetKSYPlayer().setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int i) {
            }
        });
        //播放完成
        KSYSeeLiveUtil.getInstance().GetKSYPlayer().setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
            }
        });
        //准备好
        KSYSeeLiveUtil.getInstance().GetKSYPlayer().setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
            }
        });

        //信息提醒
        KSYSeeLiveUtil.getInstance().GetKSYPlayer().setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer iMediaPlayer, int i, int i1) {
                // Any info event hides sv_re, whatever its codes.
                sv_re.setVisibility(View.GONE);
                return false;
            }
        });
    }

    @Override
    protected void processLogic() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the shared player when the view goes away, pairing with InitKSYUpLive in
        // findViews.
        KSYSeeLiveUtil.getInstance().videoPlayEnd();
    }
}
