/*
 * Holds the items a SwipeMenuCreator adds for one row, and SwipeMenuListView reads them back in
 * insertion order to build that row's button strip.
 */
package com.galsadex.android.me.ui.myview.cehua;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表中一行左滑后露出的菜单：按加入顺序从左到右排列的若干菜单项。
 */
public class SwipeMenu {

	private Context context;
	private List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

	public SwipeMenu(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public void addMenuItem(SwipeMenuItem item) {
		items.add(item);
	}

	public List<SwipeMenuItem> getMenuItems() {
		// Returns the live list rather than a copy, so buildMenu sees every item the creator
		// added.
		return items;
	}
}
