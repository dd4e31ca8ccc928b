/*
 * The same sliding indicator as ChatScllorTabView, built through its protected constructor with
 * four tabs, so each tab is a quarter of the view width.
 */
package com.galsadex.android.me.ui.myview.tabview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 大厅四个标签页下方的指示条：ViewPager 滑动时由 setXY(页序号, 0~1 的偏移) 带着移动。
 */
public class HallScllorTabView extends ChatScllorTabView {

	public HallScllorTabView(Context context) {
		this(context, null);
	}

	public HallScllorTabView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HallScllorTabView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle, 4);
	}
}
