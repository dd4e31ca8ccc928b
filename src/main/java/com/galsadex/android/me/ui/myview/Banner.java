/*
 * Runs an image carousel inside a given layout, with one full-size page per entry loaded through
 * PicassoUtils with a placeholder, and a row of dots under it. A timer chain moves the pager every
 * 5 s: ViewPagerTask advances currentItem and posts a message, and the handler sets that page and
 * posts the next task. The page-change listener writes each selected position back into
 * currentItem and recolours the dots. This keeps the counter and the highlight in step for both
 * swipes and timed moves.
 */
package com.galsadex.android.me.ui.myview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galsadex.android.me.R;
import com.galsadex.android.me.bean.LoopsEntity;
import com.galsadex.android.me.utils.bitmap.PicassoUtils;

import java.util.ArrayList;
import java.util.List;

public class Banner {
	/**
	 * The adapter is built on this same list object, so the pager's pages are exactly these views.
	 */
	private List<ImageView> viewList = new ArrayList<ImageView>();// 放入轮播图的imageview集合
	private Context context;
	private ViewPager guidePages;// 轮播
	private LinearLayout viewGroup;// 轮播图的圆点
	private ImageView[] ivSpot;
	/**
	 * Advanced by ViewPagerTask and overwritten by the listener on every page selection.
	 */
	private int currentItem;// 当前轮播图的位置

	/** 轮询 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			guidePages.setCurrentItem(currentItem);// 切换当前显示的图片
			guidePages.postDelayed(new ViewPagerTask(), 5000);
		};
	};

	public Banner(Context context, List<LoopsEntity> viewList, View view) {
		this.context = context;
		guidePages = (ViewPager) view.findViewById(R.id.hot_ad_vp);
		viewGroup = (LinearLayout) view.findViewById(R.id.viewGroup);
		// 绑定页面切换监听器
		guidePages.addOnPageChangeListener(new NavigationPageChangeListener());
		fillGuanggao(viewList);
		// Moves on one page every 5 s. A post made while the pager is off the window waits until
		// it is attached again, so the carousel rests while its screen is gone.
		guidePages.postDelayed(new ViewPagerTask(), 5000);
	}

	/**填充轮播图*/
	public void fillGuanggao(List<LoopsEntity> arrayList) {

		// Each entry's getAdditionData() is passed as the image source, and R.drawable.loopshow is
		// the placeholder.
		for (int i = 0; i < arrayList.size(); i++) {
			ImageView iv = new ImageView(context.getApplicationContext());
			iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			PicassoUtils.displayImage(arrayList.get(i).getAdditionData(),
					iv, 0, R.drawable.loopshow);
			viewList.add(iv);
		}

		MyViewPagerAdapter adapter = new MyViewPagerAdapter(viewList);
		guidePages.setAdapter(adapter);

		// One dot per entry, so this length equals the page count and is the modulus ViewPagerTask
		// wraps on. The list therefore needs at least one entry.
		ivSpot = new ImageView[arrayList.size()];

		for (int i = 0; i < arrayList.size(); i++) {
			ImageView imageView = new ImageView(context);
			imageView = new ImageView(context);
			// Each dot is 20 by 20 with a margin of 9 on each side, in pixels, since layout params
			// take raw pixel values.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(20,
					20);
			lp.setMargins(9, 0, 9, 0);
			imageView.setLayoutParams(lp);
			ivSpot[i] = imageView;
			// Page 0 is shown first, so its dot starts highlighted, and later changes come from
			// onPageSelected.
			if (i == 0) {
				ivSpot[i].setImageResource(R.drawable.point_red);
			} else {
				ivSpot[i].setImageResource(R.drawable.point);
			}

			viewGroup.addView(ivSpot[i]);
		}
	}

	private class ViewPagerTask implements Runnable {

		@Override
		public void run() {
			// Wraps to the first page after the last, so with 3 pages, 2 becomes (2+1)%3 = 0.
			currentItem = (currentItem + 1) % ivSpot.length;
			// The page is switched in the handler, which then posts the next task and keeps the
			// chain going.
			handler.obtainMessage().sendToTarget();
		}
	}

	/** PagerAdapter */
	public class MyViewPagerAdapter extends PagerAdapter {

		private List<ImageView> mListViews;

		public MyViewPagerAdapter(List<ImageView> mListViews) {
			this.mListViews = mListViews;
		}

		public void setAdapter(MyViewPagerAdapter myViewPagerAdapter) {
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mListViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			// A view can have only one parent, so it is detached from any earlier container before
			// being added here.
			ViewGroup pvp = (ViewGroup) mListViews.get(position).getParent();
			if (pvp != null) {
				pvp.removeView(mListViews.get(position));
			}
			container.addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// The key object for each page is the ImageView itself, as returned by
			// instantiateItem.
			return arg0 == arg1;
		}

	}

	class NavigationPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/** 当前轮播图位置 */
		@Override
		public void onPageSelected(int position) {
			// Syncing here lets the timer continue from a page the user swiped to, and
			// setCurrentItem from the handler also lands here to move the red dot.
			currentItem = position;
			for (int i = 0; i < ivSpot.length; i++) {
				if (position == i) {
					ivSpot[i].setImageResource(R.drawable.point_red);
				} else {
					ivSpot[i].setImageResource(R.drawable.point);
				}
			}
		}

	}
}
