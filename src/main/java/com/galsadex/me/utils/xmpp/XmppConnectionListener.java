/*
 * Reacts to Smack connection drops by closing the shared connection and retrying login on a Timer
 * every logintime milliseconds until it succeeds, then posts LogOut(3) on EventBus. A close caused
 * by a stream conflict error posts LogOut(0) instead and does not retry.
 */
package com.galsadex.me.utils.xmpp;

import android.util.Log;

import com.galsadex.me.MainApplication;
import com.galsadex.me.bean.event.LogOut;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

import org.jivesoftware.smack.ConnectionListener;

/**
 * Xmpp 连接监听
 */
public class XmppConnectionListener implements ConnectionListener {

	private static String TAG = XmppConnectionListener.class.getSimpleName();
	private Timer tExit;
	private String username;
	private String password;
	/**
	 * Delay in milliseconds between login attempts.
	 */
	private int logintime = 800;

	@Override
	public void connectionClosed() {
		Log.i(TAG, "connectionClosed连接关闭");
		XmppConnectionTool.getInstance().closeConnection();
		// Any earlier timer is cancelled first, so only one retry chain runs at a time.
		if (tExit != null) {
			tExit.cancel();
		}
		tExit = new Timer();
		tExit.schedule(new timetask(), logintime);

	}

	@Override
	public void connectionClosedOnError(Exception e) {
		Log.i(TAG, "连接关闭异常");
		// Only this exact message counts as a conflict; any other error, including a null message,
		// goes down the retry path.
		boolean error = "stream:error (conflict)".equals(e.getMessage());
				Log.i(TAG, "连接关闭error==" + error);
		if (!error) {
			XmppConnectionTool.getInstance().closeConnection();
			if (tExit != null) {
				tExit.cancel();
			}
			tExit = new Timer();
			tExit.schedule(new timetask(), logintime);

		} else {
			EventBus.getDefault().post(new LogOut(0));

		}
	}

	@Override
	public void reconnectingIn(int arg0) {

	}

	@Override
	public void reconnectionFailed(Exception e) {
	}

	@Override
	public void reconnectionSuccessful() {

	}

	class timetask extends TimerTask {
		@Override
		public void run() {
			username = MainApplication.UserId;
			password = MainApplication.Captcha;
			// If either credential is missing, nothing is rescheduled and the retry chain stops.
			if (username != null && password != null) {
				// 当用户名错误 进入死循环 一直在重连
				Log.i(TAG, "尝试登陆");
				boolean isLogin = XmppConnectionTool.getInstance().login(
						username, password);
				MainApplication.IsXmppLogin = isLogin;
				if (isLogin) {
					Log.i(TAG, "登录成功");
					tExit.cancel();
					EventBus.getDefault().post(new LogOut(3));
				} else {
					Log.i(TAG, "重新登录");
					// The next attempt is queued on the same timer, so retries repeat until a
					// login succeeds or credentials are missing.
					tExit.schedule(new timetask(), logintime);
				}
			}
		}

	}
}
