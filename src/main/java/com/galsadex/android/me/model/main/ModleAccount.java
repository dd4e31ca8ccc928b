/*
 * Drives the recharge screen: GetPayMoney loads the price list into a ListView, and a tapped row
 * records its coin amount and price, then opens a payment choice dialog. The first option sets
 * IsALiPay and calls GaldeZaPay, which asks the server for a prepay order. On reply, GaldeZaPay
 * passes the order to Alipay on a worker thread or to the WeChat API. Results reach the caller's
 * Handler as messages: SDK_PAY_FLAG with the Alipay result, WCHATPAY after a WeChat request and
 * RECHARGESUCCESS with the new coin balance. The price or balance travels in arg1.
 */
package com.galsadex.android.me.model.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.galsadex.android.me.api.TotalApiBean;
import com.galsadex.android.me.api.UserApiBean;
import com.galsadex.android.me.bean.PayBean;
import com.galsadex.android.me.bean.RechargeBean;
import com.galsadex.android.me.bean.RechargeEntity;
import com.galsadex.android.me.bean.UserBean;
import com.galsadex.android.me.bean.UserEntity;
import com.galsadex.android.me.bean.WXPayBean;
import com.galsadex.android.me.constant.BaseInfo;
import com.galsadex.android.me.ui.adapter.mine.AccountListAdapter;
import com.galsadex.android.me.utils.cnliveutil.GaldezaPayUtils;
import com.galsadex.android.me.utils.httputil.HttpUtils;
import com.galsadex.android.me.utils.httputil.HttpUtils.HttpCallback;
import com.galsadex.android.me.utils.httputil.JsonUtils;
import com.galsadex.android.me.utils.publics.DateUtils;
import com.galsadex.android.me.utils.publics.MyToastUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModleAccount  implements IAccount,AdapterView.OnItemClickListener{
	
	/**
	 * Chooses the payment path both when the prepay request is built and when its reply is
	 * handled; the dialog's first option sets it.
	 */
	private Boolean IsALiPay = false;
	private String out_trade_no;
	private String body = "中国币充值";
	/**
	 * Price of the last tapped row; copied into arg1 of the payment messages and passed to
	 * GaldeZaPay.
	 */
	private int rmb_price;
	private List<RechargeEntity> recharges;
	private int china;
	private ListView list;
	private Context context;
	private AccountListAdapter adaper;
	private Handler h;
	
	/**
	 * Message what codes the caller's Handler distinguishes.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int RECHARGESUCCESS = 2;
	private static final int WCHATPAY = 3;
	private IWXAPI api;

	public ModleAccount(Context context,Handler h,ListView list){
		this.context=context;
		this.h = h;
		this.list=list;
		adaper = new AccountListAdapter(context);
		this.list.setAdapter(adaper);
		// ListView 条目点击
		this.list.setOnItemClickListener(this);
		// Created and registered once here, then reused by WeiXinPay for each request.
		api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);
		api.registerApp("YOUR_WECHAT_APP_ID");
	}
	
	
	public void WeiXinPay(WXPayBean wxpay) {
		// A null order sends neither the request nor the WCHATPAY message.
		if(wxpay!=null){
			PayReq req = new PayReq();
			req.appId = "YOUR_WECHAT_APP_ID";
			req.partnerId = wxpay.getPartnerid();
			req.prepayId = wxpay.getPrepayid();
			req.nonceStr = wxpay.getNoncestr();
			req.timeStamp = wxpay.getTimestamp();
			req.packageValue = wxpay.getPackages();
			req.sign = wxpay.getSign();
			api.sendReq(req);
			// Posted right after sendReq returns, with arg1 holding the price of the last tapped
			// row.
			Message msg =new Message();
			msg.what=WCHATPAY;
			msg.arg1=rmb_price;
			h.sendMessage(msg);
		}
	}

	public void ALiPay(final String paybean) {
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				// PayTask needs an Activity, so context must be one; the pay call runs on this
				// worker thread, and its result reaches the Handler only as a message.
				PayTask alipay = new PayTask((Activity)context);
				// 调用支付接口
				String result = alipay.pay(paybean, true);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				msg.arg1=rmb_price;
				h.sendMessage(msg);
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	
	public void GetPayMoney(){
		String requestUrl = TotalApiBean.getConversionPrice();
		HttpUtils.get(requestUrl, new HttpCallback() {
			
			@Override
			public void onSuccess(String data) {
				RechargeBean bean = JsonUtils.deserialize(data,
						RechargeBean.class);
				if (bean.getCode() == 0) {
					// Kept so onItemClick can turn a tapped position back into its entry, since
					// the adapter is filled from this same list.
					recharges = bean.getList();
					adaper.addData(recharges);
				}
			}
		});
	}
	
	public void GaldeZaPay(final int money){
		// Order number is the user id followed by the current time string from DateUtils.
		out_trade_no=BaseInfo.UserId+DateUtils.getCurrentTime();
		Map<String, String>map=new HashMap<String, String>();		
		// Alipay orders carry type "3" and their own account, other orders type "1" with a
		// different account.
		if(IsALiPay){			
			map.put("account", "YOUR_ALIPAY_ACCOUNT");
			map.put("type", "3");
		}else{			
			map.put("account", "YOUR_WECHAT_ACCOUNT");
			map.put("type", "1");
		}
		map.put("body", body);
		map.put("out_trade_no", out_trade_no);		
		// Amount is multiplied by 100, so a price of 6 is sent as "600".
		map.put("total_fee", money*100+"");		
		GaldezaPayUtils galdeza=new GaldezaPayUtils(map);
		// Both the query string and its signature come from the same GaldezaPayUtils map, so they
		// describe the same parameters.
		String requestUrl="http://api.galdeza.com/open/api/unifypay/prepay?"+galdeza.GetUrl()+"&sign="+galdeza.GetSign();
		HttpUtils.get(requestUrl, new HttpCallback() {
			
			@Override
			public void onSuccess(String data) {
				PayBean bean = JsonUtils.deserialize(data,
						PayBean.class);
				// The reply holds an order for each path; the same flag that built the request
				// picks which one is used.
				if(IsALiPay){					
			        ALiPay(bean.getAlipay_app());
				}else{					
					WeiXinPay(bean.getWx_app());
				}
			}
		});
	}
	
	public void recharge(final int money){
        
		// Asks the server to credit money; on code 0 the returned user's coin balance is sent as
		// RECHARGESUCCESS in arg1.
		String requestUrl = UserApiBean.recharge(BaseInfo.UserId, BaseInfo.Captcha, money, "meRechargeSuccess");
		HttpUtils.get(requestUrl, new HttpCallback() {
			
			@Override
			public void onSuccess(String data) {
				UserBean bean = JsonUtils.deserialize(data, UserBean.class);
				if (bean.getCode() == 0) {
					UserEntity user = bean.getData();
					Message msg = new Message();
					msg.what = RECHARGESUCCESS;
					msg.arg1 = user.getChinesecoin();
					h.sendMessage(msg);
				}
			}
		});
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		if(!BaseInfo.ISNETCONTEXT){
			MyToastUtils.showNoNet(context);
			return;
		}
		// Position indexes recharges directly because the adapter rows were added from that list.
		RechargeEntity re = recharges.get(position);
		china = re.getChineseCoin();
		rmb_price = re.getPrice();
		ChoicePay();
	}
	
	/**
	 * Selecting an item acts at once, with no confirm button. Only the first choice starts a
	 * payment; the second shows a toast and closes the dialog.
	 */
	private void ChoicePay(){
		new AlertDialog.Builder(context)
        .setTitle("请选择支付方式")
        .setSingleChoiceItems(new String[]{"支付宝支付","微信支付"},0, new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch(which){
				case 0:
					IsALiPay=true;
					GaldeZaPay(rmb_price);
					dialog.dismiss();
					break;
				case 1:
					MyToastUtils.showToast(context, "该功能尚未开通");
					dialog.dismiss();
					break;
				}
			}})
        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int whichButton) {
            dialog.dismiss();
          }
        }).show();
	}
}
