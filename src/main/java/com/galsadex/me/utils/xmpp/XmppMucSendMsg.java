/*
 * Sends one chat-room message, serialized to JSON, either straight to the MultiUserChat or, for
 * type "0x1333", only after an HTTP request to the live API returns code 0. A static last-message
 * time held on MainApplication makes a message whose time equals the previous one a no-op. The
 * HTTP path runs on a single-thread executor, so these requests are queued and issued one after
 * another, and the request callback then sends the JSON to the room. sendMultiChat returns 0 when
 * nothing was sent, 1 when sent or queued, and 2 when isChatAuth blocks type "0x1223" or "0x1333".
 */
package com.galsadex.me.utils.xmpp;

import com.alibaba.fastjson.JSON;
import com.galsadex.me.APIManager.LiveApiBean;
import com.galsadex.me.MainApplication;
import com.galsadex.me.bean.MeMessage;
import com.galsadex.me.bean.UserBean;
import com.galsadex.me.utils.MyToastUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;
import com.torrevan.framework.http.callback.HttpRequestCallBack;
import com.torrevan.framework.http.parser.impl.JsonParser;
import com.torrevan.framework.http.request.HttpRequestParams;
import com.torrevan.framework.http.response.HttpResponseInfo;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.muc.MultiUserChat;

public class XmppMucSendMsg {
	private MulitChatTools chatTools;
	private MultiUserChat muc;
	/**
	 * Last serialized message, shared with MyRunnable, which copies it when the runnable is
	 * created.
	 */
	private String jsonStr;
	private ExecutorService SendDanMuPool;
	/**
	 * Counts only the sends made from the HTTP callback; the direct path does not touch it.
	 */
	int sentCount = 0;
	private int roomId;
	private static String TAG = "XmppMucSendMsg";

	public XmppMucSendMsg(MulitChatTools chatTools,String roomId) {
		this.chatTools = chatTools;
		muc = chatTools.getMuc();
		// The room id must be numeric text, since parseInt throws NumberFormatException otherwise.
		this.roomId = Integer.parseInt(roomId);
		SendDanMuPool = Executors.newSingleThreadExecutor();


	}

	public int sendMultiChat(MeMessage msg) {
		int isSend = 0;
		jsonStr = JSON.toJSONString(msg);
		System.out.println("msgType==="+msg.getMsgType());
		System.out.println("msgAgo==="+MainApplication.msgAgo.getMsgtime());
		System.out.println("msg==="+msg.getMsgtime());
		// The stored time is updated before the type checks, so a message that is blocked or fails
		// to send is not retried while its time is unchanged.
		if (MainApplication.msgAgo.getMsgtime() != msg.getMsgtime()) {
			MainApplication.msgAgo.setMsgtime(msg.getMsgtime());
			if (chatTools.isChatAuth()
					&& (msg.getMsgType().equals("0x1223") || msg.getMsgType().equals("0x1333"))) {
				// Result 2 means refused for this message type; nothing is sent or queued.
				isSend = 2;
			} else {
				if (msg.getMsgType().equals("0x1333")) {

					MyRunnable myrun = new MyRunnable();
					SendDanMuPool.execute(myrun);
					// Result 1 here means only queued; the outcome of the HTTP request is reported
					// later through toasts.
					isSend = 1;
				} else {
					// Any other type goes straight to the room; an XMPPException leaves the result
					// at 0.
					if (!"".equals(jsonStr) && muc != null) {
						try {
							muc.sendMessage(jsonStr);
							System.out.println("发送了。。。。。。。。。。。");
							isSend = 1;
						} catch (XMPPException e) {
							e.printStackTrace();

						}
					}
				}

			}
		}
		return isSend;
	}

	private class MyRunnable implements Runnable {
		/**
		 * The field initializer runs when the runnable is built, so a later call that overwrites
		 * jsonStr cannot change the text already queued.
		 */
		private final String text = jsonStr;

		@Override
		public void run() {
			SendDanMu(text);
		}

	}

	private void SendDanMu(final String jsonStr) {
		HttpRequest.HttpMethod requestMethod = HttpRequest.HttpMethod.GET;
		// The URL is built from the user id and captcha kept statically on MainApplication plus
		// this room's numeric id.
		String requestUrl = LiveApiBean.sendBulletScreenMessage(MainApplication.UserId, MainApplication.Captcha,
				roomId);
		HttpRequestCallBack<UserBean> requestCallBack = new HttpRequestCallBack<UserBean>(new JsonParser(),
				UserBean.class) {

			@Override
			protected void handleResult(HttpResponseInfo<UserBean> response) {
				UserBean user = response.result;
				// Only code 0 lets the message reach the room; code 1009 shows its own toast text,
				// and every other code or transport error shows a generic failure toast.
				if (user.getCode() == 0) {
					if (muc != null) { // 发送消息
						try {
							muc.sendMessage(jsonStr);
							sentCount++;
						} catch (XMPPException e) {
							e.printStackTrace();
							MyToastUtils.showToast(MainApplication.getInstance(), "发送失败");
						}
					}
				} else if (user.getCode() == 1009) {
					MyToastUtils.showToast(MainApplication.getInstance(), "中国币不足，请充值");
				} else {
					MyToastUtils.showToast(MainApplication.getInstance(), "发送失败");
				}
			}

			@Override
			protected void handleError(HttpException exception, String msg) {
				MyToastUtils.showToast(MainApplication.getInstance(), "发送失败");
			}

		};
		HttpRequestParams params = new HttpRequestParams(requestMethod, requestUrl, requestCallBack);
		com.torrevan.framework.http.request.HttpRequest.send(params);
	}

}
