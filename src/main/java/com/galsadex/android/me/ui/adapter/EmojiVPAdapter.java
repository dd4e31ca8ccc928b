/*
 * Each pager page is the ready-made view at that position in views. instantiateItem adds it to the
 * container and returns the view as the page key, and destroyItem removes it again.
 */
package com.galsadex.android.me.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 表情面板（及礼物面板）的 ViewPager 适配器：每页是一个现成的 View。
 */
public class EmojiVPAdapter extends PagerAdapter {

	private List<View> views;

	public EmojiVPAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// The key returned by instantiateItem is the view itself, so a page matches only its own
		// view.
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		// 页面若还挂在别的父布局上（例如从布局中取出的子控件），先取下来
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
