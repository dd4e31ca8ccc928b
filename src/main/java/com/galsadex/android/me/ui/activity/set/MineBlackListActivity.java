/*
 * Shows the user's blacklist. A ModleBlackList built in processLogic receives the list view and
 * the swipe layout. The model is asked to search with an empty query on every onResume, so the
 * list is reloaded whenever the screen comes back to the front. onItemClick first checks the
 * global BaseInfo.ISNETCONTEXT flag and shows a no-network toast when it is false. Otherwise, when
 * list is set, it passes the entry at the tapped position to UserHomeActivity under the extra
 * user.
 */
package com.galsadex.android.me.ui.activity.set;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galsadex.android.me.R;
import com.galsadex.android.me.bean.UserEntity;
import com.galsadex.android.me.bean.evenbus.CodeBean;
import com.galsadex.android.me.constant.BaseInfo;
import com.galsadex.android.me.model.set.ModleBlackList;
import com.galsadex.android.me.ui.activity.mine.UserHomeActivity;
import com.galsadex.android.me.ui.base.BaseActivity;
import com.galsadex.android.me.ui.myview.SwipeRefreshAndMoreLoadLayout;
import com.galsadex.android.me.utils.publics.MyToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

public class MineBlackListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	@ViewInject(R.id.blist_list)
	private ListView lv;
	@ViewInject(R.id.black_swip)
	private SwipeRefreshAndMoreLoadLayout black_swip;

	private List<UserEntity> list;

	private ModleBlackList modle;

	@Override
	public int getResLayoutId() {
		return R.layout.activity_mine_blacklist;
	}

	@Override
	protected void processLogic() {
		
		// The model gets both the list view and the swipe layout, so loading and refreshing are
		// handled inside it.
		modle = new ModleBlackList(this, lv, black_swip);
	}

	@Override
	protected void findViews() {
		ViewUtils.inject(this);

	}

	@Override
	public void onEventMainThread(CodeBean code) {

	}

	@OnClick({ R.id.blist_back_btn })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.blist_back_btn:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (!BaseInfo.ISNETCONTEXT) {
			MyToastUtils.showNoNet(this);
			return;
		}
		// Nothing is opened while list is null.
		if (null != list) {
			Intent in = new Intent(this, UserHomeActivity.class);
			in.putExtra("user", list.get(position));
			startActivity(in);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// An empty query is passed on each resume, including the first one, so the initial load
		// happens here and not in processLogic.
		modle.Search("");
	}
}
