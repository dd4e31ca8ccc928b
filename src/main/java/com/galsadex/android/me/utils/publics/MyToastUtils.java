/*
 * Shows a custom toast at the top of the screen. One static Toast is reused; each call gives it a
 * freshly inflated layout holding the text and starts an animation on that layout. A handler task
 * then cancels the toast 2000 ms later. Each call first removes any pending cancel, so a quick
 * second call restarts the two-second window instead of being cut short by the first call's timer.
 */
package com.galsadex.android.me.utils.publics;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.galsadex.android.me.R;

public class MyToastUtils {
	private static Toast mToast;
	// 当前是Handler默认的消息队对应的主线程
	private static Handler mHandler = new Handler();
	/**
	 * Posted by showToast only after mToast has been assigned, so mToast is non-null when this
	 * runs.
	 */
	private static Runnable hideToastTask = new Runnable() {
		public void run() {
			mToast.cancel();
		}
	};

	public static void showToast(Context mContext, String str) {
		View layout = LayoutInflater.from(mContext).inflate(
				R.layout.mytoast_view, findViewById(R.id.toast_layout));
		TextView title = (TextView) layout.findViewById(R.id.toast_tv);
		Animation anim = AnimationUtils.loadAnimation(mContext,
				R.anim.pophidden_anim);
		title.setText(str);
		mHandler.removeCallbacks(hideToastTask);
		if (mToast == null) {
			mToast = new Toast(mContext);
		}
		mToast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
		mToast.setDuration(Toast.LENGTH_LONG);
		mToast.setView(layout);
		mHandler.postDelayed(hideToastTask, 2000);
		layout.startAnimation(anim);
		mToast.show();
	}

	/**
	 * Always returns null, so the toast layout is inflated with no parent view.
	 */
	private static ViewGroup findViewById(int toastLayout) {
		return null;
	}

	/**
	 * 无网络时的提示
	 */
	public static void showNoNet(Context context) {
		showToast(context, R.string.no_net);
	}

	public static void showToast(Context context, int resId) {
		showToast(context, context.getResources().getString(resId));
	}

}
