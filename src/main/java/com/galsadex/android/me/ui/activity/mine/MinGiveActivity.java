/*
 * Works like GiveActivity, but appears as a panel anchored to the bottom of the screen at 90% of
 * its height. It passes true as ModleLikeList's sixth argument. ToGiveActivity packs the title,
 * the like flag and the user id into extras. Each onResume reads them back, builds a new model,
 * searches with an empty query and sets the title.
 */
package com.galsadex.android.me.ui.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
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

public class MinGiveActivity extends BaseActivity {

	@ViewInject(R.id.contribut_main_tv)
	private TextView tvTitle;
	@ViewInject(R.id.contribut_lv)
	private ListView lvFollow;
	@ViewInject(R.id.nothing)
	private TextView nothing;

	@ViewInject(R.id.give_swip)
	private SwipeRefreshAndMoreLoadLayout swipe;

	public static void ToGiveActivity(Context contex, String newtitle,
			Boolean IsLike, String newuserid) {
		// Uses the same extra keys that onResume reads below, so the two must stay in step.
		Intent intent = new Intent(contex, MinGiveActivity.class);
		intent.putExtra("isLike", IsLike);
		intent.putExtra("userid", newuserid);
		intent.putExtra("title", newtitle);
		contex.startActivity(intent);
	}

	@Override
	public int getResLayoutId() {
		// The window is resized here because getResLayoutId is the first hook this class overrides
		// that gets to touch the window. The height is the screen height times 0.9, cut down to an
		// int. For example, 1920 px gives 1728 px, and the width is the full screen width.
		getWindow().setGravity(Gravity.BOTTOM);
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.height = (int) (display.getHeight() * 0.9); // 高度设置为屏幕的0.9
		lp.width = display.getWidth(); // 宽度设置为屏幕
		getWindow().setAttributes(lp);
		return R.layout.activity_min_contribution;
	}

	@Override
	protected void findViews() {
		ViewUtils.inject(this);
		// Clears the translucent status bar flag after injection, so the bottom panel does not
		// draw under the status bar.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	}

	@Override
	protected void processLogic() {

	}

	private ModleLikeList modle;
	/**
	 * These are static and shared across instances; every resume replaces them.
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
		Intent data = getIntent();
		isLike = (Boolean) data.getSerializableExtra("isLike");
		userid = data.getStringExtra("userid");
		title = data.getStringExtra("title");
		// The true flag here is the only argument that differs from GiveActivity's model call.
		modle = new ModleLikeList(this, lvFollow, swipe, isLike, userid, true,nothing);

		// The empty query loads the unfiltered list every time the panel resumes.
		modle.Search("");
		tvTitle.setText(title);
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
