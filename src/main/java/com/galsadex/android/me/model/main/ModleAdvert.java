/*
 * Drives the launch advert screen. Construction starts a three-second timer. When it expires, or
 * earlier when JumpThis skips it, GoToNext runs once: it opens the welcome, main or login activity
 * and finishes the current one. SaveImage keeps the advert picture on disk in step with the advert
 * code held in BaseInfo, and ShowImage displays that file at half size or falls back to a bundled
 * drawable. For a user already logged in, GoToNext also refreshes the login over HTTP, copies the
 * stored user into BaseInfo, and logs into XMPP on a background thread, reporting through the
 * Handler.
 */
package com.galsadex.android.me.model.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.widget.ImageView;

import com.galsadex.android.me.MainApplication;
import com.galsadex.android.me.R;
import com.galsadex.android.me.api.UserApiBean;
import com.galsadex.android.me.bean.UserBean;
import com.galsadex.android.me.bean.UserEntity;
import com.galsadex.android.me.constant.BaseInfo;
import com.galsadex.android.me.ui.activity.main.FirstWelcomeActivity;
import com.galsadex.android.me.ui.activity.main.LoginActivity;
import com.galsadex.android.me.ui.activity.main.MainActivity;
import com.galsadex.android.me.ui.base.BaseActivity;
import com.galsadex.android.me.utils.httputil.DownloadUtil;
import com.galsadex.android.me.utils.httputil.HttpUtils;
import com.galsadex.android.me.utils.httputil.JsonUtils;
import com.galsadex.android.me.utils.publics.DateUtils;
import com.galsadex.android.me.utils.publics.IOUtils;
import com.galsadex.android.me.utils.publics.LocationUserUtil;
import com.galsadex.android.me.utils.publics.SharePreferenceUtil;
import com.galsadex.android.me.utils.xmpp.XmppConnectionTool;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 启动广告界面的业务逻辑类
 * 
 */
public class ModleAdvert implements IAdvert {

	/**
	 * Single-use timer; it is cancelled before navigation, so nothing else can be scheduled on it
	 * after GoToNext has run.
	 */
	public Timer time = new Timer();
	TimerTask task;
	Intent intent;
	BaseActivity context;
	Handler h;
	/**
	 * Message codes sent to the Handler after the XMPP login attempt; ModleLogin uses the same two
	 * values.
	 */
	private final int LOGINXMPPSUCCESS = 1008;// xmpp登陆成功
	private final int LOGINXMPPFAIL = 1009;// xmpp登陆失败

	/**
	 * 启动广告页构造函数
	 * 
	 * @param context
	 *            上下文对象
	 * @param h
	 *            handle对象
	 */
	public ModleAdvert(BaseActivity context, Handler h) {
		super();
		this.context = context;
		// The timer starts before h is assigned; h is read only later, from Loginxmpp, after the
		// three-second delay has passed.
		IsLogin();
		this.h = h;
	}

	/**
	 * 逻辑：延时3秒后根据登陆状态跳转相应界面
	 */
	@Override
	public void IsLogin() {
		task = new TimerTask() {

			@Override
			public void run() {
				// Cancelling the whole Timer stops its background thread once this one-shot task
				// has fired.
				time.cancel();
				GoToNext();
			}
		};
		// Fires after 3000 ms unless JumpThis ends it earlier.
		time.schedule(task, 3000);

	}

	@Override
	public void SaveImage() {
		// Downloads BaseInfo.Advreturl to ADVERT_PATH in three cases: no code stored yet, a stored
		// code that differs from BaseInfo.Advretcode, or the same code with the file gone. The
		// same code with the file present does nothing.
		if (SharePreferenceUtil.contains(MainApplication.getInstance(), BaseInfo.SharePreName_AdvertCode)) {
			String oldcode = (String) SharePreferenceUtil.getString(MainApplication.getInstance(),
					BaseInfo.SharePreName_AdvertCode, "-1");
			// Compared ignoring case, so codes that differ only in letter case count as the same
			// advert.
			if (!oldcode.equalsIgnoreCase(BaseInfo.Advretcode)) {
				// 保存每次找到最新的那次启动广告码
				SharePreferenceUtil.setValue(MainApplication.getInstance(), BaseInfo.SharePreName_AdvertCode,
						BaseInfo.Advretcode);
				DownloadUtil.Download(BaseInfo.Advreturl, BaseInfo.ADVERT_PATH);
			} else {
				if (!IOUtils.isExists(BaseInfo.ADVERT_PATH)) {
					DownloadUtil.Download(BaseInfo.Advreturl, BaseInfo.ADVERT_PATH);
				}
			}
		} else {
			SharePreferenceUtil.setValue(MainApplication.getInstance(), BaseInfo.SharePreName_AdvertCode,
					BaseInfo.Advretcode);
			DownloadUtil.Download(BaseInfo.Advreturl, BaseInfo.ADVERT_PATH);
		}
	}

