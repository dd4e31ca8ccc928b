package com.galsadex.android.me.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 礼物面板的 ViewPager 适配器：每页是一个礼物网格（GridView）。
 * notifyDataSetChanged 会同时刷新每一页的网格，让其他页上取消的选中状态也重画。
 */
public class Gift_ViewPager_GridView_Adapter extends PagerAdapter {

	private List<View> views;

	public Gift_ViewPager_GridView_Adapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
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

	@Override
	public void notifyDataSetChanged() {
		for (View view : views) {
			if (view instanceof AdapterView) {
				Object adapter = ((AdapterView<?>) view).getAdapter();
				if (adapter instanceof BaseAdapter) {
					((BaseAdapter) adapter).notifyDataSetChanged();
				}
			}
		}
		super.notifyDataSetChanged();
	}
}
