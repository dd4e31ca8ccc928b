/*
 * Each pager page is a view from views, as in EmojiVPAdapter. notifyDataSetChanged first refreshes
 * the adapter of every page that is an AdapterView, then the pager.
 */
package com.galsadex.android.me.ui.adapter;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 礼物面板的 ViewPager 适配器：每页是一个礼物网格（GridView）。
 * notifyDataSetChanged 会同时刷新每一页的网格，让其他页上取消的选中状态也重画。
 */
public class Gift_ViewPager_GridView_Adapter extends EmojiVPAdapter {

	/**
	 * A separate reference to the same page list, used by notifyDataSetChanged.
	 */
	private List<View> views;

	public Gift_ViewPager_GridView_Adapter(List<View> views) {
		super(views);
		this.views = views;
	}

	@Override
	public void notifyDataSetChanged() {
		for (View view : views) {
			// Pages that are not AdapterViews, or whose adapter is not a BaseAdapter, are skipped.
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
