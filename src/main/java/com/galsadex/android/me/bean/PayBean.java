/*
 * Holds the result of a payment request: an error code and message, an order id, a notify URL and
 * two payment payloads. The wx_app payload is a WXPayBean object and alipay_app is a plain string.
 * Fields are filled and read only through setters and getters.
 */
package com.galsadex.android.me.bean;

public class PayBean {
	
	private int errorCode;
	private String errorMessage;
	private String order_id;
	private String notify_url;
	private WXPayBean wx_app;
	public String getAlipay_app() {
		return alipay_app;
	}
	public void setAlipay_app(String alipay_app) {
		this.alipay_app = alipay_app;
	}
	/**
	 * An ordinary field declared among the methods; it stays null until setAlipay_app is called.
	 */
	private String alipay_app;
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
