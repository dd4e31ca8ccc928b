/*
 * Shows the user's fans in a list screen, with the work of loading the list handed to ModleFans.
 * findViews fills the @ViewInject fields through xUtils, and processLogic then gives those views
 * to the model. That means processLogic depends on findViews having already run. The back button
 * closes the screen and the add icon opens SearchActivity.
 */
package com.galsadex.android.me.ui.activity.mine;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galsadex.android.me.R;
import com.galsadex.android.me.bean.evenbus.CodeBean;
import com.galsadex.android.me.model.mine.ModleFans;
import com.galsadex.android.me.ui.activity.main.SearchActivity;
import com.galsadex.android.me.ui.base.BaseActivity;
import com.galsadex.android.me.ui.myview.SwipeRefreshAndMoreLoadLayout;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class FansActivity extends BaseActivity {

	@ViewInject(R.id.follow_main_tv)
	private TextView follow_main_tv;
	
	@ViewInject(R.id.follow_list)
	private ListView lvFollow;
	@ViewInject(R.id.follow_swip)
	private SwipeRefreshAndMoreLoadLayout follow_swip;
	@ViewInject(R.id.follow_add)
	private ImageView adduser;
	@ViewInject(R.id.nothing)
	private TextView nothing;
	
	@Override
	public int getResLayoutId() {
		return R.layout.activity_fans;
	}

	@Override
	protected void findViews() {
		ViewUtils.inject(this);
	}

	@Override
	protected void processLogic() {
		
		// The model gets the list, the swipe refresh/load-more container and the "nothing" text
		// view. It is built only once here and never refreshed from onResume, unlike
		// FollowActivity.
		modle = new ModleFans(this,lvFollow,follow_swip,nothing);
	}

	private ModleFans modle;
	@Override
	public void onEventMainThread(CodeBean code) {
		
	}

	@OnClick({
		R.id.follow_back_btn,
		R.id.follow_add,
	})
	public void onClick(View view) {
		// Both ids are bound by the @OnClick annotation above, so any other id falls through
		// without action.
		switch (view.getId()) {
		case R.id.follow_back_btn:
			finish();
			break;
		case R.id.follow_add:
			Intent intent = new Intent(FansActivity.this,SearchActivity.class);
			startActivity(intent);
			break;
		}
	}

	

}
