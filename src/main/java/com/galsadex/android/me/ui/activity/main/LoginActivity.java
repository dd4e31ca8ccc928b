/*
 * Handles phone-number and captcha login plus QQ, WeChat and Weibo login. The network work and
 * third-party calls are done by a ModleLogin that reports back through mHandler message codes. A
 * successful phone login starts the chat-server login with the user's id and captcha, then opens
 * MainActivity, and a BANGPHONENUM reply opens TestPhoneActivity to bind a phone number. A
 * 60-second TimeCount locks the get-code button while a code is pending, and a second back press
 * within two seconds sends the task to the background.
 */
package com.galsadex.android.me.ui.activity.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galsadex.android.me.R;
import com.galsadex.android.me.bean.UserEntity;
import com.galsadex.android.me.bean.evenbus.CodeBean;
import com.galsadex.android.me.model.main.ModleLogin;
import com.galsadex.android.me.ui.base.BaseActivity;
import com.galsadex.android.me.utils.publics.MyToastUtils;
import com.galsadex.android.me.utils.publics.PhoneNumUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import de.greenrobot.event.EventBus;

public class LoginActivity extends BaseActivity {
	/**
	 * Main-looper handler used only for the two-second back-press reset.
	 */
	private Handler mHandler1 = new Handler(Looper.getMainLooper());
	private ModleLogin loginmodle;
	private TimeCount time;
	@ViewInject(R.id.reg_btn_yzm)
	private Button reg_btn_yzm;
	@ViewInject(R.id.reg_edit_phoneNumb)
	private EditText reg_edit_phoneNumb;
	private String iphone;
	// 获取验证码
	private final int GETCODESUCCESS = 1000;
	/**
	 * The what values here must match those ModleLogin sends to mHandler; both failure codes are
	 * negative.
	 */
	private final int GETCODEFail = -1;
	// 登陆
	private final int PHONELOGINSUCCESS = 1001;
	private final int PHONELOGINFAIL = -2;
	private final int LOGINING = 1002;
	// 需要绑定手机号
	private final int BANGPHONENUM = 1003;
	// 登陆私信服务器
	private final int LOGINXMPPSUCCESS = 1008;
	/**
	 * LOGINXMPPFAIL has no case in mHandler, so that message is dropped.
	 */
	private final int LOGINXMPPFAIL = 1009;
	@ViewInject(R.id.reg_edit_yzm)
	private EditText reg_edit_yzm;
	@ViewInject(R.id.login_btn_regist)
	private TextView login_btn_regist;
	private String captcha;
	// 微信登陆
	@ViewInject(R.id.login_btn_wechat)
	private ImageView login_btn_wechat;
	// qq登录
	@ViewInject(R.id.login_btn_qq)
	private ImageView login_btn_qq;
	// 微博登录
	@ViewInject(R.id.login_btn_sina)
	private ImageView login_btn_sina;
	// 新浪的
	private SsoHandler mSsoHandler;


	@Override
	public int getResLayoutId() {
		return R.layout.activity_login;
	}

	private UserEntity user;

	@Override
	protected void processLogic() {
		//sina微博
		AuthInfo mAuthInfo = new AuthInfo(this, 
				"YOUR_WEIBO_APP_KEY", "http://sns.whalecloud.com",
				"email,direct_messages_read,direct_messages_write,"
						+ "friendships_groups_read,friendships_groups_write,"
						+ "statuses_to_me_read,follow_app_official_microblog,"
						+ "invitation_write");
		// Kept in a field so onActivityResult can pass the Weibo authorization result back to it.
		mSsoHandler = new SsoHandler(this, mAuthInfo);
		
		loginmodle = new ModleLogin(this, mHandler, mSsoHandler);
		// 60000 ms in 1000 ms steps, so the code button counts down from about 60 seconds with one
		// tick per second.
		time = new TimeCount(60 * 1000, 1000);
	}

	@SuppressLint("NewApi")
	@Override
	protected void findViews() {
		// On SDK levels above 9 the thread policy is replaced by one permitting everything, so
		// StrictMode no longer flags disk or network work on the main thread.
		if(Build.VERSION.SDK_INT>9){
             StrictMode.ThreadPolicy policy=new StrictMode.ThreadPolicy.Builder().permitAll().build();
             StrictMode.setThreadPolicy(policy);
       }
		// Fills the @ViewInject fields and binds the @OnClick method; the buttons are null until
		// this runs.
		ViewUtils.inject(this);

	}

