package com.galsadex.android.me.ui.activity.main;

import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galsadex.android.me.R;
import com.galsadex.android.me.bean.evenbus.CodeBean;
import com.galsadex.android.me.model.main.ModleWelcome;
import com.galsadex.android.me.ui.base.BaseActivity;
import com.galsadex.android.me.utils.publics.GetIphoneInfoUtil;

/**
 * Splash screen (launcher). ModleWelcome loads the app configuration and reads the login and
 * first-open state; after 3 s GoToNext opens AdvertActivity, which routes on from there.
 */
public class Welcome extends BaseActivity {

	private ModleWelcome modle;

	@Override
	public int getResLayoutId() {
		return -1;
	}

	/**
	 * The app icon in the middle of the screen.
	 */
	@Override
	protected View getResLayoutView() {
		FrameLayout layout = new FrameLayout(this);
		ImageView image = new ImageView(this);
		image.setImageResource(R.drawable.ic_launcher);
		layout.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		return layout;
	}

	@Override
	protected void findViews() {

	}

	@Override
	protected void processLogic() {
		// The device and screen values go out with the configuration request, so they are read
		// first. Without the phone-state permission the device id stays unset.
		try {
			GetIphoneInfoUtil.GetIphoneInfo(this);
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		modle = new ModleWelcome(this);
		modle.GoToNext();
	}

	@Override
	public void onEventMainThread(CodeBean codeBean) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sends the task to the background instead of finishing, so the pending routing still
		// runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			moveTaskToBack(false);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
