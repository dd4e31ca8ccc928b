/*
 * Serializable holder of the six WeChat Pay order fields, all strings including timestamp, read
 * through getters only, so the values stay exactly as parsed.
 */
package com.galsadex.android.me.bean;

import java.io.Serializable;

/**
 * 微信支付下单参数（PayBean.wx_app），原样填进 PayReq。
 */
public class WXPayBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String partnerid;
	private String prepayid;
	private String noncestr;
	private String timestamp;
	private String packages;
	private String sign;

	public String getPartnerid() {
		return partnerid;
	}

	public String getPrepayid() {
		return prepayid;
	}

	public String getNoncestr() {
		return noncestr;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getPackages() {
		return packages;
	}

	public String getSign() {
		return sign;
	}
}
