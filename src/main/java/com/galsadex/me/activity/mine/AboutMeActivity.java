/*
 * Shows a fixed about screen from its layout; the only behaviour is the back button closing the
 * activity.
 */
package com.galsadex.me.activity.mine;

import android.annotation.SuppressLint;
import android.view.View;

import com.galsadex.android.me.R;
import com.galsadex.me.activity.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class AboutMeActivity extends BaseActivity {
	

	@Override
	public int getResLayoutId() {
		
		return R.layout.activity_about_me;
	}

	@Override
	protected void setListener() {	
	}
	
	@Override
	protected void processLogic() {
	}

	@OnClick({R.id.setname_back_btn})
	@SuppressLint("NewApi") public void onClick(View v){
		switch (v.getId()) {
		case R.id.setname_back_btn:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void findViews() {
		// The annotated onClick is bound to the back button only by this injection.
		ViewUtils.inject(this);
	}

}
