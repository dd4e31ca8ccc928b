/*
 * Drives phone-number login: requesting an SMS code, binding a third-party account, logging in,
 * and then logging into XMPP. Each outcome reaches the caller's Handler as a message whose what is
 * one of the private constants, so the receiving side must switch on the same numbers. A
 * successful bind request chains straight into Login with the same phone and code. A successful
 * Login stores the user globally and locally before sending PHONELOGINSUCCESS with the user in a
 * Bundle under "user". LoginXmpp runs on its own thread and works on a UserEntity such as the one
 * Login delivers.
 */
package com.galsadex.android.me.model.main;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.galsadex.android.me.api.UserApiBean;
import com.galsadex.android.me.bean.BaseBean;
import com.galsadex.android.me.bean.UserBean;
import com.galsadex.android.me.bean.UserEntity;
import com.galsadex.android.me.constant.BaseInfo;
import com.galsadex.android.me.utils.httputil.HttpUtils;
import com.galsadex.android.me.utils.httputil.JsonUtils;
import com.galsadex.android.me.utils.publics.DateUtils;
import com.galsadex.android.me.utils.publics.LocationUserUtil;
import com.galsadex.android.me.utils.xmpp.XmppConnectionTool;

public class TestPhoneModel implements ITestPhone
{
	private Context context;
	private Handler h;
	/**
	 * Values placed in Message.what for h; the handler side must use these same numbers.
	 */
	private final int GETCODESUCCESS = 1000;
	private final int GETCODEFail = -1;
	private final int PHONELOGINSUCCESS = 1001;
	private final int PHONELOGINFAIL = -2;
	private final int LOGINING = 1002;
	private final int BANGPHONENUM = 1003;
	private final int LOGINXMPPSUCCESS = 1008;
	private final int LOGINXMPPFAIL = 1009;
	/**
	 * Holds the most recent login success message, replaced on each successful Login.
	 */
	private Message msg;

	public TestPhoneModel(Context context, Handler h)
	{
		this.context = context;
		this.h = h;

	}

	public void LoginXmpp(String userId, final String Captcha, final UserEntity user)
	{
		new Thread()
		{
			public void run()
			{
				// Only an empty captcha is replaced, so one already on the entity is kept;
				// getCaptcha must not return null here because length() is called on it.
				if (user.getCaptcha().length() <= 0)
				{
					user.setCaptcha(Captcha);
				}
				// The boolean from intent(user) selects which of the two XMPP messages goes to h.
				Boolean b = XmppConnectionTool.getInstance().intent(user);
				if (b)
				{
					h.sendEmptyMessage(LOGINXMPPSUCCESS);
				} else
				{
					h.sendEmptyMessage(LOGINXMPPFAIL);
				}
			}

		}.start();
	}

	@Override
	public void GetCode(String phone, String value, String thirdPartyAccount)
	{
		String requestUrl = UserApiBean.sendsms(phone, value, thirdPartyAccount, "", "", "", "");
		HttpUtils.get(requestUrl, new HttpUtils.HttpCallback()
		{
			@Override
			public void onSuccess(String data)
			{
				BaseBean user = JsonUtils.deserialize(data, BaseBean.class);
				int code = user.getCode();
				user.getDescription();
				// Code 0 sends GETCODESUCCESS; any other code, and a transport error through
				// onError, sends GETCODEFail.
				if (code == 0)
				{
					h.sendEmptyMessage(GETCODESUCCESS);
				} else
				{
					h.sendEmptyMessage(GETCODEFail);
				}

			}

			@Override
			public void onError(String msg)
			{
				super.onError(msg);
				h.sendEmptyMessage(GETCODEFail);
			}
		});

	}

	@Override
	public void PangThird(String Value, String thirdPartyAccount, final String phone, final String code)
	{
		String requestUrl = UserApiBean.boundingThirdPartAccount(phone, code, Value, thirdPartyAccount);
		HttpUtils.get(requestUrl, new HttpUtils.HttpCallback()
		{
			@Override
			public void onStart()
			{
				super.onStart();
				// LOGINING goes out as soon as the request starts, before either outcome is known.
				h.sendEmptyMessage(LOGINING);
			}

			@Override
			public void onSuccess(String data)
			{
				BaseBean bean = JsonUtils.deserialize(data, BaseBean.class);
				bean.getDescription();
				// The bind reply's code is not examined here: any successful HTTP reply proceeds
				// to Login with the same phone and code, and only onError sends PHONELOGINFAIL.
				Login(phone, code);
			}

			@Override
			public void onError(String msg)
			{
				super.onError(msg);
				h.sendEmptyMessage(PHONELOGINFAIL);
			}
		});

	}

	@Override
	public void Login(final String phone, final String Captcha)
	{
		String requestUrl = UserApiBean.Login(phone, Captcha);
		HttpUtils h2 = new HttpUtils();
		h2.get(requestUrl, new HttpUtils.HttpCallback()
		{
			@Override
			public void onSuccess(String data)
			{
				UserBean bean = JsonUtils.deserialize(data, UserBean.class);
				int code = bean.getCode();
				if (code == 0)
				{
					UserEntity user = bean.getData();
					user.setCaptcha(Captcha);
					user.setMsisdn(phone);
					// Difference between server and local time, e.g. a server time of 1000500 and
					// a local time of 1000000 stores 500.
					BaseInfo.timeDiff = (user.getServertime() - DateUtils.getCurrentTime());
					// 本地存储用户信息
					SaveInfo(user);
					Bundle b = new Bundle();
					b.putSerializable("user", user);
					TestPhoneModel.this.msg = new Message();
					TestPhoneModel.this.msg.what = PHONELOGINSUCCESS;
					TestPhoneModel.this.msg.obj = b;
					h.sendMessage(TestPhoneModel.this.msg);
				} else
				{
					h.sendEmptyMessage(PHONELOGINFAIL);
				}

			}

			@Override
			public void onError(String msg)
			{
				super.onError(msg);
				h.sendEmptyMessage(PHONELOGINFAIL);
			}
		});

	}

	/**
	 * Publishes the user to static BaseInfo fields, with the id converted to a string by appending
	 * to an empty string, and then saves it through LocationUserUtil.
	 */
	private void SaveInfo(UserEntity user)
	{
		// 保存全局Captcha
		BaseInfo.Captcha = user.getCaptcha();
		// 保存全局userID
		BaseInfo.UserId = user.getId() + "";
		// 保存全局user
		BaseInfo.base_user = user;
		// 保存到本地数据库
		LocationUserUtil.SaveUser(user);
	}
}
