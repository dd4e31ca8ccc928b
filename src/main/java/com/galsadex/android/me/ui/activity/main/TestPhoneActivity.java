/*
 * Binds a phone number to a third-party account and then logs in. The launching intent's "info"
 * bundle supplies name, sex, avatar, thirdPartyAccount and value. The get-code button asks
 * TestPhoneModel for a code and starts a 60-second countdown on that button. The next button
 * submits the phone number and code through PangThird. The model reports back through mHandler,
 * which sets the button text and clickability, shows toasts, and on success starts the XMPP login
 * and opens MainActivity.
 */
package com.galsadex.android.me.ui.activity.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsadex.android.me.R;
import com.galsadex.android.me.bean.UserEntity;
import com.galsadex.android.me.bean.evenbus.CodeBean;
import com.galsadex.android.me.model.main.TestPhoneModel;
import com.galsadex.android.me.ui.base.BaseActivity;
import com.galsadex.android.me.utils.httputil.NetWorkUtils;
import com.galsadex.android.me.utils.publics.MyToastUtils;
import com.galsadex.android.me.utils.publics.PhoneNumUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

public class TestPhoneActivity extends BaseActivity {
	@ViewInject(R.id.testphone_iphone)
	private EditText textphone_iphone;
	@ViewInject(R.id.feedback_iphone)
	private EditText code_ed;
	@ViewInject(R.id.testphone_getcode)
	private Button testphone_getcode;
	@ViewInject(R.id.testphone_next)
	private Button testphone_next;
	@ViewInject(R.id.back_btn)
	private ImageView back_btn;
	@ViewInject(R.id.tv)
	private TextView tv;

	/**
	 * Copied from the "info" bundle; value and thirdPartyAccount are passed on to every model
	 * request.
	 */
	private String name, sex, avatar, thirdPartyAccount, value;

	private TimeCount time;
	private Intent intent;
	private Bundle b;

	private String iphone;
	private String captcha;
	/**
	 * Values of msg.what that mHandler switches on; any other value falls to the default case and
	 * does nothing.
	 */
	private final int GETCODESUCCESS = 1000;
	private final int GETCODEFail = -1;
	private final int PHONELOGINSUCCESS = 1001;
	private final int PHONELOGINFAIL = -2;
	private final int LOGINING = 1002;
	private final int BANGPHONENUM = 1003;
	private final int LOGINXMPPSUCCESS = 1008;
	private final int LOGINXMPPFAIL = 1009;

	private String password;
	private UserEntity user;
	private String userid;
	TestPhoneModel modle;

	@Override
	protected void findViews() {
		ViewUtils.inject(this);
	}

	@Override
	public int getResLayoutId() {
		return R.layout.activity_test_phone;
	}

	@Override
	protected void processLogic() {
		// 60000 ms in total with a tick every 1000 ms; each tick shows millisUntilFinished / 1000
		// on the button, so 59500 ms left shows 59.
		time = new TimeCount(60000, 1000);
		intent = getIntent();
		// The intent must carry an "info" bundle; without it b is null and the next line throws.
		b = intent.getBundleExtra("info");
		name = b.getString("name");
		sex = b.getString("sex");
		avatar = b.getString("avatar");
		thirdPartyAccount = b.getString("thirdPartyAccount");
		value = b.getString("value");
		// mHandler is a field initializer, so it already exists when the model receives it here.
		modle = new TestPhoneModel(this, mHandler);
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case GETCODEFail:
				MyToastUtils.showToast(TestPhoneActivity.this, "获取验证码失败");
				// Calling onFinish restores the button at once, and cancel stops further ticks;
				// without cancel the next onTick would disable the button again.
				time.onFinish();
				time.cancel();
				break;
			case PHONELOGINSUCCESS:
				// msg.obj must be a Bundle holding a serializable "user"; if either is missing the
				// screen stays as it is.
				Bundle b = (Bundle) msg.obj;
				if (b != null) {
					user = (UserEntity) b.getSerializable("user");
					if (user != null) {
						// 登陆xmpp
						modle.LoginXmpp(user.getId() + "", captcha, user);

						Intent intent = new Intent(TestPhoneActivity.this,
								MainActivity.class);
						startActivity(intent);
						finish();
					}
				}
				break;
			case PHONELOGINFAIL:
				MyToastUtils.showToast(TestPhoneActivity.this, "登录失败");
				testphone_next.setText("登陆");
				IsCheck(true);
				break;
			// Both buttons are disabled while logging in, so a second submit cannot start until a
			// failure or BANGPHONENUM re-enables them.
			case LOGINING:
				testphone_next.setText("正在登录中..");
				IsCheck(false);
				break;
			case BANGPHONENUM:
				testphone_next.setText("登陆");
				IsCheck(true);
				MyToastUtils.showToast(TestPhoneActivity.this, "需要绑定手机号");
				break;

			case LOGINXMPPSUCCESS:
				CodeBean code = new CodeBean();
				code.setCode(5001);
				// Posts a CodeBean with code 5001 on the default EventBus for whatever subscribers
				// are registered.
				EventBus.getDefault().post(code);
				break;

			default:
				break;
			}
		}

	};

	/**
	 * 开关
	 */
	public void IsCheck(Boolean b) {
		// The Boolean is unboxed here, so a null argument would throw.
		testphone_next.setClickable(b);
		testphone_getcode.setClickable(b);
	}

	@OnClick({ R.id.testphone_next, R.id.testphone_getcode, R.id.back_btn })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.testphone_getcode:
			if (NetWorkUtils.isConnected(this)) {
				// The number is read untrimmed here, while the next button trims it first.
				iphone = textphone_iphone.getText().toString();
				if (PhoneNumUtils.judgePhoneNums(iphone)) {
					modle.GetCode(iphone, value, thirdPartyAccount);
					// The countdown starts as soon as the request is sent; a GETCODEFail message
					// resets it.
					time.start();
				}
			} else {
				MyToastUtils.showToast(this, "联网失败,请检查网络");
			}
			break;
		case R.id.testphone_next:
			iphone = textphone_iphone.getText().toString().trim();
			captcha = code_ed.getText().toString().trim();
			// The phone number is checked first, so when both inputs are invalid only the phone
			// toast appears.
			if (PhoneNumUtils.judgePhoneNums(iphone)) {
				if (PhoneNumUtils.isYanZM(captcha, 4, this)) {
					modle.PangThird(value, thirdPartyAccount, iphone, captcha);
				} else {
					MyToastUtils.showToast(this, "请输入有效的验证码");
				}
			} else {
				MyToastUtils.showToast(this, "请输入有效的手机号");
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 计时器
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时开始
			tv.setVisibility(View.VISIBLE);
			testphone_getcode.setClickable(false);
			testphone_getcode.setText(millisUntilFinished / 1000 + "秒");// 把数字显示按钮子上呀
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Runs when the 60 seconds end, and also when mHandler calls it after a failed code
			// request.
			tv.setVisibility(View.INVISIBLE);
			testphone_getcode.setText("重新证码");
			testphone_getcode.setClickable(true);
		}
	}

	@Override
	protected void onDestroy() {
		// Stops ticks that would touch views after destruction; time is null if processLogic never
		// ran.
		if (time != null) {
			time.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onEventMainThread(CodeBean code) {
	}
}