	@Override
	public void JumpThis() {
		// TimerTask.cancel returns true only if the task had not yet run, so a skip after the
		// timer fired does nothing and GoToNext never runs twice.
		if (task.cancel()) {
			time.cancel();
			GoToNext();
		}

	}

	/**
	 * 跳转下一个逻辑 首先检测是否是首次打开 其次登陆第二
	 */
	@Override
	public void GoToNext() {
		if (BaseInfo.IsFirstOpen) {
			intent = new Intent(context, FirstWelcomeActivity.class);
			context.startActivity(intent);
		} else {
			if (BaseInfo.IsLogin) {
				intent = new Intent(context, MainActivity.class);
				context.startActivity(intent);

				// 实现登陆后刷新一次captcha
				UserEntity user = LocationUserUtil.GetUser();
				// Only starts the asynchronous refresh with the stored phone number and captcha;
				// SaveInfo and Loginxmpp do not wait for its answer.
				Login(user.getMsisdn(), user.getCaptcha());
				SaveInfo(user);

				Loginxmpp(user);
			} else {
				intent = new Intent(context, LoginActivity.class);
				context.startActivity(intent);
			}
		}
		// Reached in every branch, so the advert screen is removed and Back does not return to it.
		context.finish();
	}

	/**
	 * 刷新captcha
	 * 
	 * @param PhoneNum
	 * @param Captcha
	 */
	public void Login(String PhoneNum, String Captcha) {
		String url = UserApiBean.Login(PhoneNum, Captcha);
		HttpUtils.getbase(url, new HttpUtils.HttpCallback() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onError(String msg) {
				super.onError(msg);
			}

			@Override
			public void onSuccess(String data) {
				UserBean bean = JsonUtils.deserialize(data, UserBean.class);
				int code = bean.getCode();
				if (code == 0) {
					UserEntity user = bean.getData();
					// Stores server clock minus device clock, e.g. server 1000500 and device
					// 1000000 give 500, in whatever units both getters use; a non-zero code leaves
					// timeDiff unchanged.
					BaseInfo.timeDiff = user.getServertime() - DateUtils.getCurrentTime();
				}

			}
		});
	}

	/**
	 * 保存用户信息
	 * 
	 * @param user
	 *            实体对象
	 */
	private void SaveInfo(UserEntity user) {
		BaseInfo.Captcha = user.getCaptcha();
		BaseInfo.UserId = user.getId() + "";
		BaseInfo.base_user = user;
	}

	/**
	 * 登陆xmpp信息
	 * 
	 * @param user
	 */
	@Override
	public void Loginxmpp(final UserEntity user) {
		new Thread() {
			public void run() {
				// 登陆xmpp
				if (XmppConnectionTool.getInstance().intent(user)) {
					h.sendEmptyMessage(LOGINXMPPSUCCESS);
				} else {
					h.sendEmptyMessage(LOGINXMPPFAIL);
				}
			}
		}.start();
	}

	@Override
	public void ShowImage(ImageView re) {
		// Creates the parent folder if absent; mkdir makes only that single level.
		File mFolder = new File(BaseInfo.ME_PATH);
		if (!mFolder.exists()) {
			mFolder.mkdir();
		}

		File file = new File(BaseInfo.ADVERT_PATH);
		if (file != null) {
			if (file.exists()) {
				Bitmap bitmap = BitmapFactory.decodeFile(BaseInfo.ADVERT_PATH);
				Matrix m = new Matrix();
				// Halves each side, so a 1080×1920 file is shown as 540×960.
				m.postScale(0.5f, 0.5f);
				if (bitmap != null) {
					Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m,
							false);
					re.setImageBitmap(resizeBmp);
				} else {
					// decodeFile returns null for an unreadable or non-image file, so the bundled
					// advertimage is shown instead.
					re.setImageResource(R.drawable.advertimage);
				}
			} else {
				re.setImageResource(R.drawable.advertimage);
			}
		} else {
			re.setImageResource(R.drawable.advertimage);
		}

	}

}
