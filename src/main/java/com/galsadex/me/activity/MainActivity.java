/*
 * Hosts the main screen, with hall and mine fragments in one container and a live button. Through
 * BaseActivity's order, findViews injects views and adds both fragments. processLogic sets the
 * JPush alias to MainApplication.UserId, loads followed users, fetches the user's live list into
 * MainApplication.Mylives and saves gifts. setListener starts MeChatService, which onDestroy
 * stops. A second back press within two seconds sends the task to the background instead of
 * closing the screen.
 */
package com.galsadex.me.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.galsadex.android.me.R;
import com.galsadex.me.APIManager.LiveApiBean;
import com.galsadex.me.MainApplication;
import com.galsadex.me.activity.live.ReadyUpLiveActivity;
import com.galsadex.me.bean.GiftInfoBean;
import com.galsadex.me.bean.UserLiveListBean;
import com.galsadex.me.mfragment.hall.HallFragment;
import com.galsadex.me.mfragment.mine.MineFragment;
import com.galsadex.me.service.MeChatService;
import com.galsadex.me.utils.ClickUtil;
import com.galsadex.me.utils.DbUtil;
import com.galsadex.me.utils.GetAndSetAttentUtils;
import com.galsadex.me.utils.GetGiftTools;
import com.galsadex.me.utils.MyToastUtils;
import com.galsadex.me.utils.Util;
import com.galsadex.me.utils.xmpp.XmppConnectionTool;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.torrevan.framework.http.callback.HttpRequestCallBack;
import com.torrevan.framework.http.parser.impl.JsonParser;
import com.torrevan.framework.http.request.HttpRequestParams;
import com.torrevan.framework.http.response.HttpResponseInfo;

import java.util.List;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smackx.packet.VCard;
import org.jivesoftware.smackx.provider.VCardProvider;

public class MainActivity extends BaseActivity {
	@Override
	public int getResLayoutId() {
		return R.layout.activity_main;
	}

	@Override
	protected void setListener() {
		// The intent is kept in a field so that onDestroy can stop the same service.
		meChatService = new Intent(this, MeChatService.class);
		startService(meChatService);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// When an existing instance receives a new intent, the service is started again and the
		// alias is set again from the current UserId. For a running service, the start only
		// delivers another start request.
		meChatService = new Intent(this, MeChatService.class);
		startService(meChatService);
		JPushInterface.setAliasAndTags(MainApplication.getInstance(),
				MainApplication.UserId, null);
	}

	@Override
	protected void processLogic() {
		JPushInterface.init(getApplicationContext());
		JPushInterface.setAliasAndTags(MainApplication.getInstance(), MainApplication.UserId, null);
		usersutils = new GetAndSetAttentUtils();
		usersutils.GetLineAttentUsers();
		requestUserLiveList();
		GetGiftTools.getInstance(this).SaveGifts();

	}

	private void GetShareInfo(String liveid) {
		HttpRequest.HttpMethod GET = HttpRequest.HttpMethod.GET;
		String url = LiveApiBean.share(MainApplication.UserId,
				MainApplication.Captcha, "123");
		HttpRequestCallBack<UserLiveListBean> callBack = new HttpRequestCallBack<UserLiveListBean>(
				new JsonParser(), UserLiveListBean.class) {
			@Override
			protected void handleResult(HttpResponseInfo<UserLiveListBean> response) {
				UserLiveListBean userBean = response.result;
				// Code 0 replaces MainApplication.Mylives with the returned data. Any other code,
				// and any error, leaves the previous list in place.
				if (userBean.getCode() == 0) {

					MainApplication.Mylives = userBean.getData();

				}
			}

			@Override
			protected void handleError(HttpException error, String msg) {

			}
		};
		HttpRequestParams params = new HttpRequestParams(GET, url, callBack);
		com.torrevan.framework.http.request.HttpRequest.send(params);
	}

	private DbUtils dbUtils;
	private GetAndSetAttentUtils usersutils;
	@ViewInject(R.id.mine_btn)
	private ImageView ivMine;
	@ViewInject(R.id.hall_btn)
	private ImageView ivHall;

	@ViewInject(R.id.live_btn)
	private ImageView ivLive;
	private MineFragment mine;
	private HallFragment hall;

	private Intent meChatService;

