/*
 * Plain value holder for one menu button; SwipeMenuListView.buildMenu reads it, using 90dp when
 * width is not positive, skipping a null background, and skipping an icon id of 0.
 */
package com.galsadex.android.me.ui.myview.cehua;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 侧滑菜单中的一项：背景、图标和宽度（像素）。
 */
public class SwipeMenuItem {

	private Context context;
	private Drawable background;
	private int icon;
	private int width;

	public SwipeMenuItem(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public Drawable getBackground() {
		return background;
	}

	/** 图标的资源 id */
	public void setIcon(int icon) {
		this.icon = icon;
	}

	public int getIcon() {
		return icon;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getWidth() {
		return width;
	}
}
