/*
 * Prepares a live broadcast: the user names the room, picks at most one share target and a
 * location setting, then taps start. The tap leads through IsLive (a server status check),
 * StartLive (gets the push URL, records the live and creates the XMPP chat room) and GetShareInfo,
 * which either opens a share screen or starts LoadingThread right away. LoadingThread configures
 * the KSYStreamer on a background thread and posts to liveHandler, which opens UpLiveActivity with
 * the streamer, room and URL and finishes this screen. When a share leaves the app, onResume or
 * onRestart starts LoadingThread on return, driven by SHARETYPE, typeIsLive and WXIsLive.
 */
package com.galsadex.me.activity.live;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsadex.android.me.R;
import com.galsadex.me.APIManager.LiveApiBean;
import com.galsadex.me.APIManager.UserApiBean;
import com.galsadex.me.MainApplication;
import com.galsadex.me.activity.BaseActivity;
import com.galsadex.me.bean.BaseBean;
import com.galsadex.me.bean.ShareBean;
import com.galsadex.me.bean.ShareEntity;
import com.galsadex.me.bean.StartLiveBean;
import com.galsadex.me.bean.UserEntity;
import com.galsadex.me.bean.UserLiveEntity;
import com.galsadex.me.utils.DateUtils;
import com.galsadex.me.utils.EmojiToString;
import com.galsadex.me.utils.GetAndSetUserUtils;
import com.galsadex.me.utils.MyToastUtils;
import com.galsadex.me.utils.NetWorkUtils;
import com.galsadex.me.utils.ShareUtils;
import com.galsadex.me.utils.StringUtils;
import com.galsadex.me.utils.TypeUtils;
import com.galsadex.me.utils.xmpp.XmppConnectionTool;
import com.galsadex.me.utils.xmpp.XmppRoomManager;
import com.ksy.recordlib.service.core.KSYStreamer;
import com.ksy.recordlib.service.core.KSYStreamerConfig;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torrevan.framework.http.callback.HttpRequestCallBack;
import com.torrevan.framework.http.parser.impl.JsonParser;
import com.torrevan.framework.http.request.HttpRequestParams;
import com.torrevan.framework.http.response.HttpResponseInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.jivesoftware.smackx.muc.MultiUserChat;

