/*
 * Reacts to LogOut events from EventBus for one context. Code 0 shows a toast, clears the live
 * flag and opens a non-cancellable dialog while wiping the stored login data; code 1 shows a
 * network toast. When the context is an Activity, the instance unregisters itself from EventBus
 * and from the lifecycle callbacks once that activity is destroyed.
 */
package com.galsadex.me.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.galsadex.me.MainApplication;
import com.galsadex.me.activity.Login.LoginActivity;
import com.galsadex.me.bean.event.LogOut;

import de.greenrobot.event.EventBus;

import java.io.File;

/**
 * 处理账号被挤下
 */
public class LogOutUtils {
	private Context context;

	public LogOutUtils(Context context) {
		this.context = context;
		EventBus.getDefault().register(this);
		if (context instanceof Activity) {
			final Activity activity = (Activity) context;
			// Without this, EventBus would keep holding this object, and through it the activity,
			// after the activity is gone.
			activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
				@Override
				public void onActivityDestroyed(Activity a) {
					if (a == activity) {
						EventBus.getDefault().unregister(LogOutUtils.this);
						activity.getApplication().unregisterActivityLifecycleCallbacks(this);
					}
				}

				@Override
				public void onActivityCreated(Activity a, Bundle savedInstanceState) {
				}

				@Override
				public void onActivityStarted(Activity a) {
				}

				@Override
				public void onActivityResumed(Activity a) {
				}

				@Override
				public void onActivityPaused(Activity a) {
				}

				@Override
				public void onActivityStopped(Activity a) {
				}

				@Override
				public void onActivitySaveInstanceState(Activity a, Bundle outState) {
				}
			});
		}

	}

	/**
	 * EventBus calls a method with this name on the main thread, which the toast and the dialog
	 * need.
	 */
	public void onEventMainThread(LogOut LOG) {
		switch (LOG.getLog()) {
		// 账号异地
		case 0:
			MyToastUtils.showToast(context, "账号异地登录");
			MainApplication.IsLiveIng = false;
			dialog();
			break;
		// 网络不可用
		case 1:
			MyToastUtils.showToast(context, "网络不可用");
			break;
		default:
			break;
		}
	}

	DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Consumes the first back press so it cannot close the dialog; repeated key events are
			// passed on.
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0) {
				return true;
			} else {
				return false; // 默认返回 false
			}
		}
	};

	public void dialog() {
		Intent intent = new Intent(context, LoginActivity.class);
		// This cast throws ClassCastException unless the context given to the constructor is an
		// Activity.
		Activity context1 = (Activity) context;
		GetAndSetAttentUtils ad = new GetAndSetAttentUtils();
		AlertDialog a = new AlertDialog.Builder(context)
				.setTitle("下线通知")
				.setMessage("账号异地登录，请重新登录")
				.setOnKeyListener(keylistener)
				.setCancelable(false)
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						MainApplication.LogoutActivity(context);
					}
				}).create();
		a.show();
		// This cleanup runs right after show(), before the user taps the button; the button itself
		// only calls MainApplication.LogoutActivity.
		File file = new File(MainApplication.SD_ROOT, "me/head.jpg");
		if (file.isFile() && file.exists()) {
			file.delete();
		}
		MainApplication.RDPIDS.clear();
		SharePreferenceUtil.remove(context, "head");
		SharePreferenceUtil.remove(context, "islogin");
		ad.DeAllAttent();
	}

}
