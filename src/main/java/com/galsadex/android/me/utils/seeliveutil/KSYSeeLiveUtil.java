package com.galsadex.android.me.utils.seeliveutil;

import android.content.Context;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.galsadex.android.me.utils.publics.LogUtil;
import com.ksyun.media.player.KSYMediaPlayer;

import java.io.IOException;

/**
 * <br/>功能简述:金山云看直播
 * One player for the whole app: InitKSYUpLive builds it for a stream and a SurfaceView, and
 * videoPlayEnd releases it.
 */
public class KSYSeeLiveUtil {

	private static KSYSeeLiveUtil ksyutils = new KSYSeeLiveUtil();

	private KSYMediaPlayer ksyMediaPlayer;
	private Context con;
	private SurfaceHolder mSurfaceHolder;
	private Surface mSurface;

	public static KSYSeeLiveUtil getInstance() {
		return ksyutils;
	}

	/**
	 * The player of the last InitKSYUpLive, or null before it and after videoPlayEnd.
	 */
	public KSYMediaPlayer GetKSYPlayer() {
		return ksyMediaPlayer;
	}

	/**
	 * 初始化播放器并开始拉流. A player still open from an earlier room is released first.
	 */
	public void InitKSYUpLive(String url, Context context, SurfaceView surfaceView) {
		videoPlayEnd();
		this.con = context;
		mSurfaceHolder = surfaceView.getHolder();
		mSurfaceHolder.addCallback(mSurfaceCallback);

		ksyMediaPlayer = new KSYMediaPlayer.Builder(context).build();
		ksyMediaPlayer.setScreenOnWhilePlaying(true);
		ksyMediaPlayer.setBufferTimeMax(5f);
		ksyMediaPlayer.setBufferSize(1);    //设置buffer大小
		ksyMediaPlayer.setLogEnabled(false);
		try {
			ksyMediaPlayer.setDataSource(url);
			ksyMediaPlayer.prepareAsync();
		} catch (IOException e) {
			LogUtil.e("KSY", "setDataSource failed: " + url);
		}
	}

	/**
	 * 结束播放并释放播放器
	 */
	public void videoPlayEnd() {
		if (mSurfaceHolder != null) {
			mSurfaceHolder.removeCallback(mSurfaceCallback);
			mSurfaceHolder = null;
		}
		mSurface = null;
		if (ksyMediaPlayer != null) {
			ksyMediaPlayer.release();
			ksyMediaPlayer = null;
		}
		con = null;
	}

	/**
	 * Hands the SurfaceView's surface to the player whenever it is (re)created.
	 */
	private final SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			if (ksyMediaPlayer != null) {
				Surface newSurface = holder.getSurface();
				ksyMediaPlayer.setDisplay(holder);
				ksyMediaPlayer.setScreenOnWhilePlaying(true);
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
				ksyMediaPlayer.setDisplay(null);
				mSurface = null;
			}
		}
	};
}
