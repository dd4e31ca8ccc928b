/*
 * Shows a list of LoopsEntity images as swipeable ViewPager pages with a row of dot indicators,
 * and moves on one page each time run() is called. fillGuanggao builds the pages and dots.
 * onPageSelected keeps currentItem and the red dot in step with the visible page. run() computes
 * the next index and hands it to the Handler, which moves the pager on its own thread.
 */
package com.galsadex.android.me.ui.mfragment.hall;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galsadex.android.me.R;
import com.galsadex.android.me.bean.LoopsEntity;
import com.galsadex.android.me.ui.adapter.hall.HotBannerAdapter;
import com.galsadex.android.me.utils.bitmap.PicassoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * banner
 */
public class Banner implements ViewPager.OnPageChangeListener, Runnable {
	private ViewPager guidePages;
	private LinearLayout viewGroup;
	private Context context;
	private List<ImageView> viewList = new ArrayList<ImageView>();
	private ImageView[] ivSpot;
	/**
	 * Written by onPageSelected and run(), both synchronized on this Banner, and read by the
	 * Handler; volatile so the Handler sees the latest write.
	 */
	private volatile int currentItem = 0;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			guidePages.setCurrentItem(currentItem);
		}

	};

	public Banner(Context activity, List<LoopsEntity> viewList, View v) {
		this.context = activity;
		guidePages = (ViewPager) v.findViewById(R.id.hot_ad_vp);
		viewGroup = (LinearLayout) v.findViewById(R.id.viewGroup);
		guidePages.addOnPageChangeListener(this);
		fillGuanggao(viewList);
	}

	/**
	 * Clears old pages and dots first, so a second call replaces the banner rather than appending
	 * to it.
	 */
	public void fillGuanggao(List<LoopsEntity> arrayList) {
		viewList.clear();
		viewGroup.removeAllViews();
		for (int i = 0; i < arrayList.size(); i++) {

			ImageView iv = new ImageView(context.getApplicationContext());
			iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			PicassoUtils.displayImage(arrayList.get(i).getAdditionData(), iv, 0, R.drawable.loopshow);
			viewList.add(iv);
		}

		guidePages.setAdapter(new HotBannerAdapter(viewList, context, arrayList));
		ivSpot = new ImageView[arrayList.size()];
		for (int i = 0; i < arrayList.size(); i++) {
			ImageView image = new ImageView(context);
			ImageView imageView = new ImageView(context);

			// Each dot is 20x20 pixels with 9 on each side; only the first starts red.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(20, 20);
			layoutParams.setMargins(9, 0, 9, 0);
			imageView.setLayoutParams(layoutParams);
			ivSpot[i] = imageView;
			if (i == 0) {
				ivSpot[i].setImageResource(R.drawable.point_red);
			} else {
				ivSpot[i].setImageResource(R.drawable.point);
			}
			viewGroup.addView(ivSpot[i]);
		}

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int position, float arg1, int arg2) {

	}

	@Override
	public synchronized void onPageSelected(int position) {
		this.currentItem = position;
		for (int i = 0; i < ivSpot.length; i++) {
			if (position == i) {
				ivSpot[i].setImageResource(R.drawable.point_red);
			} else {
				ivSpot[i].setImageResource(R.drawable.point);
			}
		}

	}

	@Override
	public synchronized void run() {
		// Wraps to the first page after the last: with 3 pages and currentItem 2, (2+1)%3 gives 0.
		// Needs at least one dot, since the modulo divides by ivSpot.length.
		currentItem = (currentItem + 1) % ivSpot.length;
		handler.obtainMessage().sendToTarget();
	}
}
