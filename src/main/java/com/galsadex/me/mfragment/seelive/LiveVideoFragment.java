/*
 * Shows a live stream in a fragment, drawing into a SurfaceView through a KSYMediaPlayer that
 * processLogic builds, configures and prepares asynchronously for url. findViews must run before
 * processLogic, because processLogic reads surfaceView's holder. Show switches between the video
 * surface and the sv_re layout and mirrors that choice in the shared flag
 * MainApplication.IsSeelive. Once prepared, the player is published in MainApplication.ks and
 * started. A LogOut event with code 3, received through EventBus, releases the player and rebuilds
 * it, and onDestroyView unregisters from EventBus and releases the player.
 */
package com.galsadex.me.mfragment.seelive;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.galsadex.android.me.R;
import com.galsadex.me.MainApplication;
import com.galsadex.me.bean.event.LogOut;
import com.galsadex.me.listener.ScrollListener;
import com.galsadex.me.mfragment.BaseFragment;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYMediaPlayer;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class LiveVideoFragment extends BaseFragment {
	private Surface mSurface = null;
	private SurfaceView surfaceView;
	private ProgressBar progressBar1;
	private RelativeLayout sv_re;
	private ScrollListener listener;
	private TimerTask task;
	private SurfaceHolder mSurfaceHolder;
	private KSYMediaPlayer ksyMediaPlayer;
	private Context con;
	private String url;
	Handler h = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};
	private View rootView;

	/**
	 * The player passed here is replaced when processLogic builds a new one.
	 */
	public LiveVideoFragment(Context con, KSYMediaPlayer ksyMediaPlayer,
			String url) {
		this.con = con;
		this.url = url;
		this.ksyMediaPlayer = ksyMediaPlayer;
	}

	public LiveVideoFragment() {
	}

	public ScrollListener createScrollListener() {
		// Moves the whole root view vertically. For example, on a 1920-pixel-high screen with
		// transY 500, going up gives -500 and going down gives 1920 - 500 = 1420. A transY of
		// exactly 0 always resets the offset to 0, whatever the direction. Nothing moves while the
		// fragment is not visible or before findViews has set rootView.
		listener = new ScrollListener() {
			@Override
			public void onScroll(float transY, boolean goUp) {
				Log.e("onScroll", "transY " + transY);
				if (isVisible()) {
					if (rootView != null) {
						if (goUp) {
							rootView.setTranslationY(-transY);
						} else {
							rootView.setTranslationY(getDeviceHeight(getActivity())
									- transY);
						}
						if (transY == 0) {
							rootView.setTranslationY(0);
						}

					}
				}
			}
		};
		return listener;
	}
	/**
	 * Reads the height in pixels of the default display's metrics.
	 */
	public static int getDeviceHeight(Context context) {
		WindowManager           wm              = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics          mDisplayMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(mDisplayMetrics);
		return mDisplayMetrics.heightPixels;
	}
	@Override
	protected void getSaveData(Bundle savedInstanceState) {
		// A url already set by the constructor wins over the saved one.
		if (url == null && savedInstanceState != null) {
			url = savedInstanceState.getString("url");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("url", url);
	}

	@Override
	protected View setConentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_live_video_play, container,
				false);
	}

	@Override
	protected void findViews(View view) {
		rootView=view.findViewById(R.id.layout_root);
		surfaceView = (SurfaceView) view.findViewById(R.id.sv_video);
		progressBar1 = (ProgressBar) view.findViewById(R.id.progressBar1);
		sv_re = (RelativeLayout) view.findViewById(R.id.sv_re);
		task = new TimerTask() {
			@Override
			public void run() {
				h.sendMessage(new Message());
			}
		};
		// Needs url from the three-argument constructor or saved state; a missing url keeps the
		// video surface hidden. Only URLs ending in "m3u8" show the video surface at once.
		if (url == null || !url.endsWith("m3u8")) {
			Show(false);
		} else {
			Show(true);
		}

	}

	private Timer timer = new Timer();

	/**
	 * True shows the video surface and hides sv_re; false does the opposite. True also cancels the
	 * timer, and a cancelled java.util.Timer can never schedule tasks again.
	 */
	private void Show(boolean flag) {
		if (flag) {
			surfaceView.setVisibility(View.VISIBLE);
			sv_re.setVisibility(View.INVISIBLE);
			MainApplication.IsSeelive = true;
			timer.cancel();
		} else {
			surfaceView.setVisibility(View.INVISIBLE);
			sv_re.setVisibility(View.VISIBLE);
			MainApplication.IsSeelive = false;
		}
	}

	/**
	 * These defaults hold only until onPrepared replaces them with the stream's real size.
	 */
	int mVideoWidth = 1080;
	int mVideoHeight = 1920;
	private IMediaPlayer.OnPreparedListener mOnPreparedListener = new IMediaPlayer.OnPreparedListener() {
		public void onPrepared(IMediaPlayer mp) {
			mVideoWidth = ksyMediaPlayer.getVideoWidth();
			mVideoHeight = ksyMediaPlayer.getVideoHeight();
			if (surfaceView != null) {
				surfaceView.requestLayout();
			}
			// Publishes the player in shared application state before playback starts.
			MainApplication.ks = ksyMediaPlayer;

			ksyMediaPlayer.start();
		}
	};
	private final SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {
		public void surfaceChanged(SurfaceHolder holder, int format, int w,
				int h) {
			if (ksyMediaPlayer != null) {
				Surface newSurface = holder.getSurface();
				ksyMediaPlayer.setDisplay(holder);
				ksyMediaPlayer.setScreenOnWhilePlaying(true);
				// The player is pointed at a new Surface only when the holder hands back a
				// different object, so repeated size changes reuse the current one.
				if (mSurface != newSurface) {
					mSurface = newSurface;
					ksyMediaPlayer.setSurface(mSurface);
				}
			}

		}

		public void surfaceCreated(SurfaceHolder holder) {
		}

		public void surfaceDestroyed(SurfaceHolder holder) {
			if (ksyMediaPlayer != null) {
				// Clearing the cached surface makes the next surfaceChanged attach the new surface
				// again.
				mSurface = null;
			}
		}
	};

	@Override
	protected void setListener() {
		EventBus.getDefault().register(this);
	}

	@Override
	protected void processLogic() {
		
		mSurfaceHolder = surfaceView.getHolder();
		mSurfaceHolder.addCallback(mSurfaceCallback);
		// Builds a new player on each call, which is also how the LogOut handler restarts
		// playback.
		ksyMediaPlayer=new KSYMediaPlayer.Builder(getActivity()).build();
		// The display is attached now only if the surface already exists; otherwise surfaceChanged
		// attaches it later.
		if (mSurfaceHolder.getSurface().isValid()) {
			ksyMediaPlayer.setDisplay(mSurfaceHolder);
		}
		ksyMediaPlayer.setScreenOnWhilePlaying(true);
		ksyMediaPlayer.setBufferTimeMax(5);
		ksyMediaPlayer.setBufferSize(1);
		ksyMediaPlayer.setLogEnabled(false);
		float ff = ksyMediaPlayer.bufferEmptyCount();
		ksyMediaPlayer
				.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
					public boolean onInfo(IMediaPlayer mp, int what,
							int extra) {
						return false;
					}
				});
		ksyMediaPlayer
				.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
					public void onBufferingUpdate(IMediaPlayer mp, int percent) {
						// A buffering update of 0 percent switches to the video surface, even when
						// url did not end in "m3u8".
						if (percent == 0) {
							Show(true);
						}
					}
				});
		ksyMediaPlayer.setOnPreparedListener(mOnPreparedListener);
		ksyMediaPlayer
				.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
					public boolean onError(IMediaPlayer mp, int what,
							int extra) {
						return false;
					}
				});
		ksyMediaPlayer
				.setOnLogEventListener(new IMediaPlayer.OnLogEventListener() {
					public void onLogEvent(IMediaPlayer arg0, String arg1) {
					}
				});
		ksyMediaPlayer
				.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
					public void onCompletion(IMediaPlayer arg0) {

					}
				});
		try {
			
			// Any of these exceptions is only printed, so the player stays unprepared and the
			// video never starts.
			ksyMediaPlayer.setDataSource(url);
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

	public void onEventMainThread(LogOut out) {
		switch (out.getLog()) {
		// Code 3 restarts playback: the old player is released before processLogic builds and
		// prepares a new one.
		case 3:
			if (ksyMediaPlayer != null) {
				ksyMediaPlayer.release();
			}
			this.processLogic();
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
		// The timer is cancelled only when a player still exists.
		if (ksyMediaPlayer != null) {
			ksyMediaPlayer.release();
			ksyMediaPlayer = null;
			timer.cancel();
		}
	}

}
