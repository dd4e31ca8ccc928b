/*
 * Declares the payment actions of a recharge model: two payment SDK calls, prepay ordering,
 * crediting coins and loading prices.
 */
package com.galsadex.android.me.model.main;

import com.galsadex.android.me.bean.WXPayBean;

public interface  IAccount {
	
	public void WeiXinPay(WXPayBean wxpay);

	public void ALiPay(String paybean);

	public void GaldeZaPay(final int money);

	public void recharge(final int money);

	public void GetPayMoney();
}
