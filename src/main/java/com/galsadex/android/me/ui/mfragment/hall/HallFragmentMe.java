/*
 * Hosts a four-tab video hall: a ViewPager of Like, Hot, New and Star child fragments, title
 * TextViews that jump to a page when tapped, radio buttons that follow the selected page, and a
 * tab indicator fed with the scroll position. findViews injects the annotated views, then builds
 * the pager, then wires the titles. The title count comes from the fragment list, so the titles
 * have to be wired after the pager is built.
 */
package com.galsadex.android.me.ui.mfragment.hall;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galsadex.android.me.R;
import com.galsadex.android.me.ui.adapter.FragmentAdapter;
import com.galsadex.android.me.ui.mfragment.BaseFragment;
import com.galsadex.android.me.ui.myview.tabview.HallScllorTabView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * 视频大厅
 */
public class HallFragmentMe extends BaseFragment implements ViewPager.OnPageChangeListener {

	@ViewInject(R.id.hall_unread)
	private ImageView hall_unread;
	@ViewInject(R.id.hall_vp)
	private ViewPager viewPager;
	@ViewInject(R.id.hall_rb_hot)
	private RadioButton rbHot;
	@ViewInject(R.id.hall_rb_new)
	private RadioButton rbNew;
	@ViewInject(R.id.hall_rb_star)
	private RadioButton rbstar;
	@ViewInject(R.id.hall_rb_like)
	private RadioButton rbLike;
	/**
	 * The order of this list fixes the page index used by the title tags and by the switch in
	 * onPageSelected.
	 */
	private ArrayList<Fragment> fragments;
	private Context context;
	@ViewInject(R.id.hall_sv)
	private HallScllorTabView scllorTabView;
	private LinearLayout layout;
	private TextView[] titles;

	/**
	 * When the framework recreates this fragment it uses the no-argument constructor, which leaves
	 * context null.
	 */
	@SuppressLint("ValidFragment")
	public HallFragmentMe(Context context) {
		this.context = context;
	}

	public HallFragmentMe() {

	}

	@Override
	protected void getSaveData(Bundle savedInstanceState) {

	}

	@Override
	protected View setConentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_hall_me, null);
		return view;
	}

	@Override
	protected void findViews(View view) {
		layout = (LinearLayout) view.findViewById(R.id.layout_title);
		// Fills the @ViewInject fields, including viewPager, so initViewPager must come after this
		// call.
		ViewUtils.inject(this, view);
		initViewPager();
		initTiles();
	}

	@Override
	protected void processLogic() {

		viewPager.arrowScroll(2);
	}

	public void initTiles() {
		// Assumes layout_title has a TextView child for every fragment, in page order; each tag
		// stores the index that the click reads back.
		titles = new TextView[fragments.size()];
		for (int i = 0; i < fragments.size(); i++) {
			titles[i] = (TextView) layout.getChildAt(i);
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
		fragments.add(new LikeFragment());
		fragments.add(new HotFragment());
		fragments.add(new NewFragment());
		fragments.add(new StarFragment());
		viewPager.setAdapter(new FragmentAdapter(getChildFragmentManager(), fragments));
		// A limit of 4 is more than the three off-screen pages that exist, so every child fragment
		// stays attached once created.
		viewPager.setOffscreenPageLimit(4);
		viewPager.addOnPageChangeListener(this);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int p1, float p2, int p3) {
		// Passes the left page's index and the scroll fraction; page 1 at 0.5 means halfway to
		// page 2.
		scllorTabView.setXY(p1, p2);
	}

	@Override
	public void onPageSelected(int arg0) {

		// Cases follow the fragments list: 0 Like, 1 Hot, 2 New, 3 Star; any other value changes
		// nothing.
		switch (arg0) {
		case 0:
			rbLike.setChecked(true);
			break;
		case 1:
			rbHot.setChecked(true);
			break;
		case 2:
			rbNew.setChecked(true);
			break;
		case 3:
			rbstar.setChecked(true);
			break;
		default:
			break;
		}
	}

}
