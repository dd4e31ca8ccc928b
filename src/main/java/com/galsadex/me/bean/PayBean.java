/*
 * Holds six values that fastjson reads under the keys errorCode, errorMessage, order_id,
 * notify_url, alipay_app and wx_app; each @JSONField name is spelled exactly like its field.
 */
package com.galsadex.me.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class PayBean {
	/**
	 * An int, so a reply without errorCode reads as 0.
	 */
	@JSONField(name = "errorCode")
	private int errorCode;
	@JSONField(name = "errorMessage")
	private String errorMessage;
	@JSONField(name = "order_id")
	private String order_id;
	@JSONField(name = "notify_url")
	private String notify_url;
	/**
	 * alipay_app stays a plain string, while wx_app is parsed into a nested WXPayBean object.
	 */
	@JSONField(name = "alipay_app")
	private String alipay_app;
	@JSONField(name = "wx_app")
	private WXPayBean wx_app;
	

	public String getAlipay_app() {
		return alipay_app;
	}
	public void setAlipay_app(String alipay_app) {
		this.alipay_app = alipay_app;
	}
	public int getErrorCode() {
		return errorCode;
	}
	public WXPayBean getWx_app() {
		return wx_app;
	}
	public void setWx_app(WXPayBean wx_app) {
		this.wx_app = wx_app;
	}
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
	public String getErrorMessage() {
		return errorMessage;
	}
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
	
	public String getNotify_url() {
		return notify_url;
	}
	public void setNotify_url(String notify_url) {
		this.notify_url = notify_url;
	}
	public String getOrder_id() {
		return order_id;
	}
	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	
	
}
