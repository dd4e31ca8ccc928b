/*
 * Shows a searchable list of liked or contributed entries for one user, backed by ModleLikeList.
 * Callers start it through ToGiveActivity, which packs the title, the like flag and the user id
 * into intent extras. Each onResume reads those extras back, builds a new model with its sixth
 * argument set to false, and runs Search with an empty query. It also shows the title.
 */
package com.galsadex.android.me.ui.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galsadex.android.me.R;
import com.galsadex.android.me.bean.evenbus.CodeBean;
import com.galsadex.android.me.model.mine.ModleLikeList;
import com.galsadex.android.me.ui.base.BaseActivity;
import com.galsadex.android.me.ui.myview.SwipeRefreshAndMoreLoadLayout;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class GiveActivity extends BaseActivity {

	@ViewInject(R.id.contribut_main_tv)
	private TextView tvTitle;
	@ViewInject(R.id.contribut_lv)
	private ListView lvFollow;
	@ViewInject(R.id.nothing)
	private TextView nodata;
	@ViewInject(R.id.give_swip)
	private SwipeRefreshAndMoreLoadLayout swipe;
	@Override
	public int getResLayoutId() {
		return R.layout.activity_contribution;
	}

	@Override
	protected void findViews() {
		ViewUtils.inject(this);
	}

	@Override
	protected void processLogic() {

	}
	private ModleLikeList modle;
	/**
	 * These three are static, so they are shared by every instance of this screen, and each
	 * onResume overwrites them with the current intent's values.
	 */
	private static Boolean isLike;
	private static String userid;
	private static String title;
	@Override
	public void onEventMainThread(CodeBean code) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The keys "isLike", "userid" and "title" must match those written in ToGiveActivity. An
		// extra that was never put makes these reads return null.
		isLike = (Boolean) getIntent().getSerializableExtra("isLike");
		userid = getIntent().getStringExtra("userid");
		title = getIntent().getStringExtra("title");
		
		// A new model is built on every resume, so returning to the screen reloads the list from
		// scratch through Search("").
		modle = new ModleLikeList(this, lvFollow, swipe, isLike, userid, false,nodata);
		
		modle.Search("");
		tvTitle.setText(title);
	}
	/**
	 * Static launcher that keeps the extra keys in one place. The context passed in starts the
	 * activity directly.
	 */
	public static void ToGiveActivity(Context contex,String newtitle,Boolean IsLike,String newuserid)
	{
		Intent intent = new Intent(contex,GiveActivity.class);
		intent.putExtra("isLike", IsLike);
		intent.putExtra("userid", newuserid);
		intent.putExtra("title", newtitle);
		contex.startActivity(intent);
	}
	@OnClick({ R.id.contribut_back_btn })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.contribut_back_btn:
			finish();
			break;
			
		}
	}
}
