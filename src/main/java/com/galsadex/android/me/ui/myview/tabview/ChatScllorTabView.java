/*
 * Draws one filled bar, half a tab wide, under the tab index plus fraction that setXY last gave,
 * so the bar slides continuously between tabs. The tab count is fixed at construction: 2 through
 * the public constructors, or any value through the protected one.
 */
package com.galsadex.android.me.ui.myview.tabview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 标签页（默认两个）下方的指示条：ViewPager 滑动时由 setXY(页序号, 0~1 的偏移) 带着移动。
 */
public class ChatScllorTabView extends View {

	/** 标签数 */
	private final int tabCount;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int position = 0;
	private float offset = 0f;

	public ChatScllorTabView(Context context) {
		this(context, null);
	}

	public ChatScllorTabView(Context context, AttributeSet attrs) {
		this(context, attrs, 0, 2);
	}

	public ChatScllorTabView(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs, defStyle, 2);
	}

	protected ChatScllorTabView(Context context, AttributeSet attrs, int defStyle, int tabCount) {
		super(context, attrs, defStyle);
		this.tabCount = tabCount;
		paint.setColor(Color.parseColor("#FA3674"));
		paint.setStyle(Paint.Style.FILL);
	}

	/**
	 * @param position 当前页（左侧那一页）
	 * @param offset   向下一页滑过的比例，0~1
	 */
	public void setXY(int position, float offset) {
		this.position = position;
		this.offset = offset;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float tabWidth = (float) getWidth() / tabCount;
		float lineWidth = tabWidth / 2;
		// Example with width 720 and 2 tabs: tabWidth is 360 and the bar 180, so position 0 with
		// offset 0.5 gives left 0.5 × 360 + 90 = 270.
		float left = (position + offset) * tabWidth + (tabWidth - lineWidth) / 2;
		canvas.drawRect(left, 0, left + lineWidth, getHeight(), paint);
	}
}
