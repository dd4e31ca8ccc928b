/*
 * Lets a user who signed in through a third-party account attach a phone number: it requests an
 * SMS code, binds the account with the phone and code, then logs in with them. processLogic reads
 * profile fields from the launching Intent's "info" Bundle, and these fields travel with the code
 * request. A successful bind callback chains into NetLogin, which connects XMPP, opens
 * MainActivity, fetches the live list into MainApplication and closes this screen. TimeCount locks
 * the get-code button for one minute after each valid request.
 */
package com.galsadex.me.activity.withdraw;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.galsadex.android.me.R;
import com.galsadex.me.APIManager.LiveApiBean;
import com.galsadex.me.APIManager.UserApiBean;
import com.galsadex.me.MainApplication;
import com.galsadex.me.activity.BaseActivity;
import com.galsadex.me.activity.MainActivity;
import com.galsadex.me.bean.BaseBean;
import com.galsadex.me.bean.UserBean;
import com.galsadex.me.bean.UserEntity;
import com.galsadex.me.bean.UserLiveListBean;
import com.galsadex.me.service.MeChatService;
import com.galsadex.me.utils.MyToastUtils;
import com.galsadex.me.utils.NetWorkUtils;
import com.galsadex.me.utils.PhoneNumUtils;
import com.galsadex.me.utils.xmpp.XmppConnectionTool;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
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

public class TestPhoneActivity extends BaseActivity {
	@ViewInject(R.id.feedback_iphone)
	private EditText code_ed;
	@ViewInject(R.id.testphone_getcode)
	private Button testphone_getcode;

	@ViewInject(R.id.testphone_next)
	private Button testphone_next;


	@ViewInject(R.id.testphone_iphone)
	private EditText textphone_iphone;
	@ViewInject(R.id.tv)
	private TextView tv;
	@ViewInject(R.id.back_btn)
	private ImageView back_btn;
	/**
	 * Countdown that locks the get-code button; created in processLogic and cancelled in onDestroy
	 * so no ticks reach the views after the activity is gone.
	 */
	private TimeCount time;
	private String iphone;
	private String captcha;
	private UserEntity user;
	private Intent intent;
	private Bundle infoBundle;
	private String userid;

	private String name;
	private String avatar;
	private String sex;
	private String password;
	/**
	 * value and thirdPartyAccount come from the "info" Bundle and are sent both with the SMS
	 * request and, as key and value, with the bind request.
	 */
	private String value;
	private String thirdPartyAccount;
	@Override
	protected void findViews() {
		ViewUtils.inject(this);
	}

