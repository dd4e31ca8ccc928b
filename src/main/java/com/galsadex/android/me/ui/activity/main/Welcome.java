package com.galsadex.me.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.galsadex.android.me.R;
import com.galsadex.me.APIManager.TotalAPIAchieve;
import com.galsadex.me.MainApplication;
import com.galsadex.me.activity.Login.AdvertActivity;
import com.galsadex.me.activity.live.SeeLiveActivity;
import com.galsadex.me.bean.UserEntity;
import com.galsadex.me.service.MeChatService;
import com.galsadex.me.utils.IOUtils;
import com.galsadex.me.utils.NetWorkUtils;
import com.galsadex.me.utils.SharePreferenceUtil;
import com.galsadex.me.utils.xmpp.XmppConnectionTool;
import com.tencent.tauth.Tencent;

/**
 * Splash screen. After a delay it routes by push intent, first-open flag and login state.
 */
public class Welcome extends BaseActivity {

	private static final int LOAD_SUCCESS = 4;

	private static final int LOAD_ERROR = -5;

	private MessageReceiver mMessageReceiver;

	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";

	public static boolean isForeground = false;
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";

	Boolean loginResult;

	// QQ登录
	public static Tencent mTencent;
	private String mAppid;

	@Override
	public int getResLayoutId() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		return R.layout.activity_welcome;
	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void processLogic() {
		getPackageManager();
		TotalAPIAchieve.getAllLevel();
		TotalAPIAchieve.SetAppInfo(this);
		// Routing runs off the main thread because it sleeps and may connect to XMPP. Screen
		// changes are posted to messageHandler.
		new StartThread().start();
	}

	// 延时后根据推送、首次打开和登录状态决定跳转
	class StartThread extends Thread {
		@Override
		public void run() {
			super.run();
			try {
				// The splash stays for at least 2000 ms. If interrupted, routing goes on at once.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Message msg = new Message();
			Intent serviceIntent = new Intent(Welcome.this, MeChatService.class);
			// A push launch, matched case-insensitively, connects the stored user and then opens
			// the live screen with this intent's jid.
			if ("tuisong".equalsIgnoreCase(getIntent().getStringExtra("type"))) {
				UserEntity user = (UserEntity) IOUtils.deSerialization(SharePreferenceUtil.getString(getApplicationContext(), "user", ""));
				XmppConnectionTool.getInstance().intent(user);
				msg.what = 1;
				messageHandler.sendMessage(msg);
			} else if (!MainApplication.IsFirstOpen) {
				if (MainApplication.IsLogin) {
					// 拿网络校验是否登录，并登录Xmpp
					UserEntity user = (UserEntity) IOUtils.deSerialization(SharePreferenceUtil.getString(getApplicationContext(), "user", ""));
					if (NetWorkUtils.isConnected(Welcome.this)) {
						loginResult = XmppConnectionTool.getInstance().intent(user);
						// A failed XMPP login still moves on, but marks the user as logged out.
						if (!loginResult) {
							msg.what = 2;
							messageHandler.sendMessage(msg);
							MainApplication.IsLogin = false;
						}
					} else {
						// 直接放行
						msg.what = 2;
						messageHandler.sendMessage(msg);
					}
				} else {
					// 未登录 直接放行
					loginResult = true;
				}
				// The null check avoids unboxing a Boolean that may still be null.
				if (loginResult != null && loginResult) {
					msg.what = 2;
					messageHandler.sendMessage(msg);
				}
			} else if (MainApplication.IsFirstOpen) {
				msg.what = 3;
				messageHandler.sendMessage(msg);
			}
		}

	}

	/**
	 * Created while the activity is constructed on the main thread, so the cases below run on the
	 * UI thread.
	 */
	Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// StartThread never sets obj, so this is null for its messages.
			String advert = (String) msg.obj;
			Intent serviceIntent = new Intent(Welcome.this, MeChatService.class);
			switch (msg.what) {
			case 1:
				Intent intentpush = new Intent(Welcome.this, SeeLiveActivity.class);
				intentpush.putExtra("jid", getIntent().getStringExtra("jid"));
				startActivity(intentpush);
				finish();
				break;
			case 2:
				// Both routes clear the first-open flag, so later launches skip case 3. ISFIST
				// tells AdvertActivity which route was taken.
				SharePreferenceUtil.setValue(MainApplication.getInstance(), "isFirstOpen", false);
				Intent intent = new Intent(Welcome.this, AdvertActivity.class);
				intent.putExtra("", advert);
				intent.putExtra("ISFIST", false);
				startActivity(intent);
				finish();
				break;
			case 3:
				SharePreferenceUtil.setValue(MainApplication.getInstance(), "isFirstOpen", false);
				Intent intent1 = new Intent(Welcome.this, AdvertActivity.class);
				intent1.putExtra("ISFIST", true);
				startActivity(intent1);
				finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		isForeground = false;
		JPushInterface.onPause(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		isForeground = true;
		JPushInterface.onResume(this);

	}

	@Override
	protected void findViews() {

	}

	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// Priority 1000 puts this receiver first for ordered broadcasts of this action.
		filter.setPriority(1000);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}

	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String messge = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				StringBuilder showMsg = new StringBuilder();
				showMsg.append(KEY_MESSAGE + " : " + messge + "\n");
				if (null != extras) {
					showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sends the task to the background instead of finishing, so the pending routing still
		// runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			moveTaskToBack(false);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
