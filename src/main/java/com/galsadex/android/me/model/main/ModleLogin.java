/*
 * Handles sign-in, either by phone number plus SMS code or through the QQ, WeChat and Weibo SDKs,
 * and each path ends in a server login call. Results go back to the caller as Handler messages.
 * These are LOGINING, PHONELOGINSUCCESS with the user in a Bundle, PHONELOGINFAIL, and
 * BANGPHONENUM when a third-party account still needs a phone number. A successful login passes
 * the user to SaveInfo, which clears local chat history when the account changed and stores the
 * user in BaseInfo and local storage. Third-party paths converge on iSBangThird with a platform
 * name and openId; QQ needs CallThirdLogin(1) before GetQQInfo, and WeChat answers come in through
 * onEventMainThread.
 */
package com.galsadex.android.me.model.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.galsadex.android.me.api.UserApiBean;
import com.galsadex.android.me.bean.BaseBean;
import com.galsadex.android.me.bean.ChatDBEntity;
import com.galsadex.android.me.bean.UserBean;
import com.galsadex.android.me.bean.UserEntity;
import com.galsadex.android.me.bean.WeiBoEntity;
import com.galsadex.android.me.bean.evenbus.CodeBean;
import com.galsadex.android.me.constant.BaseInfo;
import com.galsadex.android.me.utils.httputil.HttpUtils;
import com.galsadex.android.me.utils.httputil.JsonUtils;
import com.galsadex.android.me.utils.publics.AuthLinstener;
import com.galsadex.android.me.utils.publics.DateUtils;
import com.galsadex.android.me.utils.publics.DbUtil;
import com.galsadex.android.me.utils.publics.LocationUserUtil;
import com.galsadex.android.me.utils.publics.LogUtil;
import com.galsadex.android.me.utils.publics.MyToastUtils;
import com.galsadex.android.me.utils.publics.PhoneNumUtils;
import com.galsadex.android.me.utils.publics.SharePreferenceUtil;
import com.galsadex.android.me.utils.publics.StringUtils;
import com.galsadex.android.me.utils.xmpp.XmppConnectionTool;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class ModleLogin implements Ilogin {

	private Context context;// 上下文对象
	private Handler h;// handle对象
	/**
	 * Supplied by the caller and used only for Weibo authorisation in CallThirdLogin.
	 */
	private SsoHandler mSsoHandler;// sina操作句柄
	/**
	 * Codes the caller's Handler switches on; the failure codes are negative, the others start at
	 * 1000.
	 */
	private final int GETCODESUCCESS = 1000;// 获取CODE的状态值成功
	private final int GETCODEFail = -1;// 获取码失败
	private final int PHONELOGINSUCCESS = 1001;// 登陆成功
	private final int PHONELOGINFAIL = -2;// 手机登陆失败
	private final int LOGINING = 1002;// 正在登陆
	private final int BANGPHONENUM = 1003;// 绑定手机号
	private final int LOGINXMPPSUCCESS = 1008;// xmpp登陆成功
	private final int LOGINXMPPFAIL = 1009;// xmpp登陆失败
	/**
	 * Shared by every callback; each send builds a new Message before assigning it here.
	 */
	private Message msg;
	/**
	 * Last openId from QQ, Weibo or WeChat; overwritten on each attempt.
	 */
	private String openId;// 第三方openId
	private IWXAPI api;// 微信api
	/**
	 * Null until CallThirdLogin(1) creates it; GetQQInfo and the QQ listener depend on that order.
	 */
	private Tencent mTencent;
	private AuthInfo mAuthInfo;// SIna Info

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param h
	 * @param mSsoHandler
	 */
	public ModleLogin(Context context, Handler h, SsoHandler mSsoHandler) {
		super();
		this.context = context;
		this.h = h;
		this.mSsoHandler = mSsoHandler;
		api = WXAPIFactory.createWXAPI(this.context, "YOUR_WECHAT_APP_ID", false);
		api.registerApp("YOUR_WECHAT_APP_ID");
	}

	/**
	 * 保存用户信息
	 * 
	 * @param user
	 *            实体对象
	 */
	private void SaveInfo(UserEntity user) {
		// Must run before XmppDbId is overwritten below, because it compares the new id with the
		// previously stored one.
		checkChatSql(user.getId());
		BaseInfo.Captcha = user.getCaptcha();
		BaseInfo.UserId = user.getId() + "";
		BaseInfo.base_user = user;
		// 保存用户信息
		LocationUserUtil.SaveUser(user);

		// Records whose chat data the local database holds, for the next checkChatSql comparison.
		SharePreferenceUtil.setValue(context, "XmppDbId", user.getId());
	}

	/**
	 * 登陆xmpp信息
	 * 
	 * @param user
	 */
	@Override
	public void LoginXmpp(final String userId, final String Captcha, final UserEntity user) {
		new Thread() {
			public void run() {
				// Uses the passed captcha only when the user object's own captcha is empty.
				if (user.getCaptcha().length() <= 0) {
					user.setCaptcha(Captcha);
				}
				
				// 登陆xmpp
				Boolean b = XmppConnectionTool.getInstance().intent(user);
				if (b) {
					h.sendEmptyMessage(LOGINXMPPSUCCESS);
				} else {
					h.sendEmptyMessage(LOGINXMPPFAIL);
				}
			}
		}.start();
	}

	/**
	 * 手机号登陆
	 * 
	 * @param PhoneNum
	 * @param Captcha
	 */
	@Override
	public void LoginMe(String PhoneNum, final String Captcha) {
		// An invalid phone number ends here with no Handler message. An invalid code, checked with
		// the argument 4, shows a toast and sends no request.
		if (PhoneNumUtils.judgePhoneNums(PhoneNum)) {
			if (PhoneNumUtils.isYanZM(Captcha, 4, context)) {
				String url = UserApiBean.Login(PhoneNum, Captcha);
				HttpUtils.getbase(url, new HttpUtils.HttpCallback() {
					@Override
					public void onStart() {
						super.onStart();
						h.sendEmptyMessage(LOGINING);
					}

					@Override
					public void onError(String msg) {
						super.onError(msg);
						h.sendEmptyMessage(PHONELOGINFAIL);
					}

					@Override
					public void onSuccess(String data) {
						UserBean bean = JsonUtils.deserialize(data, UserBean.class);
						int code = bean.getCode();
						if (code == 0) {
							UserEntity user = bean.getData();
							// The response is completed with the phone number and code used for
							// this login, so the saved user carries them.
							user.setCaptcha(Captcha);
							user.setMsisdn(PhoneNum);
							// Same clock offset as in ModleAdvert.Login: server time minus device
							// time.
							BaseInfo.timeDiff = user.getServertime() - DateUtils.getCurrentTime();
							SaveInfo(user);
						
							Bundle b = new Bundle();
							// The receiver reads the user from the Bundle under the key "user";
							// UserEntity must be Serializable to be stored this way.
							b.putSerializable("user", user);
							msg = new Message();
							msg.what = PHONELOGINSUCCESS;
							msg.obj = b;
							// 跳转主页
							h.sendMessage(msg);
						} else {
							h.sendEmptyMessage(PHONELOGINFAIL);
						}
					}
				});
			} else {
				MyToastUtils.showToast(context, "请输入有效的验证码");
			}
		}
	}

	/**
	 * 获取第三方绑定状态
	 * 
	 * @param value
	 *            第三方码
	 */
	@Override
	public void iSBangThird(String value, final String thirdPartyAccount) {

		final String requestUrl = UserApiBean.thridpartLogin(value, thirdPartyAccount);
		HttpUtils.get(requestUrl, new HttpUtils.HttpCallback() {
			@Override
			public void onStart() {
				super.onStart();
				h.sendEmptyMessage(LOGINING);
			}

			@Override
			public void onError(String msg) {
				super.onError(msg);
				h.sendEmptyMessage(PHONELOGINFAIL);
			}

			@Override
			public void onSuccess(String data) {
				UserBean bean = JsonUtils.deserialize(data, UserBean.class);
				int code = bean.getCode();
				// Code 1 sends BANGPHONENUM with the platform name and openId so the caller can
				// bind a phone. Code 0 logs straight in. Any other code sends no message.
				if (code == 1) {
					// 跳转绑定手机页面
					msg = new Message();
					Bundle b = new Bundle();
					b.putString("thirdPartyAccount", thirdPartyAccount);
					b.putString("value", value);
					msg.obj = b;
					msg.what = BANGPHONENUM;
					h.sendMessage(msg);
				} else if (code == 0) {
					// 保存用户信息
					UserEntity user = bean.getData();
					Bundle b = new Bundle();
					b.putSerializable("user", user);
					BaseInfo.timeDiff = user.getServertime() - DateUtils.getCurrentTime();
					SaveInfo(user);
					msg = new Message();
					msg.what = PHONELOGINSUCCESS;
					msg.obj = b;
					// 跳转主页
					h.sendMessage(msg);
				}
			}
		});
	}

	private IUiListener iulin = new IUiListener() {

		@Override
		public void onError(UiError uiError) {
			h.sendEmptyMessage(PHONELOGINFAIL);
		}

		@Override
		public void onComplete(Object response) {
			// A null or empty response sends no message at all; only a JSON error, cancel or SDK
			// error reports failure.
			if (null != response) {
				JSONObject jsonResponse = (JSONObject) response;
				if (null != jsonResponse && jsonResponse.length() != 0) {
					try {
						String token = jsonResponse.getString("access_token");
						String expires = jsonResponse.getString("expires_in");
						openId = jsonResponse.getString("openid");
						// All three values must be non-empty before the session is set and the
						// "QQ" binding check runs; otherwise nothing is sent.
						if (!StringUtils.isEmpty(token) && !StringUtils.isEmpty(expires)
								&& !StringUtils.isEmpty(openId))
						{
							mTencent.setAccessToken(token, expires);
							mTencent.setOpenId(openId);
							iSBangThird("QQ", openId);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						h.sendEmptyMessage(PHONELOGINFAIL);
					}
				}
			}

		}

		@Override
		public void onCancel() {
			h.sendEmptyMessage(PHONELOGINFAIL);
		}

	};

	/**
	 * 获取QQ信息
	 * 
	 * @param intent
	 */
	@Override
	public void GetQQInfo(Intent intent) {
		// mTencent must already exist from CallThirdLogin(1), where iulin was first registered.
		mTencent.handleLoginData(intent, iulin);
	}

	/**
	 * 点击三方登陆方法
	 * 
	 * @param value
	 *            1为QQ 2为微信 3为微博
	 */
	@Override
	public void CallThirdLogin(int value) {
		switch (value) {
		case 1:
			// 回调表示
			h.sendEmptyMessage(LOGINING);
			mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
			mTencent.login((Activity) context, "all", iulin);

			break;
		case 2:
			// Only sends the authorisation request; the answer is handled in onEventMainThread,
			// whose code 5002 carries the openId.
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "wechat_sdk_demo_test";
			api.sendReq(req);
			break;
		case 3:
			// Only onSuccess is overridden here; the Weibo user JSON supplies the id used as
			// openId.
			AuthLinstener auth = new AuthLinstener(h, new HttpUtils.HttpCallback() {

				@Override
				public void onSuccess(String data) {
					WeiBoEntity userb = JsonUtils.deserialize(data, WeiBoEntity.class);
					openId = userb.getId() + "";
					iSBangThird("SINA", openId);
				}

			});
			mSsoHandler.authorize(auth);
			break;
		default:

			break;
		}
	}

	/**
	 * Event callback: -5004 reports failure, 5002 takes the openId from getOther (which must be a
	 * String) and checks binding as "WECHAT", and other codes are ignored.
	 */
	public void onEventMainThread(CodeBean code) {
		switch (code.getCode()) {
		case -5004:
			h.sendEmptyMessage(PHONELOGINFAIL);
			break;
		case 5002:
			openId = (String) code.getOther();
			iSBangThird("WECHAT", openId);
			break;
		default:
			break;
		}
	}

	@Override
	public void GetCode(String PhoneNum) {
		String url = UserApiBean.sendsms(PhoneNum);
		HttpUtils.getbase(url, new HttpUtils.HttpCallback() {

			@Override
			public void onSuccess(String data) {
				// Any non-zero code counts as failure, the same as a network error.
				BaseBean base = JsonUtils.deserialize(data, BaseBean.class);
				LogUtil.e(data);
				int code = base.getCode();
				if (code == 0) {
					h.sendEmptyMessage(GETCODESUCCESS);
				} else {
					h.sendEmptyMessage(GETCODEFail);
				}
			}

			@Override
			public void onError(String msg) {
				super.onError(msg);

				h.sendEmptyMessage(GETCODEFail);
			}

		});
	}

	// 换了用户登陆时清空聊天记录
	public void checkChatSql(int userId) {
		// Defaults to 0 when nothing is stored, so the first login with a non-zero id clears the
		// table. For example, stored 7 and new id 7 keeps history, while new id 9 deletes every
		// ChatDBEntity row.
		int oldId = SharePreferenceUtil.getInt(context, "XmppDbId", 0);
		if (oldId != userId) {
			DbUtil db = new DbUtil(context);
			DbUtils dbUtils = db.getDbUtils();
			try {
				// A database error is only printed; login continues with the old rows still
				// present.
				dbUtils.deleteAll(ChatDBEntity.class);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}

}