	@OnClick({ R.id.reg_btn_yzm, R.id.login_btn_regist,R.id.login_btn_wechat,
		R.id.login_btn_qq, R.id.login_btn_sina })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reg_btn_yzm:
			iphone = reg_edit_phoneNumb.getText().toString();
			// An invalid number does nothing here: the timer is not started and no code is
			// requested.
			if (PhoneNumUtils.judgePhoneNums(iphone)) {
				time.start();
				loginmodle.GetCode(iphone);
			}
			break;
		case R.id.login_btn_regist:
			iphone = reg_edit_phoneNumb.getText().toString().trim();
			captcha = reg_edit_yzm.getText().toString().trim();
			// The captcha is also kept in the field because a later PHONELOGINSUCCESS passes it to
			// LoginXmpp.
			loginmodle.LoginMe(iphone, captcha);
			break;
		case R.id.login_btn_wechat:
			// The id passed to CallThirdLogin follows the button: 2 for WeChat, 1 for QQ and 3 for
			// Weibo.
			loginmodle.CallThirdLogin(2);
			break;
		case R.id.login_btn_qq:
			loginmodle.CallThirdLogin(1);
			break;
		case R.id.login_btn_sina:
			loginmodle.CallThirdLogin(3);
			break;
		}
	}


	@Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
        super.onActivityResult(requestCode, resultCode, data);  
        // SSO 授权回调  
        if (mSsoHandler != null) {  
            // Every result goes to the Weibo handler first, whatever its request code.
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);  
        }  
        
		switch (requestCode) {
		// Request code 11101 hands the returned Intent to loginmodle.GetQQInfo.
		case 11101:
			loginmodle.GetQQInfo(data);
			break;
		}
    }  
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			reg_btn_yzm.setBackgroundResource(R.drawable.register_btn_yzm);
			reg_btn_yzm.setText("重新获取验证码");
			reg_btn_yzm.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			reg_btn_yzm.setBackgroundResource(R.drawable.register_noyzm);
			reg_btn_yzm.setClickable(false);
			// Integer division drops the fraction, so 45300 ms left shows "45秒".
			reg_btn_yzm.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case GETCODESUCCESS:

				break;
			case GETCODEFail:
				MyToastUtils.showToast(LoginActivity.this, "获取验证码失败");
				// onFinish is called directly to restore the button at once, and cancel stops the
				// ticks that would lock it again.
				time.onFinish();
				time.cancel();
				break;

			// 登陆相关信息
			case PHONELOGINSUCCESS:
				Bundle bundle = (Bundle) msg.obj;
				// If the bundle or its "user" entry is missing, no navigation happens and the
				// screen is left as it is.
				if (bundle != null) {
					user = (UserEntity) bundle.getSerializable("user");
					if (user != null) {
						// The chat-server login starts before leaving, and its LOGINXMPPSUCCESS
						// reply becomes a CodeBean 5001 that MainActivity turns into starting
						// MeChatService.
						loginmodle.LoginXmpp(user.getId() + "", captcha, user);

						Intent intent = new Intent(LoginActivity.this,
								MainActivity.class);
						startActivity(intent);
						finish();
					}
				}
				break;

			case PHONELOGINFAIL:
				MyToastUtils.showToast(LoginActivity.this, "登录失败");
				login_btn_regist.setText("登陆");
				IsCheck(true);
				break;
			// 登陆中
			case LOGINING:
				login_btn_regist.setText("正在登录中..");
				IsCheck(false);
				break;
			case LOGINXMPPSUCCESS:
				CodeBean cb1=new CodeBean();
				cb1.setCode(5001);
				EventBus.getDefault().post(cb1);
				break;
			case BANGPHONENUM:
				login_btn_regist.setText("登陆");
				IsCheck(true);
				Bundle infomap=new Bundle();
				// msg.obj must be a Bundle here. Only thirdPartyAccount and value are copied from
				// it, the other entries are fixed, and the whole set goes to TestPhoneActivity as
				// the "info" extra.
				Bundle infoB=(Bundle) msg.obj;
				Intent intent = new Intent(LoginActivity.this,
						TestPhoneActivity.class);
				infomap.putString("thirdPartyAccount",infoB.getString("thirdPartyAccount"));
				infomap.putString("password","1234");
				infomap.putString("avatar","");
				infomap.putString("name","");
				infomap.putString("sex","");
				infomap.putString("value", infoB.getString("value"));
				intent.putExtra("info", infomap);
				startActivity(intent);
				MyToastUtils.showToast(LoginActivity.this, "需要绑定手机号");
				break;
			}
		};

	};

	@SuppressLint("ShowToast")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isKeyDown = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// A second press while the flag is still set cancels the pending reset and the toast,
			// then moves the task to the background rather than finishing.
			if (isOnKeyBacking) {
				mHandler1.removeCallbacks(onBackTimeRunnable);
				if (mBackToast != null) {
					mBackToast.cancel();
				}
				moveTaskToBack(false);
				isKeyDown = true;
			} else {
				isOnKeyBacking = true;
				if (mBackToast == null) {
					mBackToast = Toast.makeText(LoginActivity.this,
							"再按一次退出程序", Toast.LENGTH_LONG);
				}
				mBackToast.show();
				// After 2000 ms onBackTimeRunnable clears the flag, so the second press must come
				// within two seconds.
				mHandler1.postDelayed(onBackTimeRunnable, 2000);
				isKeyDown = true;
			}
			break;
		}
		// Other keys return false without calling super.
		return isKeyDown;
	}

	private Toast mBackToast;
	private boolean isOnKeyBacking;
	private Runnable onBackTimeRunnable = new Runnable() {

		@Override
		public void run() {
			isOnKeyBacking = false;
			if (mBackToast != null) {
				mBackToast.cancel();
			}
		}
	};

	/**
	 * Enables or disables all five buttons together and sets the login label to match, so no
	 * second login or code request can start while one is pending.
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

	@Override
	protected void onDestroy() {
		// Cancelling keeps onTick from touching the button after the activity is gone.
		if (time != null) {
			time.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onEventMainThread(CodeBean cb) {
		// EventBus events are forwarded unchanged to the model.
		loginmodle.onEventMainThread(cb);
	}

}
