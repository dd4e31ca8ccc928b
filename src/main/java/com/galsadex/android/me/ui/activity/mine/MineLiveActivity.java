/*
 * A two-page screen of the user's lives: a list fragment at position 0 and a large-picture
 * fragment at position 1, both built for BaseInfo.UserId. The fragments list is shared by the
 * pager adapter and the title setup, so initViewPager must run before initTiles. Page changes
 * check the matching radio button and move the ChatScllorTabView indicator. Clicking a title
 * TextView jumps the pager to its page.
 */
package com.galsadex.android.me.ui.activity.mine;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galsadex.android.me.R;
import com.galsadex.android.me.bean.evenbus.CodeBean;
import com.galsadex.android.me.constant.BaseInfo;
import com.galsadex.android.me.ui.base.BaseActivity;
import com.galsadex.android.me.ui.mfragment.lives.MineLiveBigPFragment;
import com.galsadex.android.me.ui.mfragment.lives.MineLiveListFragment;
import com.galsadex.android.me.ui.myview.tabview.ChatScllorTabView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

public class MineLiveActivity extends BaseActivity {

	MineLiveBigPFragment fragmentBig;
	MineLiveListFragment fragmentlive;
	
	@ViewInject(R.id.live_fm)
	private ViewPager viewPager;
	private ArrayList<Fragment> fragments;
	@ViewInject(R.id.live_btn_list)
	private RadioButton userhone_min;
	@ViewInject(R.id.live_btn_big)
	private RadioButton userhone_big;

	@ViewInject(R.id.live_btn_layout)
	private LinearLayout layout;

	private TextView[] titles;

	@ViewInject(R.id.live_btn_stv)
	private ChatScllorTabView scllorTabView;

	@Override
	public int getResLayoutId() {
		return R.layout.activity_mine_live;
	}

	@Override
	protected void findViews() {
		ViewUtils.inject(this);
	}

	@Override
	protected void processLogic() {
		// initTiles sizes its array from fragments, which is null until initViewPager creates it.
		initViewPager();
		initTiles();
	}

	@Override
	public void onEventMainThread(CodeBean code) {

	}

	@OnClick({ R.id.live_back_btn })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.live_back_btn:
			finish();
			break;
		}
	}

	public void initTiles() {
		// Takes the first fragments.size() children of the layout, so those children must be
		// TextViews in page order, or the cast fails.
		titles = new TextView[fragments.size()];
		for (int i = 0; i < fragments.size(); i++) {
			titles[i] = (TextView) layout.getChildAt(i);
			// The index is stored as a tag so that the shared listener below can read back which
			// page to select.
			titles[i].setTag(i);
			titles[i].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem((Integer) v.getTag());
				}
			});
		}

	}

	public void initViewPager() {
		fragments = new ArrayList<Fragment>();
		fragmentBig = new MineLiveBigPFragment(BaseInfo.UserId, BaseInfo.base_user
				.getName());
		fragmentlive = new MineLiveListFragment(BaseInfo.UserId);
		// Adding order sets the page positions: the list is 0 and the big view is 1, which matches
		// the radio-button switch below.
		fragments.add(fragmentlive);
		fragments.add(fragmentBig);
		// ViewPager treats any limit below 1 as 1, so one neighbouring page is still kept alive.
		viewPager.setOffscreenPageLimit(0);
		viewPager.setAdapter(new MyFragmentPageAdapter(
				getSupportFragmentManager()));
		viewPager
				.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int arg0) {
						for (int i = 0; i < titles.length; i++) {
						}
						// Maps the page position to its radio button. There are only two pages, so
						// positions 0 and 1 cover every case.
						switch (arg0) {
						case 0:
							userhone_min.setChecked(true);
							break;
						case 1:
							userhone_big.setChecked(true);
							break;
						}
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
						// Passes the left page index and the scroll fraction (0 to 1) so the
						// indicator can follow the finger. For example, (0, 0.5f) is halfway to
						// page 1.
						scllorTabView.setXY(arg0, arg1);
					}

					@Override
					public void onPageScrollStateChanged(int arg0) {
					}

				});
	}

	/**
	 * Serves pages straight from the outer fragments list, so the count and order always follow
	 * that list.
	 */
	public class MyFragmentPageAdapter extends FragmentPagerAdapter {

		public MyFragmentPageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int arg0) {
			return fragments.get(arg0);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
	}
}
