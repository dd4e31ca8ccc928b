/*
 * Receives single-chat messages from the XMPP listener, looks up the sender's profile over HTTP
 * and saves each message as a ChatInfo row, then shows a toast and posts the row on EventBus.
 * onStartCommand registers the handler with the listener. An OUT message carries the sender and
 * body, GetUserInfo requests the profile, and a successful reply returns as message 111 to the
 * same handler, which builds and saves the row. The date field is shared with an hourly Timer that
 * refills it. Destroying the service ends the process.
 */
package com.galsadex.me.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.galsadex.me.APIManager.UserApiBean;
import com.galsadex.me.MainApplication;
import com.galsadex.me.bean.ChatInfo;
import com.galsadex.me.bean.UserBean;
import com.galsadex.me.bean.UserEntity;
import com.galsadex.me.listener.xmpp.XmppMessageListener;
import com.galsadex.me.utils.DateUtils;
import com.galsadex.me.utils.DbUtil;
import com.galsadex.me.utils.EmojiToString;
import com.galsadex.me.utils.MyToastUtils;
import com.galsadex.me.utils.StringUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;
import com.torrevan.framework.http.callback.HttpRequestCallBack;
import com.torrevan.framework.http.parser.impl.JsonParser;
import com.torrevan.framework.http.request.HttpRequestParams;
import com.torrevan.framework.http.response.HttpResponseInfo;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

public class MeChatService extends Service {

	private DbUtils dbUtils;
	/**
	 * Copied into the next saved message and then zeroed; the hourly timer sets it to the current
	 * time again, so only the first message after creation or after each tick carries a nonzero
	 * value.
	 */
	private long date = DateUtils.getCurrentTime();
	private UserEntity userinfo;
	private String result;
	private Timer timer;
	private ChatInfo ci;
	private final static int OUT = 0;
	private String userid;

	@Override
	public IBinder onBind(Intent arg0) {

		return null;
	}

	public int onStartCommand(Intent intent, int flags, int startId) {
		new Thread(new Runnable() {

			@Override
			public void run() {

				XmppMessageListener.getInstance().addSignleChatListener(handler);

			}
		}).start();

		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Android creates services on the main thread, so this Handler runs on the main Looper; the
	 * XMPP listener and the HTTP callback both reach the service's state through it.
	 */
	public  Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case OUT:
				// The raw sender string is kept for the saved row, while the split form is used as
				// the id in the profile request.
				userid=msg.getData().getString("name");
				 String user = StringUtils.getSplit(msg.getData()
						 .getString("name"));
				  // Copied into the profile request, so a later message does not replace it.
				  result = msg.getData().getString("msg");
				GetUserInfo(user);
				break;
			case 111:
				userinfo = (UserEntity) msg.obj;
				ci = new ChatInfo(0,
				EmojiToString.StringToEmojiTo(userinfo.getName()), msg.getData().getString("msg"),
						0, 0x1110, msg.getData().getString("name"),
						userinfo.getAvatar(), date,
						userinfo.getSex(), userinfo.getLevel(),DateUtils.getCurrentTime());
				date = 0;
				try {
					// A failed save is only logged; the toast and the EventBus post still happen.
					dbUtils.save(ci);
				} catch (DbException e) {
					e.printStackTrace();
				}
				MyToastUtils.showToast(getApplicationContext(), "你有一条新私信");
				EventBus.getDefault().post(ci);
				break;
			}

		};
	};

	public void onCreate() {
		super.onCreate();
		DbUtil db = new DbUtil(this);
		dbUtils = db.getDbUtils();
		TimerTask task = new TimerTask() {

			@Override
			public void run() {
				date = DateUtils.getCurrentTime();
			}
		};
		timer = new Timer();
		// The first refill runs one hour after creation, then hourly.
		timer.schedule(task, 60 * 60 * 1000, 60 * 60 * 1000);
	}

	public UserEntity GetUserInfo(String userid) {
		HttpRequest.HttpMethod requestMethod = HttpRequest.HttpMethod.GET;
		String requestUrl = UserApiBean.requestUserInfo(
				MainApplication.IPhone, MainApplication.Captcha, userid);
		final String body = result;
		// Capturing both values now ties the reply to this message's sender and body, whatever the
		// fields hold by the time the response arrives.
		final String name = MeChatService.this.userid;
		HttpRequestCallBack<UserBean> requestCallBack = new HttpRequestCallBack<UserBean>(
				new JsonParser(), UserBean.class) {

			@Override
			protected void handleResult(
					HttpResponseInfo<UserBean> responseInfo) {
				UserBean user = responseInfo.result;
				int code = user.getCode();
				user.getDescription();
				// Only code 0 leads to a saved message; code 1004 and every other code clear
				// userinfo, and the chat message is dropped.
				if (code == 0) {
					userinfo = user.getData();
					Message mes = new Message();
					mes.what = 111;
					mes.obj = userinfo;
					mes.getData().putString("msg", body);
					mes.getData().putString("name", name);
					handler.sendMessage(mes);
				} else if (code == 1004) {
					userinfo = null;
				} else {
					userinfo =null;
				}

			}

			@Override
			protected void handleError(HttpException error, String message) {

			}

		};
		HttpRequestParams params = new HttpRequestParams(requestMethod,
				requestUrl, requestCallBack);
		com.torrevan.framework.http.request.HttpRequest.send(params);
		// The profile from this request reaches the handler as message 111; the returned value is
		// only the field's content at this point.
		return userinfo;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Ends the whole app process, not just this service.
		System.exit(0);
	}

}
