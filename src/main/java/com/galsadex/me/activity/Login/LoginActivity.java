/*
 * Runs the login screen, which signs users in either with a phone number and SMS code or through
 * QQ, WeChat or Weibo. A third-party sign-in yields an account id and profile, which
 * requestThirdParty sends to the server. A server code 0 connects the user to chat through
 * XmppConnectionTool, fetches the live list and opens MainActivity. Any other code opens
 * TestPhoneActivity with the collected profile. While a request is in flight, IsCheck(false) makes
 * every login control unclickable, and each failure path calls IsCheck(true) again. The WeChat
 * result does not come back through a callback here: onResume reads it from
 * MainApplication.IsWXlogin and MainApplication.wxuser.
 */
package com.galsadex.me.activity.Login;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.galsadex.android.me.R;
import com.galsadex.me.APIManager.LiveApiBean;
import com.galsadex.me.APIManager.UserApiBean;
import com.galsadex.me.MainApplication;
import com.galsadex.me.activity.BaseActivity;
import com.galsadex.me.activity.MainActivity;
import com.galsadex.me.activity.withdraw.TestPhoneActivity;
import com.galsadex.me.bean.BaseBean;
import com.galsadex.me.bean.ChatInfo;
import com.galsadex.me.bean.UserBean;
import com.galsadex.me.bean.UserEntity;
import com.galsadex.me.bean.UserLiveListBean;
import com.galsadex.me.bean.WXUserEntity;
import com.galsadex.me.bean.WeiBoEntity;
import com.galsadex.me.service.MeChatService;
import com.galsadex.me.utils.DbUtil;
import com.galsadex.me.utils.GetAndSetUserUtils;
import com.galsadex.me.utils.MyToastUtils;
import com.galsadex.me.utils.NetWorkUtils;
import com.galsadex.me.utils.PhoneNumUtils;
import com.galsadex.me.utils.StringUtils;
import com.galsadex.me.utils.xmpp.XmppConnectionTool;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.torrevan.framework.http.callback.HttpRequestCallBack;
import com.torrevan.framework.http.parser.impl.JsonParser;
import com.torrevan.framework.http.request.HttpRequestParams;
import com.torrevan.framework.http.response.HttpResponseInfo;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.connect.UserInfo;
import com.tencent.connect.common.Constants;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.jivesoftware.smack.XMPPException;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity{
	private IWXAPI api;
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";
	private String iphone,captcha;
	/**
	 * Drives the 60-second lockout of the get-code button. It is created in processLogic, so a
	 * click that arrives before then would find it null.
	 */
	private TimeCount time;
	@ViewInject(R.id.login_btn_qq)
	private ImageView login_btn_qq;
	@ViewInject(R.id.login_btn_sina)
	private ImageView login_btn_sina;
	@ViewInject(R.id.login_btn_wechat)
	private ImageView login_btn_wechat;
	@ViewInject(R.id.login_btn_regist)
	private TextView login_btn_regist;
	@ViewInject(R.id.reg_edit_phoneNumb)
	private EditText reg_edit_phoneNumb;
	@ViewInject(R.id.reg_edit_yzm)
	private EditText reg_edit_yzm;
	@ViewInject(R.id.reg_btn_yzm)
	private Button reg_btn_yzm;
	/**
	 * Set by the first back press and cleared 2000 ms later by onBackTimeRunnable. A second press
	 * while it is true exits.
	 */
	private boolean isOnKeyBacking;// 是否处理点击返回按键
	private Toast mBackToast;
	/**
	 * Bound to the main looper, so runnables posted from worker threads, such as the QQ profile
	 * thread, may touch views.
	 */
	private Handler mHandler1=new Handler(Looper.getMainLooper());
	private UserEntity user;
	/** 新浪验证需要的 */
	public static final String APP_KEY = "YOUR_WEIBO_APP_KEY"; // 应用的APP_KEY
	public static final String REDIRECT_URL = "http://sns.whalecloud.com"; // 应用的回调页
	public static final String SCOPE = "email,direct_messages_read,direct_messages_write," + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
			+ "follow_app_official_microblog," + "invitation_write";
	public static Tencent mTencent;
	private UserInfo userInfo;
	/**
	 * Written by whichever QQ listener receives the login response, then read later on a
	 * background thread in updateUserInfo as the account id sent to the server.
	 */
	String openId;
	/** 封装了 "access_token"，"expires_in"，"refresh_token"，并提供了他们的管理功能 */
	private Oauth2AccessToken mAccessToken;
	private SsoHandler mSsoHandler;
	/**
	 * 微博认证授权类。
	 */
	private AuthInfo mAuthInfo;
	//第三方刚开始未绑定手机号
	private final int SanFang=1;
	private final int Phone=2;
	@Override
	public int getResLayoutId() {
		// The window flags are added before the layout id is returned, so the layout is drawn
		// under translucent status and navigation bars.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);  
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION); 
		return R.layout.activity_login;
	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void processLogic() {
		// The WeChat API object is registered here. The WeChat button's sendReq depends on it, so
		// no WeChat login can start before processLogic runs.
		api = WXAPIFactory.createWXAPI(this, APP_ID, false);
		api.registerApp(APP_ID);
		// 60000 ms total with a 1000 ms tick gives about sixty onTick calls. Each one shows the
		// whole seconds left.
		time = new TimeCount(60000, 1000);// 构造CountDownTimer对象
		mAuthInfo = new AuthInfo(this, APP_KEY, REDIRECT_URL, SCOPE);
		int type = getIntent().getIntExtra("type", -1);
	}

	@Override
	@SuppressLint("NewApi")
	protected void findViews() {
		// Loosens StrictMode for this thread on API levels above 9. This lets disk and network
		// calls made on the main thread run without StrictMode penalties.
		if(Build.VERSION.SDK_INT > 9){
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		}
		// Fills every @ViewInject field and binds the @OnClick method. Until it runs, all view
		// fields are null and IsCheck would throw.
		ViewUtils.inject(this);
		
	}
	/**
	 * 检测某ApK是否安装
	 */
	public boolean isApkInstalled(String packageName) {
		// getApplicationInfo throws NameNotFoundException for an unknown package, so reaching the
		// next line means the package exists. GET_UNINSTALLED_PACKAGES also matches packages that
		// still have data but are not installed.
		boolean isExist = false;
		try {
			getPackageManager().getApplicationInfo(packageName,
					PackageManager.GET_UNINSTALLED_PACKAGES);
			isExist = true;
		} catch (PackageManager.NameNotFoundException e) {
			isExist = false;
		}
		return isExist;

	}

	@OnClick({ R.id.reg_btn_yzm, R.id.login_btn_wechat, R.id.login_btn_qq, R.id.login_btn_sina,
	R.id.login_btn_regist })
	public void onClick(View v) throws XMPPException {
		switch (v.getId()) {
		case R.id.reg_btn_yzm:
			if (NetWorkUtils.isConnected(LoginActivity.this)) {
				// The number is stored in the field because NetGetCode() reads iphone rather than
				// taking it as an argument.
				iphone = reg_edit_phoneNumb.getText().toString();
				// 验证手机号码是否合法
				if (PhoneNumUtils.judgePhoneNums(iphone, LoginActivity.this)) {
					reg_edit_yzm.requestFocus();
					// The countdown starts before the request, so the button locks at once. If the
					// request fails, NetGetCode's callbacks unlock it again.
					time.start();//计时开始
					NetGetCode();//请求获取验证码

				}
			} else {
				MyToastUtils.showToast(LoginActivity.this, "联网失败,请检查网络");
			}
			break;
		case R.id.login_btn_regist:
			// Unlike the get-code path, both inputs are trimmed here, and the network is not
			// checked first. A missing connection surfaces as NetLogin's onFailure.
			iphone = reg_edit_phoneNumb.getText().toString().trim();
			captcha = reg_edit_yzm.getText().toString().trim();
			
			if (PhoneNumUtils.judgePhoneNums(iphone, LoginActivity.this)) {
				// Only a 4-character code is accepted, as checked by PhoneNumUtils.isYanZM with
				// length 4.
				if (PhoneNumUtils.isYanZM(captcha, 4, LoginActivity.this)) {
					NetLogin(iphone,captcha);
				} else {
					MyToastUtils.showToast(LoginActivity.this, "请输入有效的验证码");
				}
			}
			break;
		case R.id.login_btn_wechat:
			// WeChat login needs the WeChat app, so the request is only sent when its package is
			// found. Otherwise a toast is shown and the controls stay enabled.
			if (isApkInstalled(WXpackageName)) {
				login_btn_regist.setText("正在登录中..");
				IsCheck(false);
				// "-1" marks that no WeChat result is pending. onResume only starts a server login
				// when the flag reads "0".
				MainApplication.IsWXlogin="-1";
				SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_userinfo";
				req.state = "wechat_sdk_demo_test";
				api.sendReq(req);
			} else {
				MyToastUtils.showToast(LoginActivity.this, "请安装微信");
			}
			break;
		case R.id.login_btn_qq:
			login_btn_regist.setText("正在登录中..");
			IsCheck(false);
			// A new Tencent instance is created on every QQ click and kept in the static field.
			// onActivityResult and updateUserInfo use that same instance.
			mTencent = Tencent.createInstance(mAppid, LoginActivity.this);
			IUiListener b = new BaseUiListener();
			mTencent.login(LoginActivity.this, "all", b);
			if (mTencent == null) {
			}
			break;
		case R.id.login_btn_sina:
			login_btn_regist.setText("正在登录中..");
			IsCheck(false);
			// The handler is kept in a field because onActivityResult must forward the
			// authorization result to it through authorizeCallBack.
			mSsoHandler = new SsoHandler(LoginActivity.this, mAuthInfo);
			mSsoHandler.authorize(new AuthListener());

			break;
		}
	}
	/**
	 * 弹出提示对话框，确认后按类型发起第三方登录
	 */
	protected void showdeDatadialog(String title,final int type) {
		// Asks the user to confirm, then starts a third-party login by type: 0 for QQ, 1 for
		// WeChat, 2 for Weibo. Each case repeats the matching click branch of onClick, and any
		// other type only closes the dialog.
		AlertDialog.Builder dialog = new AlertDialog.Builder(LoginActivity.this);
		dialog.setTitle("提示");
		dialog.setMessage(title);
		dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The switch uses the type captured from the enclosing call, not the which
				// argument of this button callback.
				switch (type) {
				case 0: {
					login_btn_regist.setText("正在登录中..");
					IsCheck(false);
					mTencent = Tencent.createInstance(mAppid, LoginActivity.this);
					IUiListener b = new BaseUiListener();
					mTencent.login(LoginActivity.this, "all", b);
					if (mTencent == null) {
						dialog.dismiss();
					} else {
						dialog.dismiss();
					}
				}

					break;
				case 1:
					if (isApkInstalled(WXpackageName)) {
						login_btn_regist.setText("正在登录中..");
						IsCheck(false);
						MainApplication.IsWXlogin="-1";
						SendAuth.Req req = new SendAuth.Req();
						req.scope = "snsapi_userinfo";
						req.state = "wechat_sdk_demo_test";
						api.sendReq(req);
						dialog.dismiss();
					} else {
						MyToastUtils.showToast(LoginActivity.this, "请安装微信");
					}
					break;
				case 2:
					login_btn_regist.setText("正在登录中..");
					IsCheck(false);
					mSsoHandler = new SsoHandler(LoginActivity.this, mAuthInfo);
					mSsoHandler.authorize(new AuthListener());
					dialog.dismiss();
					break;
				}
			}
		});
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.create().show();
	}
	
	/**
	 * Handles the Weibo authorization result. A valid token leads to GetWeiBoInfo, and every other
	 * outcome re-enables the login controls and shows a toast.
	 */
	class AuthListener implements WeiboAuthListener {
		@Override
		public void onComplete(Bundle values) {
			// 1.从Bundle中解析Token
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			String token = mAccessToken.getToken();
			String mobile = mAccessToken.getPhoneNum();
			// 2.判断Token是否有效
			if (mAccessToken.isSessionValid()) {// 有效
				//有效获取第三方信息
					GetWeiBoInfo(token, mAccessToken.getUid());
			} else {
				// An invalid session may still carry an authorization "code" in the bundle. When
				// it does, that code is appended to the failure toast.
				String code = values.getString("code");
				String message = "授权失败";
				IsCheck(true);
				if (!TextUtils.isEmpty(code)) {
					message = message + "\nObtained the code: " + code;
				}
				Toast.makeText(LoginActivity.this, message, Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onCancel() {
			IsCheck(true);
			Toast.makeText(LoginActivity.this, "取消授权", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			IsCheck(true);
			Toast.makeText(LoginActivity.this, "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The Weibo SSO handler only exists after a Weibo click. Before then it is null and this
		// forward is skipped.
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		switch (requestCode) {
		case Constants.REQUEST_LOGIN:
			// mTencent must already be set by a QQ click for this to work. The listener does the
			// same token checks as BaseUiListener: only a non-empty token, expiry and openid reach
			// updateUserInfo.
			mTencent.handleLoginData(data, new IUiListener() {
				@Override
				public void onError(UiError arg0) {

				}

				@Override
				public void onComplete(Object response) {
					
					// An empty JSON object and a null response both fall through without
					// re-enabling the controls.
					if (response != null) {
						JSONObject jsonResponse = (JSONObject) response;
						if (jsonResponse != null && jsonResponse.length() == 0) {
						} else {
							try {
								String token = jsonResponse.getString("access_token");
								String expires = jsonResponse.getString("expires_in");
								openId = jsonResponse.getString("openid");
								if (!StringUtils.isEmpty(token) && !StringUtils.isEmpty(expires)
										&& !StringUtils.isEmpty(openId)) {
									mTencent.setAccessToken(token, expires);
									mTencent.setOpenId(openId);
									updateUserInfo();
								}

							} catch (JSONException e) {
								e.printStackTrace();
								IsCheck(true);
							}
						}
					}
				}

				@Override
				public void onCancel() {
					IsCheck(true);
					
				}
				
			});
			}
	}
	Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: {
				JSONObject response = (JSONObject) msg.obj;
				response.toString().replace(",", "\n");
			}
			}
		}
	};

	private void updateUserInfo() {
		// The profile is only requested once the Tencent session holds a valid token. Otherwise
		// nothing happens and the controls stay disabled.
		if (mTencent != null && mTencent.isSessionValid()) {

			// Receives the QQ profile. It posts the raw response to mHandler, then reads the
			// avatar and nickname on a new thread and passes them to requestThirdParty under the
			// "QQ" type.
			class BaseUIListener implements IUiListener {
				private String mScope;

				public BaseUIListener(String scope) {
					this.mScope = scope;
				}

				@Override
				public void onComplete(Object response) {
					Message msg = new Message();
					msg.obj = response;
					msg.what = 0;
					mHandler.sendMessage(msg);
					// The response variable is captured by the thread, and openId is read from the
					// field at the time the thread runs.
					new Thread() {
						@Override
						public void run() {
							JSONObject json = (JSONObject) response;
							String head;
							String name;
							try {
								head = json.getString("figureurl");
								name = json.getString("nickname");
								requestThirdParty(openId, "1234", head, name, "male", "QQ");
							} catch (JSONException e) {
								e.printStackTrace();
								// A missing "figureurl" or "nickname" key throws JSONException.
								// The controls are then re-enabled through the main-looper
								// handler, since this code runs off the UI thread.
								mHandler1.post(new Runnable() {
									@Override
									public void run() {
										IsCheck(true);
									}
								});
							}

						}

					}.start();
				}

				@Override
				public void onError(UiError e) {
				}

				@Override
				public void onCancel() {
					IsCheck(true);
				}
			}
			BaseUIListener listener = new BaseUIListener("get_simple_userinfo");
			userInfo = new UserInfo(this, mTencent.getQQToken());
			userInfo.getUserInfo(listener);
		}
	}

	/**
	 * Receives the QQ login response and stores its token, expiry and openid in mTencent. When all
	 * three are non-empty, it goes on to updateUserInfo.
	 */
	private class BaseUiListener implements IUiListener {
		@Override
		public void onComplete(Object response) {
			// 在这里你需要先保存下三个值：
			if (response != null) {
				JSONObject jsonResponse = (JSONObject) response;
				if (jsonResponse != null && jsonResponse.length() == 0) {
				} else {
					try {
						String token = jsonResponse.getString("access_token");
						String expires = jsonResponse.getString("expires_in");
						openId = jsonResponse.getString("openid");
						if (!StringUtils.isEmpty(token) && !StringUtils.isEmpty(expires)
								&& !StringUtils.isEmpty(openId)) {
							mTencent.setAccessToken(token, expires);
							mTencent.setOpenId(openId);
							updateUserInfo();
						}

					} catch (JSONException e) {
						e.printStackTrace();
						IsCheck(true);
					}
				}
			}
		}

		@Override
		public void onCancel() {
			IsCheck(true);
		}

		@Override
		public void onError(UiError arg0) {
			IsCheck(true);
			MyToastUtils.showToast(LoginActivity.this, "登录失败");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onResume() {

		// The flag is read from MainApplication. "0" means a WeChat profile is waiting in
		// MainApplication.wxuser, and the flag is reset to "-1" first so the next resume does not
		// send the request again. Any other non-null value just re-enables the controls.
		if (MainApplication.IsWXlogin != null) {
			if (MainApplication.IsWXlogin.equalsIgnoreCase("0")) {
				MainApplication.IsWXlogin = "-1";
				WXUserEntity wxuser = MainApplication.wxuser;
				requestThirdParty(wxuser.getOpenid(), "1234", wxuser.getHeadimgurl(), wxuser.getNickname(), "male", "WECHAT");

			}else if(MainApplication.IsWXlogin.equalsIgnoreCase("1")){
				IsCheck(true);
			}else{
				IsCheck(true);	
			}
		}

		super.onResume();
	}

	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	private String QQpackageName;
	private String QQpackageName1;
	private String WXpackageName;
	private String mAppid;
	{
		// An instance initializer, so these values are set when the activity object is
		// constructed, before any click handler reads mAppid or WXpackageName.
		mAppid = "YOUR_QQ_APP_ID";
		QQpackageName = "com.tencent.mobileqq";
		QQpackageName1 = "com.tencent.qqlite";
		WXpackageName = "com.tencent.mm";
	}
	/* 开启定时器 */
	class TimeCount extends CountDownTimer {
		/**
		 * The first argument is the total length in milliseconds, and the second is the interval
		 * between onTick calls.
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Restores the button and makes it clickable again. The request callbacks also call
			// this directly when sending the SMS code fails.
			reg_btn_yzm.setBackgroundResource(R.drawable.register_btn_yzm);
			reg_btn_yzm.setText("重新获取验证码");
			reg_btn_yzm.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			reg_btn_yzm.setBackgroundResource(R.drawable.register_noyzm);
			reg_btn_yzm.setClickable(false);
			// Integer division floors the value, so 59400 ms left shows as "59秒".
			reg_btn_yzm.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	private void NetGetCode() {
		NetGetCode(iphone);
	}
	/**
	 * Requests an SMS code for the given number. Code 0 leaves the countdown running, and any
	 * other code or a network error ends it early.
	 */
	public void NetGetCode(String iphone) {
		HttpRequest.HttpMethod requestMethod = HttpRequest.HttpMethod.GET;// post,get
		String requestUrl = UserApiBean.sendsms(iphone);
		HttpRequestCallBack<BaseBean> requestCallBack = new HttpRequestCallBack<BaseBean>(new JsonParser(), BaseBean.class) {
			@Override
			protected void handleResult(HttpResponseInfo<BaseBean> httpResponse) {
				BaseBean user = httpResponse.result;
				int code = user.getCode();
				String desciption = user.getDescription();
				if (code == 0) {
				} else if (code == 1004) {
					// onFinish alone would unlock the button, but the next tick would lock it
					// again. cancel stops those ticks, so both calls are needed.
					time.onFinish();
					time.cancel();
				} else {
					 time.onFinish();
				     time.cancel();
				}
			}

			@Override
			protected void handleError(HttpException error, String msg) {
				time.onFinish();
				time.cancel();
			}
		};
		HttpRequestParams params = new HttpRequestParams(requestMethod, requestUrl, requestCallBack);
		com.torrevan.framework.http.request.HttpRequest.send(params);
	}

	private void NetLogin(final String iphone,final String captcha) {
		// The controls are locked before the request and stay locked on success, because the
		// activity then finishes.
		login_btn_regist.setText("正在登录中..");
		IsCheck(false);
		String requestUrl = UserApiBean.Login(iphone, captcha);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, requestUrl, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				// The body is parsed with fastjson, and getCode is read from the result right
				// away, so an unparseable body that gives null would throw here.
				UserBean userb = JSON.parseObject(responseInfo.result, UserBean.class);
				int code = userb.getCode();
				String desciption = userb.getDescription();
				if (code == 0) {
					user = userb.getData();
					// This runs before the session is stored, so GetAndSetUserUtils still returns
					// the previous user when chat history is compared.
					checkChatSql(user.getId());
					user.setMsisdn(iphone);
					user.setCaptcha(captcha);
					// The phone number and code are set on the user before the chat connection
					// takes it. A false result keeps the user on this screen with the controls
					// re-enabled.
					boolean t =XmppConnectionTool.getInstance().intent(user);
					Intent meChatService = new Intent(LoginActivity.this, MeChatService.class);
					if (t) {
						Intent intent = new Intent(LoginActivity.this, MainActivity.class);
						requestUserLiveList();
						LoginActivity.this.startActivity(intent);
						LoginActivity.this.finish();
					} else {
						login_btn_regist.setText("登录");
						IsCheck(true);
						MyToastUtils.showToast(LoginActivity.this, "登录失败,请重新登录");
					}
				} else if (code == 1003) {
					// Code 1003 gets its own "wrong code" toast. All other non-zero codes fall to
					// the generic failure below.
					login_btn_regist.setText("登录");
					MyToastUtils.showToast(LoginActivity.this, "登录失败,验证码错误");
					IsCheck(true);
				} else {
					login_btn_regist.setText("登录");
					IsCheck(true);
					MyToastUtils.showToast(LoginActivity.this, "登录失败");
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				login_btn_regist.setText("登录");
				MyToastUtils.showToast(LoginActivity.this, "联网失败");
				IsCheck(true);
			}
		});
	}
	
	/**
	 * Logs in a third-party account on the server. The password and sex are only carried into the
	 * bundle for TestPhoneActivity, while the request URL uses only the type string and the
	 * account id.
	 */
	private void requestThirdParty(final String thirdPartyAccount, final String password, final String avatar, final String name, final String sex,
			final String value) {
		HttpRequest.HttpMethod requestMethod = HttpRequest.HttpMethod.GET;// post,get
		String requestUrl = UserApiBean.thridpartLogin(value,thirdPartyAccount);
		HttpRequestCallBack<UserBean> requestCallBack = new HttpRequestCallBack<UserBean>(new JsonParser(), UserBean.class) {
			@Override
			protected void handleResult(HttpResponseInfo<UserBean> httpResponse) {
				UserBean user1 = httpResponse.result;
				int code = user1.getCode();
				String desciption = user1.getDescription();
				// Codes 1 and every code other than 0 take the same path: the profile goes to
				// TestPhoneActivity in a bundle under "info". This activity stays open underneath,
				// with its controls still disabled.
				if (code == 1) {
					Bundle b=new Bundle();
					Intent intent=new Intent(LoginActivity.this, TestPhoneActivity.class);
					b.putString("thirdPartyAccount", thirdPartyAccount);
					b.putString("password", password);
					b.putString("avatar", avatar);
					b.putString("name", name);
					b.putString("sex", sex);
					b.putString("value", value);
					intent.putExtra("info", b);
					startActivity(intent);
					MainApplication.IsWXlogin = "-1";
				} else if (code == 0) {
					// This local user hides the field of the same name, so the field is not
					// updated on a third-party login.
					UserEntity user = user1.getData();
					checkChatSql(user.getId());
					boolean t =XmppConnectionTool.getInstance().intent(user);
					Intent meChatService = new Intent(LoginActivity.this, MeChatService.class);
					if (t) {
						Intent intent = new Intent(LoginActivity.this, MainActivity.class);
						LoginActivity.this.startActivity(intent);
						requestUserLiveList();
						// Resetting the flag after success means a later onResume will not resend
						// the WeChat login.
						MainApplication.IsWXlogin = "-1";
						LoginActivity.this.finish();
					} else {
						login_btn_regist.setText("登录");
						IsCheck(true);
						MyToastUtils.showToast(LoginActivity.this, "登录失败,请重新登录");
					}
				} else {
					Bundle b=new Bundle();
					Intent intent=new Intent(LoginActivity.this, TestPhoneActivity.class);
					b.putString("thirdPartyAccount", thirdPartyAccount);
					b.putString("password", password);
					b.putString("avatar", avatar);
					b.putString("name", name);
					b.putString("sex", sex);
					b.putString("value", value);
					intent.putExtra("info", b);
					startActivity(intent);
					MainApplication.IsWXlogin = "-1";
				}
			}

			@Override
			protected void handleError(HttpException error, String msg) {
				IsCheck(true);
				MyToastUtils.showToast(LoginActivity.this, "联网失败");
			}
		};
		HttpRequestParams params = new HttpRequestParams(requestMethod, requestUrl, requestCallBack);
		com.torrevan.framework.http.request.HttpRequest.send(params);
	}

	/**
	 * Toggles the five login controls together and sets the label to match. For example,
	 * IsCheck(false) shows "正在登录中.." and ignores taps until IsCheck(true).
	 */
	public void IsCheck(Boolean b) {
		login_btn_regist.setClickable(b);
		login_btn_wechat.setClickable(b);
		login_btn_qq.setClickable(b);
		login_btn_sina.setClickable(b);
		reg_btn_yzm.setClickable(b);
		if (b) {
			login_btn_regist.setText("登录");
		} else {
			login_btn_regist.setText("正在登录中..");
		}
	}

	private void GetWeiBoInfo(String access_token, String uid) {

		HttpRequest.HttpMethod method = HttpRequest.HttpMethod.GET;
		// The token and uid are joined into the query string without encoding.
		String requestUrl = "https://api.weibo.com/2/users/show.json?access_token=" + access_token + "&uid=" + uid;
		HttpUtils httpUtils = new HttpUtils();
		
		httpUtils.send(HttpRequest.HttpMethod.GET, requestUrl, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				WeiBoEntity userb = JSON.parseObject(responseInfo.result, WeiBoEntity.class);
				// Maps the gender letter to the server's words: "m" becomes male, "f" female, "n"
				// unknown. Any other value, including null, leaves an empty string.
				String sex = "";
				if ("m".equalsIgnoreCase(userb.getGender())) {
					sex = "male";
				}
				if ("f".equalsIgnoreCase(userb.getGender())) {
					sex = "female";
				}
				if ("n".equalsIgnoreCase(userb.getGender())) {
					sex = "unknown";
				}
					// The numeric Weibo id is turned into a string by concatenating it with "". It
					// is sent with the HD avatar and screen name under the "SINA" type.
					requestThirdParty(userb.getId() + "", "1234", userb.getAvatar_hd(), userb.getScreen_name(), sex, "SINA");
			};

			@Override
			public void onFailure(HttpException error, String msg) {
				IsCheck(true);
			}
		});

	}
	/**
	 * Ends the double-press window: clears the pending flag and hides the hint toast.
	 */
	private Runnable onBackTimeRunnable=new Runnable() {
		@Override
		public void run() {
			isOnKeyBacking = false;
			if (mBackToast != null) {
				mBackToast.cancel();
			}
		}
	};
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isHandled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A second back press within 2000 ms cancels the pending reset, closes activities
			// through MainApplication.finishActivity and moves the task to the background.
			if (isOnKeyBacking) {
				mHandler1.removeCallbacks(onBackTimeRunnable);
				if (mBackToast != null) {
					mBackToast.cancel();
				}
				MainApplication.finishActivity();
				moveTaskToBack(false);
				isHandled = true;
			} else {
				// The first press shows the hint and schedules the reset. A press at 1500 ms
				// therefore exits, while one at 2500 ms starts a new window.
				isOnKeyBacking = true;
				if (mBackToast == null) {
					mBackToast = Toast.makeText(this, "再按一次退出程序", 2000);					
				}
				mBackToast.show();
				
				// Only the back key is consumed. Other keys return false without reaching the
				// superclass.
				mHandler1.postDelayed(onBackTimeRunnable, 2000);
				isHandled = true;
			}
		}
		return isHandled;
	}
	
	/**
	 * 判断用户是否是同一个用户，如果是的话就不用删数据库，如果不是就删除
	 */
	public void checkChatSql(int userId) {
		// If no user has been stored, nothing is deleted, so a first login keeps any existing chat
		// rows.
		UserEntity user = GetAndSetUserUtils.GetUser();
		if (user != null) {
			if (user.getId() != userId) {
				/**
				 * 删除聊天记录
				 */
				DbUtil db = new DbUtil(this);
				DbUtils dbUtils = db.getDbUtils();
				try {
					// Every ChatInfo row is removed when the ids differ. A DbException is only
					// printed, and login continues.
					dbUtils.deleteAll(ChatInfo.class);
				} catch (DbException e) {
					e.printStackTrace();
				}

			}
		}
	}
	/**
	 * Fetches the user's live list with the id and captcha from MainApplication. On code 0 it
	 * stores the list in MainApplication.Mylives, and errors are ignored.
	 */
	public void requestUserLiveList() {
		HttpRequest.HttpMethod requestMethod = HttpRequest.HttpMethod.GET;// post,get
		String requestUrl = LiveApiBean.requestUserLiveList(MainApplication.UserId, MainApplication.Captcha, MainApplication.UserId, 1, 999);
		        HttpRequestCallBack<UserLiveListBean> requestCallBack = new HttpRequestCallBack<UserLiveListBean>(new JsonParser(), UserLiveListBean.class) {
			           @Override
			           protected void handleResult(HttpResponseInfo<UserLiveListBean> httpResponse) {
			           UserLiveListBean bean = httpResponse.result ;
			            // A non-zero code leaves any earlier MainApplication.Mylives value
			            // unchanged.
			            if(bean.getCode()==0){
			                MainApplication.Mylives=bean.getData();
			            }

			           }

			           @Override
			           protected void handleError(HttpException error, String msg) {
			           }
			        };
		HttpRequestParams params = new HttpRequestParams(requestMethod, requestUrl, requestCallBack) ;
		com.torrevan.framework.http.request.HttpRequest.send(params); 
	}
}
