package com.galsadex.android.me.ui.myview.tabview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 两个标签页下方的指示条：ViewPager 滑动时由 setXY(页序号, 0~1 的偏移) 带着移动。
 */
public class ChatScllorTabView extends View {

	/** 标签数 */
	private static final int TAB_COUNT = 2;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int position = 0;
	private float offset = 0f;

	public ChatScllorTabView(Context context) {
		super(context);
		init();
	}

	public ChatScllorTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ChatScllorTabView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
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
		float tabWidth = (float) getWidth() / TAB_COUNT;
		float lineWidth = tabWidth / 2;
		float left = (position + offset) * tabWidth + (tabWidth - lineWidth) / 2;
		canvas.drawRect(left, 0, left + lineWidth, getHeight(), paint);
	}
}
