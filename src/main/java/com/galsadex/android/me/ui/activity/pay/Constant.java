package com.galsadex.android.me.ui.activity.pay;

import java.util.List;

import cn.valrerex.sdk.common.bean.AccessToken;
import cn.valrerex.sdk.pay.PaySDK;
import cn.valrerex.sdk.pay.bean.SubscribeInfo;
import cn.valrerex.sdk.pay.bean.sales.GoodsService;
import cn.valrerex.sdk.pay.bean.sales.Payment;

/**
 * State that OrderDailog's steps share: the pay SDK client, the account that orders, the services
 * of the last price query and the service and payment chosen, and the order waiting for a captcha.
 */
public class Constant {
	public static final PaySDK sdk = new PaySDK();
	public static AccessToken mAccessToken;
	public static final String RESOURCE_ID = "me";
	public static List<GoodsService> services;
	public static GoodsService currentService;
	public static Payment currentPayment;
	public static int index;
	public static boolean needValidateOrder = false;
	public static SubscribeInfo subscribeInfo;
	public static String validId;
}
