/*
 * Handles dropped XMPP connections. On a normal close, or a close on an error other than a stream
 * conflict, it closes the shared connection and retries login on a Timer every 800 ms with the
 * credentials in BaseInfo until a login succeeds. A conflict error posts a FaterCodeBean with
 * -5002 instead and starts no retry. The reconnecting callbacks only log.
 */
package com.galsadex.android.me.utils.xmpp;

import com.galsadex.android.me.bean.evenbus.FaterCodeBean;
import com.galsadex.android.me.constant.BaseInfo;
import com.galsadex.android.me.utils.publics.LogUtil;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

import org.jivesoftware.smack.ConnectionListener;

public class XmppConnectionListener implements ConnectionListener {

	private static String TAG =XmppConnectionListener.class.getSimpleName();
	private String username;
	private String password;

	/**
	 * Delay in milliseconds before each login attempt.
	 */
	private int logintime=800;
	/**
	 * The one retry timer; the inner task reschedules itself on this timer and cancels it.
	 */
	private Timer tExit;

	@Override
	public void connectionClosed() {
		LogUtil.d(TAG, "connectionClosed连接关闭");
		XmppConnectionTool.getInstance().closeConnection();
		// Cancelling the old timer before making a new one keeps a single retry chain running.
		if(tExit!=null) tExit.cancel();
		tExit=new Timer();
		tExit.schedule(new timetask(), logintime);
	}
	@Override
	public void connectionClosedOnError(Exception arg0) {
		LogUtil.d(TAG, "连接关闭异常");
		// Only an exact "stream:error (conflict)" message counts as a conflict; any other message,
		// null included, takes the retry path.
		boolean error = "stream:error (conflict)".equals(
				arg0.getMessage());
		LogUtil.d(TAG, "连接关闭error==" + error);
		if (!error) {
			XmppConnectionTool.getInstance().closeConnection();
			if(tExit!=null) tExit.cancel();
			tExit=new Timer();
			tExit.schedule(new timetask(), logintime);
		} else {
			// 连接冲突
			EventBus.getDefault().post(new FaterCodeBean(-5002));
		}

	}
	@Override
	public void reconnectingIn(int arg0) {
		LogUtil.d(TAG, "reconnectingIn ");
	}
	@Override
	public void reconnectionFailed(Exception arg0) {

		LogUtil.d(TAG, "reconnectionFailed ");
	}
	@Override
	public void reconnectionSuccessful() {

		LogUtil.d(TAG, "reconnectionSuccessful ");

	}

	class timetask extends TimerTask {
		@Override
		public void run() {
			// Credentials are read again on each attempt; if either is null no further attempt is
			// scheduled and the chain stops.
			username = BaseInfo. UserId;
			password =BaseInfo.Captcha;

			if(username!=null&&password!=null){
				LogUtil.d(TAG, "尝试登陆");
				// login goes through getConnection, and because closeConnection set the connection
				// to null, each attempt opens a new connection first.
				boolean flog=XmppConnectionTool.getInstance().login(username, password);
				if(flog){
					LogUtil.d(TAG, "登录成功");
					// A successful login stops the timer thread; login itself has already attached
					// a new listener to the new connection.
					tExit.cancel();
				}else{
					LogUtil.d(TAG, "重新登录");
					tExit.schedule(new timetask(), logintime);
				}
			}
		}
	}
}
