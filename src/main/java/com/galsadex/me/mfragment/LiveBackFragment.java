/*
 * Replays a recorded live room: a KSY player streams the given url onto a SurfaceView, a seek bar
 * is refreshed from the player once a second, and the room owner's profile is fetched over HTTP
 * for the avatar and coin total. Chat messages arrive as LiveBackBean events through EventBus and
 * are queued in msgs; a Timer posts to handler every 3 s, each group-chat packet from
 * XmppMessageListener posts to the same handler, and each post shows the next queued entry through
 * MulitChatTools. The four constructor arguments are saved in onSaveInstanceState and restored in
 * getSaveData when the fragment is rebuilt. Closing the screen or destroying the view cancels the
 * timer and releases the player.
 */
package com.galsadex.me.mfragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.galsadex.android.me.R;
import com.galsadex.me.APIManager.UserApiBean;
import com.galsadex.me.MainApplication;
import com.galsadex.me.activity.chat.ChatMinActivity;
import com.galsadex.me.activity.live.LiveBackActivity;
import com.galsadex.me.activity.live.LiveShareActivity;
import com.galsadex.me.activity.live.UserDetilas;
import com.galsadex.me.activity.mine.GiveActivity;
import com.galsadex.me.bean.MeMessage;
import com.galsadex.me.bean.UserBean;
import com.galsadex.me.bean.UserEntity;
import com.galsadex.me.bean.event.LiveBackBean;
import com.galsadex.me.listener.xmpp.XmppMessageListener;
import com.galsadex.me.mview.DivergeView;
import com.galsadex.me.utils.ClickUtil;
import com.galsadex.me.utils.MyToastUtils;
import com.galsadex.me.utils.PicassoUtils;
import com.galsadex.me.utils.Strings;
import com.galsadex.me.utils.xmpp.MulitChatTools;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYMediaPlayer;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torrevan.framework.http.callback.HttpRequestCallBack;
import com.torrevan.framework.http.parser.impl.JsonParser;
import com.torrevan.framework.http.request.HttpRequestParams;
import com.torrevan.framework.http.response.HttpResponseInfo;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LiveBackFragment extends BaseFragment implements View.OnClickListener {
	@ViewInject(R.id.tv_header_left)
	private View leftHeader;
	@ViewInject(R.id.tv_header_top)
	private View topHeader;
	@ViewInject(R.id.playback_guanzhu)
	private ImageButton playback_guanzhu;
	@ViewInject(R.id.playback_show_edit)
	private ImageButton playback_show_edit;
	@ViewInject(R.id.playback_share)
	private ImageButton playback_share;
	@ViewInject(R.id.liveback_zan)
	private DivergeView mDivergeView;
	@ViewInject(R.id.playback_view)
	private FrameLayout uplive_view;
	@ViewInject(R.id.sv_video)
	private SurfaceView surfaceView;
	@ViewInject(R.id.image)
	private ImageView image1;
	@ViewInject(R.id.playback_close)
	private ImageButton playback_close;
	@ViewInject(R.id.seek)
	private SeekBar mPlayerSeekbar;
	@ViewInject(R.id.add_attent)
	private ImageButton add_attent;
	@ViewInject(R.id.live_user_head)
	private ImageView live_user_head;
	@ViewInject(R.id.uplive_viewer_head)
	private RecyclerView uplive_viewer_head;
	@ViewInject(R.id.uplive_mt_num)
	private TextView playback_mt_num;
	/**
	 * Created in initKSY; released on close and in onDestroyView, where it is also set to null.
	 */
	private KSYMediaPlayer ksyMediaPlayer;
	private SurfaceHolder mSurfaceHolder;
	/**
	 * Last surface handed to the player, compared by reference in surfaceChanged.
	 */
	private Surface mSurface = null;
	private UserEntity OwnerEntity;
	private List<Integer> mDatas;
	List<String> maglist;
	/**
	 * Drives the chat replay; once cancelled on close, on playback completion or in onDestroyView,
	 * a Timer cannot schedule again.
	 */
	private Timer timer = new Timer();
	private TimerTask task;
	UIHandler mHandler;
	String roomname;
	private String url;
	private MulitChatTools mcp;
	Context con;
	/**
	 * Queue of chat entries to replay, read in order through msgIndex; replaced by an empty list
	 * in findViews.
	 */
	List<LiveBackBean> msgs = new ArrayList<LiveBackBean>();
	/**
	 * Does not check msg.what, so the timer's what 1 posts and the group chat's what 0 posts both
	 * advance the replay by one entry.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// msgIndex ranges from 0 to msgs.size(). A value equal to the size means every entry
			// has been shown, so nothing is shown again until a new entry is queued.
			if (msgs.size() > 0 && msgs.size() > msgIndex) {
				if (msgIndex >= msgs.size())
					msgIndex--;
				LiveBackBean bean = msgs.get(msgIndex);
				if (bean == null)
					return;
				String name = bean.getFrom();
				String body = bean.getBody();
				// The body is JSON; its msgType decides whether the entry is shown.
				MeMessage mm = JSON.parseObject(body,
						MeMessage.class);
				String t = mm.getMsgType();
				String txt = mm.getMsgBody();
				String from = mm.getUserName();
				String addr = mm.getMsgAdd();
				// Entries of these two types are consumed without being shown, so they still use
				// up one tick.
				if (t.equalsIgnoreCase("0x8888")
						|| t.equalsIgnoreCase("0x1224")) {
					if (msgIndex < msgs.size()) {
						msgIndex++;
					} else {

						timer.cancel();
					}
					return;
				}
				// The chat tool receives the sender and the raw JSON body.
				mcp.receiveMsg(name, body);
				if (msgIndex < msgs.size()) {
					msgIndex++;
				} else {

					timer.cancel();
				}

			}
		}
	};

	/**
	 * Index of the next queued entry to show.
	 */
	int msgIndex = 0;
	/**
	 * EventBus calls this on the main thread for each posted LiveBackBean while the fragment is
	 * registered; duplicates are queued as separate entries.
	 */
	public void onEventMainThread(LiveBackBean msg) {

		msgs.add(msg);
	}

	/**
	 * True while playing; flipped by the play/pause button.
	 */
	boolean start = true;

	private String roomid;
	private String orid;

	/**
	 * These values are written to the saved state so getSaveData can restore them when the system
	 * recreates the fragment through the no-argument constructor.
	 */
	public LiveBackFragment(Context con, String roomname, String url,
			String orid, String roomid) {
		this.con = con;
		this.roomname = roomname;
		this.url = url;
		this.roomid = roomid;
		this.orid = orid;
	}

	/**
	 * Fields stay null here until getSaveData restores them.
	 */
	public LiveBackFragment() {
	}

	/**
	 * 获取房主信息
	 * 
	 * @param userId
	 */
	private void GetOwnerInfo(String userId) {

		HttpRequest.HttpMethod method = HttpRequest.HttpMethod.GET;
		String apiUrl = UserApiBean.requestUserInfo(MainApplication.IPhone,
				MainApplication.Captcha, userId);
		HttpRequestCallBack<UserBean> callBack = new HttpRequestCallBack<UserBean>(
				new JsonParser(), UserBean.class) {

			@Override
			protected void handleError(HttpException error, String msg) {

			}

			@Override
			protected void handleResult(HttpResponseInfo<UserBean> resultInfo) {
				UserBean mdata = resultInfo.result;
				int code = mdata.getCode();
				if (code == 0) {
					OwnerEntity = mdata.getData();

					MainApplication.OwnerHead = OwnerEntity.getAvatar();

					PicassoUtils.displayImage(OwnerEntity.getAvatar(),
							live_user_head, 1);

					// Concatenating an empty string turns the value into a String before setText.
					playback_mt_num.setText(OwnerEntity.getMecointotal() + "");

				}
			}

		};
		HttpRequestParams params = new HttpRequestParams(method, apiUrl,
				callBack);
		// 加载请求
		com.torrevan.framework.http.request.HttpRequest.send(params);

	}

	@Override
	protected View setConentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getActivity().setFinishOnTouchOutside(true);

		// Inflating with no parent means the root's layout parameters from the XML are not applied
		// here.
		return inflater.inflate(R.layout.fragment_playback_top_layer, null);
	}

	@Override
	protected void findViews(View v) {
		// Fills every @ViewInject field, so it has to run before any of those views is used.
		ViewUtils.inject(this, v);
		// From here LiveBackBean events are queued; onDestroyView unregisters.
		EventBus.getDefault().register(this);

		mcp = new MulitChatTools(getActivity(), v, 1, roomname, orid, roomid);
		// Every group-chat message with a body now also posts to handler and shows the next queued
		// entry.
		XmppMessageListener.getInstance().addGroupChatListener(handler);

		add_attent.setVisibility(View.GONE);
		uplive_viewer_head.setVisibility(View.GONE);
		playback_guanzhu.setVisibility(View.VISIBLE);
		GetOwnerInfo(orid);
		playback_close.setVisibility(View.VISIBLE);
		topHeader.setVisibility(View.VISIBLE);

		mHandler = new UIHandler(this);

		msgs = new ArrayList<LiveBackBean>();
		task = new TimerTask() {
			@Override
			public void run() {
				synchronized (this) {
					if (msgs == null)
						return;
					if (msgs.size() > 0) {

						final android.os.Message message = new android.os.Message();
						message.what = 1;
						handler.sendMessage(message);
					}
				}
			}
		};
		// First run after 4000 ms, then every 3000 ms, so the timer shows at most one entry per 3
		// s.
		timer.schedule(task, 4000, 3000);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// 获取被点击的View的ID
		int id = v.getId();
		switch (id) {
		case R.id.playback_close:
			// The cast to LiveBackActivity assumes this fragment is hosted only by that activity.
			ksyMediaPlayer.release();
			mcp.exit();
			timer.cancel();
			LiveBackActivity lb = (LiveBackActivity) getActivity();
			lb.finish();
			break;
		case R.id.live_user_head:
			Intent intent9 = new Intent(getActivity(), UserDetilas.class);
			intent9.putExtra("userid", MainApplication.UserId);
			intent9.putExtra("my", 0);
			intent9.putExtra("isOwner", false);
			intent9.putExtra("user", OwnerEntity);
			getActivity().startActivity(intent9);

			break;

		case R.id.add_attent:
			MyToastUtils.showToast(getActivity(), "已经关注");
			break;
		case R.id.playback_guanzhu:
			Intent intent6 = new Intent(getActivity(), ChatMinActivity.class);
			getActivity().startActivity(intent6);
			break;
		case R.id.playback_share:
			// Ignores a second tap that comes too soon, so the share screen is not opened twice.
			if (!ClickUtil.isFastDoubleClick()) {
				Intent intent74 = new Intent(getActivity(),
						LiveShareActivity.class);
				intent74.putExtra("roomid", roomid);
				intent74.putExtra("ownerid", orid);
				startActivity(intent74);

			}
			break;

		case R.id.playback_show_edit:
			start = !start;
			if (start) {
				playback_show_edit.setImageDrawable(getResources()
						.getDrawable(R.drawable.live_backstop));
				ksyMediaPlayer.start();
			} else {
				playback_show_edit.setImageDrawable(getResources()
						.getDrawable(R.drawable.live_backstart));
				ksyMediaPlayer.pause();
			}
			break;

		case R.id.tv_header_left:
			Intent intent = new Intent(getActivity(), GiveActivity.class);
			intent.putExtra("title", "蜜糖贡献榜");
			intent.putExtra("userId", orid);
			intent.putExtra("id", MainApplication.UserId);
			getActivity().startActivity(intent);
			break;

		}
	}

	@Override
	protected void setListener() {
		uplive_view.setOnClickListener(this);
		playback_close.setOnClickListener(this);
		mPlayerSeekbar.setOnSeekBarChangeListener(mSeekBarListener);
		leftHeader.setOnClickListener(this);
		playback_guanzhu.setOnClickListener(this);
		playback_show_edit.setOnClickListener(this);
		uplive_view.setOnClickListener(this);
		playback_share.setOnClickListener(this);
	}

	/**
	 * Uses currentProgress when it is above 0, otherwise the player's position; the bar's max
	 * becomes the duration and an UPDATE_SEEKBAR message is queued for 1 s later, whose handler
	 * calls this again with 0, forming a 1-second refresh loop. The loop stops once ksyMediaPlayer
	 * is null, because it returns -1 before queuing. E.g. a drag to 30000 ms sets the bar to
	 * 30000, then later ticks read the player position.
	 */
	public int setVideoProgress(int currentProgress) {
		long position;
		if (ksyMediaPlayer == null) {
			return -1;
		}
		if (currentProgress > 0) {
			position = currentProgress;
		} else {
			position = ksyMediaPlayer.getCurrentPosition();
		}
		long duration = ksyMediaPlayer.getDuration();
		// Duration and position are in milliseconds; the int cast holds for any video shorter than
		// about 24 days.
		mPlayerSeekbar.setMax((int) duration);
		mPlayerSeekbar.setProgress((int) position);

		if (position >= 0) {
			String time = Strings.millisToString(position);
			String durationStr = Strings.millisToString(duration);
			time += "/" + durationStr;

		}
		Message msg = new Message();
		msg.what = UPDATE_SEEKBAR;
		// mHandler is null until findViews runs, and then no refresh is queued.
		if (mHandler != null) {
			mHandler.sendMessageDelayed(msg, 1000);
		}
		return (int) position;
	}

	public static final int UPDATE_SEEKBAR = 0;

	/**
	 * Keeps a reference to the fragment so each UPDATE_SEEKBAR message can restart
	 * setVideoProgress.
	 */
	private class UIHandler extends Handler {
		LiveBackFragment fragment;

		public UIHandler(LiveBackFragment LiveBackFragment) {
			fragment = LiveBackFragment;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_SEEKBAR:
				if (fragment != null) {
					fragment.setVideoProgress(0);
				}
				break;
			}
		}
	}

	private int mVideoProgress = 0;

	/**
	 * Only drags by the user update mVideoProgress; calls to setProgress from setVideoProgress
	 * pass fromUser false and change nothing here.
	 */
	private SeekBar.OnSeekBarChangeListener mSeekBarListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			if (fromUser) {
				mVideoProgress = progress;
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// The player seeks to the dragged position in ms, and the bar is set to it right away
			// instead of waiting for the next tick.
			ksyMediaPlayer.seekTo(mVideoProgress);
			setVideoProgress(mVideoProgress);
		}

	};

	@Override
	protected void processLogic() {
		mList = new ArrayList<Bitmap>();
		Bitmap b = ((BitmapDrawable) ResourcesCompat.getDrawable(
				getResources(), R.drawable.ic_praise_sm1, null)).getBitmap();

		mList.add(b);

		// Posting defers the work until the view has been measured, so the end point is the top
		// centre of its real width.
		mDivergeView.post(new Runnable() {

			@Override
			public void run() {
				mDivergeView.setEndPoint(new PointF(mDivergeView
						.getMeasuredWidth() / 2, 0));
				mDivergeView.setDivergeViewProvider(new Provider());
			}
		});
		initKSY();
	}

	private ArrayList<Bitmap> mList;

	class Provider implements DivergeView.DivergeViewProvider {
		@Override
		public Bitmap getBitmap(Object obj) {
			// Always index 0, which matches the one bitmap in mList.
			int random = 0;
			return mList.get(random);
		}
	}

	private void initKSY() {
		mSurfaceHolder = surfaceView.getHolder();
		mSurfaceHolder.addCallback(mSurfaceCallback);
		// The player is built here, so processLogic has to run before any control that uses
		// ksyMediaPlayer.
		ksyMediaPlayer = new KSYMediaPlayer.Builder(getActivity()).build();
		ksyMediaPlayer.setScreenOnWhilePlaying(true);
		ksyMediaPlayer.setBufferTimeMax(5);
		ksyMediaPlayer.setBufferSize(1);
		ksyMediaPlayer
				.setLogEnabled(false);
		ksyMediaPlayer.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(IMediaPlayer mp, int what, int extra) {
				// 701: 开始缓冲，702: 缓冲结束
				if (what == 701) {
					// While buffering, the image covers the area and the video surface is hidden.
					image1.setVisibility(View.VISIBLE);
					surfaceView.setVisibility(View.GONE);
				} else if (what == 702) {
					image1.setVisibility(View.GONE);
					surfaceView.setVisibility(View.VISIBLE);
				}
				return false;
			}
		});

		ksyMediaPlayer.setOnPreparedListener(mOnPreparedListener);

		ksyMediaPlayer
				.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(IMediaPlayer mp) {

						image1.setVisibility(View.VISIBLE);
						surfaceView.setVisibility(View.GONE);
						// The end of the video also stops the chat replay.
						timer.cancel();
					}
				});
		try {
			// Preparation runs asynchronously and playback starts in mOnPreparedListener; any
			// exception here is only printed and the player stays unprepared.
			ksyMediaPlayer.setDataSource(url);
			ksyMediaPlayer.prepareAsync();
		} catch (IllegalArgumentException e1) {
			e1.printStackTrace();
		} catch (SecurityException e1) {
			e1.printStackTrace();
		} catch (IllegalStateException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

	}

	/**
	 * Defaults that onPrepared replaces with the real size of the video.
	 */
	int mVideoWidth = 1080;
	int mVideoHeight = 1920;

	private final SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {
		@Override
		public void surfaceChanged(SurfaceHolder holder, int f, int w, int h) {
			// Binds the holder on each change but passes the Surface only when it is a different
			// object from the last one.
			if (ksyMediaPlayer != null) {
				Surface surface = holder.getSurface();
				ksyMediaPlayer.setDisplay(holder);
				ksyMediaPlayer.setScreenOnWhilePlaying(true);

				if (mSurface != surface) {
					mSurface = surface;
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
				// Clearing the reference makes the next surfaceChanged hand the surface over
				// again.
				mSurface = null;
			}
		}
	};

	@Override
	protected void getSaveData(Bundle savedInstanceState) {
		// Restores only when the no-argument constructor left url null and saved state exists; the
		// keys match those written in onSaveInstanceState.
		if (url == null && savedInstanceState != null) {
			roomname = savedInstanceState.getString("roomname");
			url = savedInstanceState.getString("url");
			orid = savedInstanceState.getString("orid");
			roomid = savedInstanceState.getString("roomid");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("roomname", roomname);
		outState.putString("url", url);
		outState.putString("orid", orid);
		outState.putString("roomid", roomid);
	}

	private IMediaPlayer.OnPreparedListener mOnPreparedListener = new IMediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(IMediaPlayer mp) {
			mVideoWidth = ksyMediaPlayer.getVideoWidth();
			mVideoHeight = ksyMediaPlayer.getVideoHeight();
			if (surfaceView != null) {
				surfaceView.requestLayout();
			}
			// Makes this player reachable from elsewhere through MainApplication.ks.
			MainApplication.ks = ksyMediaPlayer;
			ksyMediaPlayer.start();
			// Passing 0 reads the player position and starts the 1-second seek-bar loop.
			setVideoProgress(0);
			image1.setVisibility(View.GONE);
			surfaceView.setVisibility(View.VISIBLE);

		}
	};

	@Override
	public void onDestroyView() {

		super.onDestroyView();
		// Stops the chat replay and, with the unregister below, stops any more entries being
		// queued.
		timer.cancel();
		EventBus.getDefault().unregister(this);
		// 停止播放
		if (ksyMediaPlayer != null) {
			ksyMediaPlayer.release();
			// Setting this to null makes the next seek-bar tick return -1 without queuing another,
			// which ends the refresh loop.
			ksyMediaPlayer = null;
		}
	}

}
