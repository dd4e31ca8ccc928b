/*
 * Holds the access token and openid from the WeChat token answer; getters only.
 */
package com.galsadex.android.me.bean;

/**
 * 微信 oauth2/access_token 的返回。
 */
public class WXUserEntity {
	private String access_token;
	private String openid;

	public String getAccess_token() {
		return access_token;
	}

	public String getOpenid() {
		return openid;
	}
}