	@Override
	public int getResLayoutId() {
		return R.layout.activity_test_phone;
	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void processLogic() {
		// 60000 ms in total with 1000 ms ticks, so the button shows a per-second countdown for one
		// minute.
		time = new TimeCount(60000, 1000);//构造CountDownTimer对象
		intent = getIntent();
		// The launching Intent must carry an "info" Bundle; the reads below use it with no null
		// check.
		infoBundle = intent.getBundleExtra("info");
		name = infoBundle.getString("name");
		sex = infoBundle.getString("sex");
		avatar = infoBundle.getString("avatar");
		thirdPartyAccount = infoBundle.getString("thirdPartyAccount");
		value = infoBundle.getString("value");

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (time != null) {
			time.cancel();
		}
	}

	@OnClick({ R.id.back_btn, R.id.testphone_getcode, R.id.testphone_next })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			this.finish();
			break;
		case R.id.testphone_getcode:
			if (NetWorkUtils.isConnected(this)) {
				iphone = textphone_iphone.getText().toString();
				boolean istrue = PhoneNumUtils.judgePhoneNums(iphone, this);
				if (istrue) {
					// The timer starts as soon as the number passes validation, before the server
					// replies, so a request that fails still locks the button for the full minute.
					time.start();
					NetGetCode(iphone);

				}
			} else {
				MyToastUtils.showToast(this, "联网失败,请检查网络");
			}
			break;
		case R.id.testphone_next:
			iphone = textphone_iphone.getText().toString().trim();
			captcha = code_ed.getText().toString().trim();
			// Number and captcha are trimmed, then checked in order, so a bad number is reported
			// before the captcha is looked at.
			if (PhoneNumUtils.judgePhoneNums(iphone, this)) {
				if (PhoneNumUtils.isYanZM(captcha, 4, this)) {
					// Argument order matters: value is passed as the key parameter and
					// thirdPartyAccount as the value parameter of boundingThirdPartAccount.
					boundingThirdPartAccount(iphone, captcha,value,
							thirdPartyAccount);

				} else {
					MyToastUtils.showToast(this, "请输入有效的验证码");
				}
			} else {
				MyToastUtils.showToast(this, "请输入有效的手机号");
			}
			break;
		}
	}

	/**
	 * 获取验证码
	 *
	 * @param mobile
	 *            电话号码
	 */
	public void NetGetCode(String mobile) {

		HttpRequest.HttpMethod requestMethod = HttpRequest.HttpMethod.GET;
		// The profile fields from the Bundle travel with the send-SMS request; two of its slots
		// are filled with empty strings.
		String requestUrl = UserApiBean.sendsms(mobile, value,thirdPartyAccount, "", name, "", sex);
		HttpRequestCallBack<BaseBean> requestCallBack = new HttpRequestCallBack<BaseBean>(
				new JsonParser(), BaseBean.class) {
			@Override
			protected void handleResult(HttpResponseInfo<BaseBean> response) {
				BaseBean user = response.result;
				// Only a nonzero code shows a toast, with the server description appended; success
				// is silent because the countdown is already running.
				if (user.getCode() != 0) {
					MyToastUtils.showToast(TestPhoneActivity.this, "获取验证码失败"
							+ user.getDescription());
				}
			}

			@Override
			protected void handleError(HttpException error, String msg) {
				MyToastUtils.showToast(TestPhoneActivity.this, "联网失败" + msg);
			}
		};
		HttpRequestParams params = new HttpRequestParams(requestMethod,
				requestUrl, requestCallBack);
		com.torrevan.framework.http.request.HttpRequest.send(params);
	}
	public void boundingThirdPartAccount(final String username, final String captcha,
										 String key, String value) {
		// The next button stays disabled while the bind and login run; any failure path here or in
		// NetLogin re-enables it, and a successful login finishes the activity instead.
		testphone_next.setText("正在登录中..");
		testphone_next.setClickable(false);

		HttpRequest.HttpMethod requestMethod = HttpRequest.HttpMethod.GET;
		String requestUrl = UserApiBean.boundingThirdPartAccount(
				username, captcha, key, value);
		HttpRequestCallBack<BaseBean> requestCallBack = new HttpRequestCallBack<BaseBean>(
				new JsonParser(), BaseBean.class) {
			@Override
			protected void handleResult(HttpResponseInfo<BaseBean> response) {
				BaseBean user = response.result;
				// The code and description are read but not checked, so login proceeds whatever
				// the bind response says.
				user.getCode();

				user.getDescription();
				NetLogin(username,captcha);
			}

			@Override
			protected void handleError(HttpException error, String msg) {
				testphone_next.setText("登录");
				testphone_next.setClickable(true);
			}
		};
		HttpRequestParams params = new HttpRequestParams(requestMethod,
				requestUrl, requestCallBack);
		com.torrevan.framework.http.request.HttpRequest.send(params);
	}
	/**
	 * 登录
	 *
	 * @param iphone
	 * @param captcha
	 */
	private void NetLogin(final String iphone, final String captcha) {
		// Login uses xUtils HttpUtils directly and parses the raw response with fastjson into
		// UserBean.
		String url = UserApiBean.Login(iphone, captcha);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// 获取用户数据
						UserBean userb = JSON.parseObject(responseInfo.result,
								UserBean.class);
						int code = userb.getCode();
						userb.getDescription();
						if (code == 0) {
							// The returned entity is filled with the phone and captcha used to log
							// in before it is passed to XmppConnectionTool, whose boolean result
							// decides whether MainActivity is entered.
							user = userb.getData();
							user.setMsisdn(iphone);
							user.setCaptcha(captcha);
							// 登录xmpp
							boolean isOK = XmppConnectionTool.getInstance()
									.intent(user);

							Intent intent = new Intent(TestPhoneActivity.this,
									MeChatService.class);
							if (isOK) {
								Intent i = new Intent(TestPhoneActivity.this,
										MainActivity.class);
								startActivity(i);
								// The live-list request is sent before finish; its callback writes
								// only to MainApplication, not to this activity's views.
								requestUserLiveList();
								finish();

							} else {
								testphone_next.setText("登录");
								testphone_next.setClickable(true);

								MyToastUtils.showToast(TestPhoneActivity.this, "登录失败,请重新登录");
							}

						} else if (code == 1003) {
							// Code 1003 gets its own captcha-error message; any other nonzero code
							// shows the number itself, so 500 gives "登录失败500".
							testphone_next.setText("登录");
							MyToastUtils.showToast(TestPhoneActivity.this, "登录失败,验证码错误");
							testphone_next.setClickable(true);
						} else {
							testphone_next.setText("登录");
							testphone_next.setClickable(true);
							MyToastUtils.showToast(TestPhoneActivity.this, "登录失败"
									+ code);
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						testphone_next.setText("登录");
						testphone_next.setClickable(true);
						MyToastUtils.showToast(TestPhoneActivity.this, "联网失败"
								+ msg);

					}
				});

	}

	// 请求用户直播列表接口
	public void requestUserLiveList() {

		HttpRequest.HttpMethod requestMethod = HttpRequest.HttpMethod.GET;
		// The user id and captcha are read from MainApplication, with the user id passed twice and
		// the literals 1 and 999 as given.
		String requestUrl = LiveApiBean.requestUserLiveList(
				MainApplication.UserId, MainApplication.Captcha,
				MainApplication.UserId, 1, 999);
		HttpRequestCallBack<UserLiveListBean> requestCallBack = new HttpRequestCallBack<UserLiveListBean>(
				new JsonParser(), UserLiveListBean.class) {
			@Override
			protected void handleResult(HttpResponseInfo<UserLiveListBean> response) {
				UserLiveListBean bean = response.result;
				int code = bean.getCode();
				if (code == 0) {
					// Only code 0 replaces MainApplication.Mylives; errors and other codes leave
					// it as it was.
					MainApplication.Mylives = bean.getData();
				}
			}

			@Override
			protected void handleError(HttpException error, String msg) {
			}
		};
		HttpRequestParams params = new HttpRequestParams(requestMethod,
				requestUrl, requestCallBack);
		com.torrevan.framework.http.request.HttpRequest.send(params);
	}
	/**
	 * Drives the get-code button while the SMS code is pending: each tick shows the whole seconds
	 * left and blocks clicks, and the finish re-enables the button with retry text and hides tv.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			tv.setVisibility(View.INVISIBLE);
			testphone_getcode.setText("重新证码");
			testphone_getcode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			tv.setVisibility(View.VISIBLE);
			testphone_getcode.setClickable(false);
			// Integer division truncates, so 42500 ms left shows "42秒".
			testphone_getcode.setText(millisUntilFinished / 1000 + "秒");
		}
	}
}