	private Toast mBackToast;
	/**
	 * Bound to the main looper so that the reset of the back-press state runs on the UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private Runnable onBackTimeRunnable = new Runnable() {
		@Override
		public void run() {
			isOnKeyBacking = false;
			if (null != mBackToast) {
				mBackToast.cancel();
			}
		}
	};
	private boolean isOnKeyBacking;

	@Override
	protected void findViews() {
		ViewUtils.inject(this);
		hall = new HallFragment();
		mine = new MineFragment();
		// Mine is added first and hall second, so hall is on screen and recorded as currentFrag. A
		// tap on the hall button at start therefore does nothing, because switchFragment skips its
		// current fragment.
		addFragment(R.id.layout_fargment, mine);
		addFragment(R.id.layout_fargment, hall);
		DbUtil db = new DbUtil(this);
		dbUtils = db.getDbUtils();

	}

	void GetVcard() {

		VCard v = new VCard();
		try {
			ProviderManager.getInstance()
					.addIQProvider("vCard", "vcard-temp", new VCardProvider());
			// The vCard provider is registered before load so that the server's vcard-temp reply
			// can be parsed into a VCard. An XMPPException is only printed.
			v.load(XmppConnectionTool.getInstance().getConnection());
		} catch (XMPPException e) {
			e.printStackTrace();
		}

	}

	@OnClick(value = { R.id.mine_btn, R.id.hall_btn, R.id.live_btn })
	public void onclick(View v) {
		switch (v.getId()) {

		case R.id.mine_btn:
			// Each tab swaps the two icons so the chosen one shows in color, and passes the other
			// fragment as the one to hide.
			ivHall.setImageResource(R.drawable.hall_btn_gray);
			ivMine.setImageResource(R.drawable.mine_btn);
			switchFragment(R.id.layout_fargment, hall, mine);
			break;
		case R.id.hall_btn:
			ivHall.setImageResource(R.drawable.hall_btn);
			ivMine.setImageResource(R.drawable.mine_btn_gray);
			switchFragment(R.id.layout_fargment, mine, hall);
			break;

		case R.id.live_btn:

			ImageView b = (ImageView) v;
			// While ClickUtil reports a fast double click, the tap is ignored. The button is made
			// unclickable during handling and clickable again on both branches, whether the live
			// screen opens or the network-failure toast is shown.
			if (!ClickUtil.isFastDoubleClick()) {
				b.setClickable(false);
				if (MainApplication.ISNETCONTEXT) {
					Util.GetGps();
					ReadyUpLiveActivity.ToReadLive(this);
					b.setClickable(true);
				} else {
					b.setClickable(true);
					MyToastUtils.showToast(this, "网络异常");
				}

			}

			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A first back press made before the screen was left no longer counts once the screen
		// returns.
		isOnKeyBacking = false;

	}

	private MessageReceiver mMessageReceiver;
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";

	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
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
				showMsg.append("message : " + messge + "\n");
				showMsg.append("extras : " + extras + "\n");
			}
		}
	}

	// 连按两次返回键回到桌面
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For example, a press at 0 ms sets isOnKeyBacking, shows the toast and schedules the
		// reset for 2000 ms. A second press at 1500 ms cancels the reset and the toast and moves
		// the task back without finishing the activity, while a press at 2500 ms counts as a first
		// press again. Other keys return false without calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isOnKeyBacking) {
				mHandler.removeCallbacks(onBackTimeRunnable);
				if (mBackToast != null) {
					mBackToast.cancel();
				}
				moveTaskToBack(false);
				return true;
			} else {
				isOnKeyBacking = true;
				// The toast is built once and reused by later first presses.
				if (mBackToast == null) {
					mBackToast = Toast.makeText(this, "再按一次返回桌面",
							2000);
				}
				mBackToast.show();
				mHandler.postDelayed(onBackTimeRunnable, 2000);
				return true;
			}
		} else {
			return false;
		}
	}

	List<GiftInfoBean> gifts;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the service started in setListener or onNewIntent, after BaseActivity has removed
		// this activity from the registry.
		stopService(meChatService);
	}

	public void requestUserLiveList() {
		HttpRequest.HttpMethod GET = HttpRequest.HttpMethod.GET;
		// MainApplication.UserId is passed in two argument positions. On code 0 the result
		// replaces MainApplication.Mylives, and failures are ignored, so the previous list is
		// kept.
		String url = LiveApiBean.requestUserLiveList(MainApplication.UserId,
				MainApplication.Captcha, MainApplication.UserId, 1, 999);

		HttpRequestCallBack<UserLiveListBean> callBack = new HttpRequestCallBack<UserLiveListBean>(
				new JsonParser(), UserLiveListBean.class) {

			@Override
			protected void handleResult(HttpResponseInfo<UserLiveListBean> response) {
				UserLiveListBean userBean = response.result;
				if (userBean.getCode() == 0) {
					MainApplication.Mylives = userBean.getData();
				}
			}

			@Override
			protected void handleError(HttpException error, String msg) {

			}
		};
		HttpRequestParams params = new HttpRequestParams(GET, url, callBack);
		com.torrevan.framework.http.request.HttpRequest.send(params);
	}
}
