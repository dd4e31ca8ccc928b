package com.galsadex.android.me.bean.evenbus;

/**
 * EventBus 事件：登录状态与网络状态（-5002 被顶下线，5003 退出登录，-5003 切换为移动网络，-5005 无网络），
 * 由 BaseActivity 统一处理。
 */
public class FaterCodeBean {
	private int code;

	public FaterCodeBean(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