public class ReadyUpLiveActivity extends BaseActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	/**
	 * Push URL returned by the start-live request; it stays empty until StartLive succeeds, then
	 * feeds both the streamer config in initKSY and UpLiveActivity.
	 */
	private String url = "";

	private int FrameRate = 30;
	/**
	 * Base for the bitrate range in initKSY: the maximum is 800, the minimum 800*2/8 = 200 and the
	 * initial value 800*5/8 = 500.
	 */
	private int videoBitrate = 800;
	private int audioBitrate = 48;
	private boolean landscape = false;
	private boolean isFrontCameraMirror = true;
	private boolean mute_audio = false;
	/**
	 * Message codes that LoadingThread posts to liveHandler: 1 means the streamer is configured,
	 * -1 means there is no network.
	 */
	private final int KSYISREADY = 1;
	private final int NONET = -1;

	/**
	 * Created lazily by initKSY on the first LoadingThread run, reused after that, and passed on
	 * to UpLiveActivity.
	 */
	private KSYStreamer mStreamer;

	@ViewInject(R.id.bt_back)
	private ImageButton bt_back;

	@ViewInject(R.id.readylive_startbt)
	private Button start_live;

	@ViewInject(R.id.share_weibo)
	private CheckBox share_weibo;

	@ViewInject(R.id.share_weibo_bg)
	private TextView share_weibo_bg;

	@ViewInject(R.id.share_weixin)
	private CheckBox share_weixin;

	@ViewInject(R.id.share_weixin_bg)
	private TextView share_weixin_bg;

	@ViewInject(R.id.share_qq)
	private CheckBox share_qq;

	@ViewInject(R.id.share_qq_bg)
	private TextView share_qq_bg;

	@ViewInject(R.id.share_weixinroom)
	private CheckBox share_weixinroom;

	@ViewInject(R.id.share_weixinroom_bg)
	private TextView share_weixinroom_bg;

	@ViewInject(R.id.share_kongjian)
	private CheckBox share_kongjian;

	@ViewInject(R.id.share_kongjian_bg)
	private TextView share_kongjian_bg;

	@ViewInject(R.id.share_group)
	private LinearLayout share_group;

	@ViewInject(R.id.readylive_gps)
	private Button readylive_gps;

	@ViewInject(R.id.room_title)
	private EditText room_name;

	@ViewInject(R.id.add_title)
	private Button add_title;

	@ViewInject(R.id.readylive_re)
	private RelativeLayout readylive_re;

	/**
	 * Used only to delay the keyboard request in showKeyboard.
	 */
	private Handler handler1 = new Handler();
	// 分享类型，0 为不分享
	private int SHARETYPE = 0;
	// 标记是否直播
	Boolean typeIsLive = false;
	// 标记是否微信直播
	Boolean WXIsLive = false;
	int buttonIsCheck = 0;
	private StartLiveBean liveInfo;
	/**
	 * When true and both stored coordinates are nonzero, StartLive sends location flag 1 with the
	 * coordinates; the location button toggles it.
	 */
	private boolean IsGps = true;
	/**
	 * Live id as text, set from liveInfo once the push URL passes its length check; used for the
	 * share request and passed to UpLiveActivity.
	 */
	private String liveid;
	/**
	 * Chat room created on the XMPP server after a successful start and handed to UpLiveActivity.
	 */
	private MultiUserChat muc;
	/**
	 * Set in processLogic as UserId followed by the current time; jid@SERVER_NAME is the chat room
	 * address sent to the server and stored by AddMyLive.
	 */
	private String jid;

	public static void ToReadLive(Context mcontext) {
		Intent intent = new Intent(mcontext, ReadyUpLiveActivity.class);
		mcontext.startActivity(intent);
	}

	@Override
	public int getResLayoutId() {
		// Pan mode shifts the window so the room-name field stays above the keyboard instead of
		// the layout being resized.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		return R.layout.activity_ready_live;
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(room_name.getWindowToken(), 0);
	}

	@Override
	protected void setListener() {
		start_live.setOnClickListener(this);
		bt_back.setOnClickListener(this);
		readylive_gps.setOnClickListener(this);
		add_title.setOnClickListener(this);
		share_qq.setOnClickListener(this);
		share_kongjian.setOnClickListener(this);
		share_weibo.setOnClickListener(this);
		share_weixin.setOnClickListener(this);
		share_weixinroom.setOnClickListener(this);
		// Focus goes to the room name first, so the keyboard that showKeyboard requests types into
		// it.
		room_name.requestFocus();
		showKeyboard();

	}

	private void showKeyboard() {
		// The 100 ms delay gives the field time to be attached to the window, since a
		// showSoftInput call made before that may have no effect.
		handler1.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.showSoftInput(room_name, 0x0002);
				}

			}
		}, 100);
	}

	private KSYStreamerConfig.ENCODE_METHOD encode_method;

	@Override
	protected void processLogic() {
		hardDecoderSupported = MainApplication.isSupportMediaCodecHardDecoder;
		// Hardware encoding is chosen only when the application reports hardware media codec
		// support; initKSY passes this value to the streamer config.
		encode_method = hardDecoderSupported ? KSYStreamerConfig.ENCODE_METHOD.HARDWARE
				: KSYStreamerConfig.ENCODE_METHOD.SOFTWARE;
		jid = MainApplication.UserId + DateUtils.getCurrentTime();
	}

	@Override
	protected void findViews() {
		ViewUtils.inject(this);
		// Drawable alpha runs from 0 to 255, so 50 leaves the overlay background mostly
		// see-through.
		readylive_re.getBackground().setAlpha(50);
	}

	boolean hardDecoderSupported;

	@Override
	protected void onRestart() {
		super.onRestart();
		// After a successful start (typeIsLive) and a return from another app, non-WeChat shares
		// start the stream here; WeChat shares are handled in onResume through WXIsLive.
		if (typeIsLive == true) {
			if (SHARETYPE == TypeUtils.WXROOMSHAR
					|| SHARETYPE == TypeUtils.WXUSERSHAR) {
			} else {
				new LoadingThread().start();
			}

		}
	}

	/**
	 * Clears every share checkbox and highlight and sets SHARETYPE to 0, so at most one share
	 * option is active; it leaves the Is* flags as they are, so each option's own flag still
	 * decides select or deselect.
	 */
	void Checkf() {

		share_weixinroom_bg.setVisibility(View.GONE);
		share_qq_bg.setVisibility(View.GONE);
		share_weibo_bg.setVisibility(View.GONE);
		share_weixin_bg.setVisibility(View.GONE);
		share_kongjian_bg.setVisibility(View.GONE);
		SHARETYPE = 0;
		share_weixin.setChecked(false);
		share_weibo.setChecked(false);
		share_qq.setChecked(false);
		share_weixinroom.setChecked(false);
		share_kongjian.setChecked(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_back:// 点了返回的话就不直播了
			hideKeyboard();
			finish();
			break;
		case R.id.readylive_gps:// 切换定位开关
			if (IsGps) {
				readylive_gps.setText(" 已关闭");
				IsGps = false;
			} else {
				readylive_gps.setText(" 已开定位");
				IsGps = true;
			}
			break;
		case R.id.add_title:
			MyToastUtils.showToast(this, "暂缓开通");
			break;
		case R.id.readylive_startbt:// 开始广播

			hideKeyboard();
			// Spaces are removed before validation, so "My Room 1" becomes "MyRoom1" (7
			// characters) and passes the 10-character limit, while a 12-character name is
			// rejected.
			String name = room_name.getText().toString().trim();
			name = name.replaceAll(" ", "");

			if (name != null && name.length() > 0) {
				if (StringUtils.IsNoTeShu(name)) {
					MyToastUtils.showToast(this, "房间名称不能有特殊符号");
					break;
				}
				if (name.length() > 10) {
					MyToastUtils.showToast(this, "房间名称过长,限制在10位以内");
					break;
				}

				Boolean IsEmoji = true;

				name = name.trim();
				name = name.replaceAll(" ", "");

				// The emoji conversion runs after the length check, so the name sent on may be
				// longer than 10 characters.
				name = EmojiToString.EmojiToString(name);
				name = name.trim();
				// The button stays disabled until a callback in IsLive or StartLive, or
				// liveHandler, enables it again, which blocks a second start while one is pending.
				start_live.setClickable(false);
				IsLive(name);
			} else {
				MyToastUtils.showToast(this, "请输入房间名称");
			}
			break;
		case R.id.share_weibo:
			// Each share option clears the others first; tapping the same option again turns it
			// off and sets SHARETYPE back to 0.
			Checkf();
			if (!IsWB) {
				share_weibo.setChecked(true);
				IsWB = true;
				SHARETYPE = TypeUtils.WBROOMSHAR;
				share_weibo_bg.setVisibility(View.VISIBLE);
			} else {
				share_weibo.setChecked(false);
				IsWB = false;
				SHARETYPE = 0;
				share_weibo_bg.setVisibility(View.GONE);
			}
			break;
		case R.id.share_weixin:
			Checkf();
			if (IsWX == false) {
				share_weixin.setChecked(true);
				IsWX = true;
				SHARETYPE = TypeUtils.WXUSERSHAR;
				share_weixin_bg.setVisibility(View.VISIBLE);
			} else {
				share_weixin.setChecked(false);
				IsWX = false;
				SHARETYPE = 0;
				share_weixin_bg.setVisibility(View.GONE);
			}
			break;
		case R.id.share_weixinroom:
			Checkf();
			if (IsWxRoom == false) {
				share_weixinroom.setChecked(true);
				IsWxRoom = true;
				SHARETYPE = TypeUtils.WXROOMSHAR;
				share_weixinroom_bg.setVisibility(View.VISIBLE);
			} else {
				share_weixinroom.setChecked(false);
				IsWxRoom = false;
				SHARETYPE = 0;
				share_weixinroom_bg.setVisibility(View.GONE);
			}
			break;
		case R.id.share_qq:
			Checkf();
			if (IsQQ == false) {
				share_qq.setChecked(true);
				IsQQ = true;
				SHARETYPE = TypeUtils.QQUSERSHAR;
				share_qq_bg.setVisibility(View.VISIBLE);
			} else {
				share_weibo.setChecked(false);
				IsQQ = false;
				SHARETYPE = 0;
				share_qq_bg.setVisibility(View.GONE);
			}
			break;
		case R.id.share_kongjian:
			Checkf();
			if (IsQQRoom == false) {
				share_kongjian.setChecked(true);
				IsQQRoom = true;
				SHARETYPE = TypeUtils.QQHOOMRSHAR;
				share_kongjian_bg.setVisibility(View.VISIBLE);
			} else {
				share_kongjian.setChecked(false);
				IsQQRoom = false;
				SHARETYPE = 0;
				share_kongjian_bg.setVisibility(View.GONE);
			}
			break;
		}
	}

	/**
	 * Runs streamer setup off the main thread and reports the result to liveHandler; a new
	 * instance is made for each start, so each run sends its own Message.
	 */
	private class LoadingThread extends Thread {
		Message m = new Message();

		@Override
		public void run() {
			super.run();
			start_live.setClickable(false);
			if (NetWorkUtils.isConnected(ReadyUpLiveActivity.this)) {
				initKSY();

				m.what = KSYISREADY;
			} else {
				m.what = NONET;
			}
			liveHandler.sendMessage(m);
		}
	}

	/**
	 * Created during activity construction on the main thread, so handleMessage runs there and may
	 * touch views and start the next activity.
	 */
	private Handler liveHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case KSYISREADY:
				// 开始直播并进行相关消息处理
				MainApplication.ROOMID = liveInfo.getLiveId();
				UpLiveActivity.ToLive(ReadyUpLiveActivity.this, mStreamer, jid,
						liveid, url, muc);
				// Finishing here means going back from the live screen does not return to this
				// setup screen.
				ReadyUpLiveActivity.this.finish();
				break;
			case NONET:
				start_live.setText("准备直播");
				MyToastUtils.showToast(ReadyUpLiveActivity.this, "网络异常");
				break;
			}
			// Runs after both cases, so the start button is usable again if the user stays on this
			// screen.
			start_live.setClickable(true);
		}

	};

	@Override
	protected void onResume() {
		// WeChat shares set WXIsLive before leaving the app, so coming back starts the stream;
		// Weibo shares are detected by SHARETYPE alone.
		if (WXIsLive) {
			new LoadingThread().start();
		}
		if (SHARETYPE == TypeUtils.WBROOMSHAR) {
			new LoadingThread().start();
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		hideKeyboard();
		super.onPause();
	}

	/**
	 * Asks the server to open a live room and, on success, records the live locally, creates the
	 * XMPP room and moves on to GetShareInfo. The location flag is 1 only when IsGps is on and
	 * both coordinates are nonzero; with IsGps on and a zero coordinate it sends 0 and zeros, and
	 * with IsGps off it sends 0 with the stored coordinates.
	 */
	public void StartLive(String RoomName, String ChatRoomAddr, String Tag) {
		start_live.setText("准备直播...");
		start_live.setClickable(false);
		HttpRequest.HttpMethod method = HttpRequest.HttpMethod.GET;
		RoomName = RoomName.trim();
		RoomName.replace(" ", "");
		String httpURL;
		if (IsGps) {
			if (MainApplication.longitude == 0d
					|| MainApplication.latitude == 0d) {
				httpURL = LiveApiBean.startLive(MainApplication.IPhone,
						MainApplication.Captcha, RoomName.trim(), Tag,
						ChatRoomAddr, 0, 0d, 0d);
			} else {
				httpURL = LiveApiBean.startLive(MainApplication.IPhone,
						MainApplication.Captcha, RoomName.trim(), Tag,
						ChatRoomAddr, 1, MainApplication.longitude,
						MainApplication.latitude);
			}
		} else {
			httpURL = LiveApiBean.startLive(MainApplication.IPhone,
					MainApplication.Captcha, RoomName.trim(), Tag, ChatRoomAddr,
					0, MainApplication.longitude, MainApplication.latitude);
		}

		// A null or empty URL from the builder is rebuilt without location: flag 0 and zero
		// coordinates.
		if (httpURL != null) {
			if (httpURL.length() <= 0) {
				httpURL = LiveApiBean.startLive(MainApplication.IPhone,
						MainApplication.Captcha, RoomName.trim(), Tag,
						ChatRoomAddr, 0, 0d, 0d);
			}
		} else {
			httpURL = LiveApiBean.startLive(MainApplication.IPhone,
					MainApplication.Captcha, RoomName.trim(), Tag,
					ChatRoomAddr, 0, 0d, 0d);
		}
		// Angle brackets are percent-encoded so a room name or tag holding them does not break the
		// GET URL.
		httpURL = httpURL.replaceAll("<", "%3C");
		httpURL = httpURL.replaceAll(">", "%3E");
		HttpRequestCallBack<StartLiveBean> callBack = new HttpRequestCallBack<StartLiveBean>(
				new JsonParser(), StartLiveBean.class) {
			@Override
			protected void handleResult(HttpResponseInfo<StartLiveBean> result) {
				ReadyUpLiveActivity.this.liveInfo = result.result;
				start_live.setText("准备直播...");
				if (liveInfo != null) {
					url = liveInfo.getUplive();
				}
				if (url != null) {
					// A push URL of 5 characters or fewer counts as failure; only a longer one
					// leads to AddMyLive, the room creation and the share step, and typeIsLive
					// turns true only on this path.
					if (url.length() > 5) {
						AddMyLive();
						liveid = liveInfo.getLiveId() + "";
						typeIsLive = true;
						// 创建房间
						muc = XmppRoomManager.getInstance().createRoom(
								MainApplication.UserId, jid);
						GetShareInfo(liveid);
					} else {
						start_live.setClickable(true);
						start_live.setText("开始直播");
						MyToastUtils.showToast(ReadyUpLiveActivity.this, "直播失败");
					}
				} else {
					start_live.setText("开始直播");
					start_live.setClickable(true);
					MyToastUtils.showToast(ReadyUpLiveActivity.this, "直播失败");
				}
			}

			// Puts a type-2 entry for this live at the head of MainApplication.Mylives, with the
			// chat room address jid@SERVER_NAME; Integer.parseInt throws if UserId is not a
			// decimal integer.
			private void AddMyLive() {

				UserEntity u = GetAndSetUserUtils.GetUser();
				UserLiveEntity uil = new UserLiveEntity();
				uil.setRecordAddr(liveInfo.getRecordAddr());
				uil.setId(liveInfo.getLiveId());
				uil.setThumbnail(u.getAvatar());
				uil.setUserId(Integer.parseInt(MainApplication.UserId));
				XmppConnectionTool.getInstance();
				uil.setChatroomAddr(jid + "@"
						+ XmppConnectionTool.SERVER_NAME);
				uil.setAvatar(u.getAvatar());
				uil.setType(2);
				MainApplication.Mylives.add(0, uil);
			}

			@Override
			protected void handleError(HttpException arg0, String arg1) {
				start_live.setClickable(true);
				start_live.setText("开始直播");
				MyToastUtils.showToast(ReadyUpLiveActivity.this, "直播失败");

			}
		};
		HttpRequestParams params = new HttpRequestParams(method, httpURL,
				callBack);
		com.torrevan.framework.http.request.HttpRequest.send(params);
	}

	private void initKSY() {

		// The config is rebuilt on each call from url and encode_method, so a run after StartLive
		// picks up the current push URL.
		KSYStreamerConfig.Builder ccb = new KSYStreamerConfig.Builder();
		// 设置直播推流地址
		ccb.setmUrl(url);
		// 设置视频的编码帧率、码率，音频编码码率
		ccb.setFrameRate(15);
		ccb.setMaxAverageVideoBitrate(videoBitrate);
		// With videoBitrate 800 this gives a minimum of 200 and an initial 500 below the maximum
		// of 800.
		ccb.setMinAverageVideoBitrate(videoBitrate * 2 / 8);
		ccb.setInitAverageVideoBitrate(videoBitrate * 5 / 8);
		ccb.setAudioBitrate(32);
		// 设置视频推流的宽高
		ccb.setVideoResolution(1);
		// 设置编码方式
		ccb.setEncodeMethod(encode_method);
		// 设置音频采样率
		ccb.setSampleAudioRateInHz(44100);
		// 设置是否开启推流状态统计
		ccb.setEnableStreamStatModule(true);
		// 设置是否开启模拟横屏推流(默认竖屏，横屏时在后台接流时也需要处理)
		ccb.setDefaultLandscape(landscape);
		ccb.setFrontCameraMirror(false);

		// 创建KSYStreamer对象
		if (mStreamer == null) {
			// Created once and reused; later calls only apply the new config.
			mStreamer = new KSYStreamer(this);
		}
		// 传入配置项
		mStreamer.setConfig(ccb.build());
		// 开启摄像头镜像
		mStreamer.setEnableCameraMirror(true);
		// 关闭调试日志
		mStreamer.enableDebugLog(false);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

	}

	// 查询当前用户的直播状态，返回码为 1021 时开始直播
	public void IsLive(final String name) {
		// Checks the user's live status before StartLive; the start button stays disabled until a
		// callback here or in StartLive enables it.
		HttpRequest.HttpMethod method = HttpRequest.HttpMethod.GET;
		String httpURL;
		httpURL = UserApiBean.isLiving(MainApplication.UserId + "");
		HttpRequestCallBack<BaseBean> callBack = new HttpRequestCallBack<BaseBean>(
				new JsonParser(), BaseBean.class) {
			@Override
			protected void handleResult(HttpResponseInfo<BaseBean> result) {
				BaseBean bb = result.result;
				// Only code 1021 goes on to StartLive. Other codes and errors enable the start
				// button again and tell the user.
				if (bb.getCode() == 1021) {
					String roomName = name.trim();
					String chatRoomPrefix = jid + "@";
					XmppConnectionTool.getInstance();
					// The chat room address jid@SERVER_NAME matches the one AddMyLive stores
					// later; the tag is always the same fixed value.
					StartLive(roomName, chatRoomPrefix
							+ XmppConnectionTool.SERVER_NAME, "热门");
				} else {
					start_live.setClickable(true);
					MyToastUtils.showToast(ReadyUpLiveActivity.this, "直播失败");
				}
			}

			@Override
			protected void handleError(HttpException arg0, String arg1) {
				start_live.setClickable(true);
				MyToastUtils.showToast(ReadyUpLiveActivity.this, "直播失败");
			}
		};
		HttpRequestParams params = new HttpRequestParams(method, httpURL,
				callBack);
		com.torrevan.framework.http.request.HttpRequest.send(params);
	}

	// QQ分享回调
	IUiListener qqShareListener = new IUiListener() {
		@Override
		public void onCancel() {
			MyToastUtils.showToast(ReadyUpLiveActivity.this, "onCancel: ");
		}

		@Override
		public void onComplete(Object response) {
		}

		@Override
		public void onError(UiError e) {
			MyToastUtils.showToast(ReadyUpLiveActivity.this,
					"onError: " + e.errorMessage);
		}
	};

	private void GetShareInfo(String liveid) {
		HttpRequest.HttpMethod method = HttpRequest.HttpMethod.GET;
		String httpURL;
		httpURL = LiveApiBean.share(MainApplication.UserId,
				MainApplication.Captcha, liveid);
		HttpRequestCallBack<ShareBean> callBack = new HttpRequestCallBack<ShareBean>(
				new JsonParser(), ShareBean.class) {
			@Override
			protected void handleResult(HttpResponseInfo<ShareBean> result) {
				ShareBean bb = result.result;
				// Only code 0 shares. Any other code, and any request error, starts the stream
				// without a share.
				if (bb.getCode() == 0) {
					UserEntity u = GetAndSetUserUtils.GetUser();
					ShareEntity se = bb.getData();
					// With no share selected the stream starts at once. WeChat types set WXIsLive
					// and MainApplication.IsliveShare so that onResume starts the stream when the
					// user returns from WeChat.
					if (SHARETYPE != 0) {
						if (SHARETYPE == TypeUtils.WXROOMSHAR
								|| SHARETYPE == TypeUtils.WXUSERSHAR) {
							WXIsLive = true;
							MainApplication.IsliveShare = true;
						} else {
							WXIsLive = false;
						}
						ShareUtils mShareUtil = new ShareUtils(SHARETYPE,
								se.getMessage(), se.getTitle(),
								u.getAvatar(), se.getUrl(),
								ReadyUpLiveActivity.this, qqShareListener);
						// When shareWebPage runs, the stream is not started here; onResume or
						// onRestart starts LoadingThread once the user comes back.
						if (mShareUtil.IsHavePage(SHARETYPE)) {
							mShareUtil.shareWebPage(SHARETYPE);
						} else {
							new LoadingThread().start();
						}

					} else {
						new LoadingThread().start();
					}
				} else {
					new LoadingThread().start();
				}
			}

			@Override
			protected void handleError(HttpException arg0, String arg1) {
				new LoadingThread().start();
			}
		};
		HttpRequestParams params = new HttpRequestParams(method, httpURL,
				callBack);
		com.torrevan.framework.http.request.HttpRequest.send(params);

	}

	/**
	 * Toggle flags for the share options, read in onClick to choose between select and deselect;
	 * true means the option was last turned on.
	 */
	boolean IsWX = false;
	boolean IsWxRoom = false;
	boolean IsQQRoom = false;
	boolean IsQQ = false;
	boolean IsWB = false;

}
