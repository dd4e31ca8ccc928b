/*
 * Static about screen whose only behaviour is closing itself when the back button is tapped.
 */
package com.galsadex.android.me.ui.activity.set;

import android.annotation.SuppressLint;
import android.view.View;

import com.galsadex.android.me.R;
import com.galsadex.android.me.bean.evenbus.CodeBean;
import com.galsadex.android.me.ui.base.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class AboutMeActivity extends BaseActivity {

	@Override
	public int getResLayoutId() {
		return R.layout.activity_about_me;
	}

	@Override
	protected void processLogic() {

		
	}

	@OnClick(R.id.setname_back_btn)
	@SuppressLint("NewApi")
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setname_back_btn:
			finish();
			break;

		}

	}

	@Override
	protected void findViews() {
		// Binds the @OnClick handler for the back button; without this call the button does
		// nothing.
		ViewUtils.inject(this);

	}

	@Override
	public void onEventMainThread(CodeBean code) {
		
		
	}

}
