/*
 * Queues comment items and flies each one across the view as a rounded row of avatar and text.
 * addData and poll share the queue under its own lock. startAnimator posts showTask, which drains
 * the whole queue on the UI thread and hands each bean to show. show picks the next line
 * round-robin, measures the item, and schedules a linear translationX animation. Its start delay
 * keeps items on the same line from overlapping, and each item removes itself when its animation
 * ends.
 */
package com.galsadex.android.me.ui.myview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsadex.android.me.bean.DanmuBean;
import com.galsadex.android.me.utils.bitmap.PicassoUtils;

import java.util.LinkedList;

/**
 * 弹幕层：addData 把弹幕放进队列（任何线程都可以调用），startAnimator 在界面线程里
 * 把队列中的弹幕依次取出，每条弹幕（头像 + 文字）从右向左飘过，飘出后移除。
 * 弹幕按行轮流排布，最多 3 行。
 */
public class BarrageLayout extends FrameLayout {

	/** 最多几行弹幕 */
	private static final int MAX_LINES = 3;
	/** 每条弹幕飘过的时间 */
	private static final int DURATION = 6000;

	/**
	 * Guarded by its own monitor because addData may run on threads other than the UI thread.
	 */
	private final LinkedList<DanmuBean> queue = new LinkedList<DanmuBean>();
	/** 下一条弹幕用的行 */
	private int nextLine = 0;
	/** 每行上一条弹幕整条进入屏幕、飘出屏幕的时间 */
	private final long[] lineIn = new long[MAX_LINES];
	/**
	 * Times are uptime milliseconds. The initial zeros mean every line starts free.
	 */
	private final long[] lineOut = new long[MAX_LINES];

	private final Runnable showTask = new Runnable() {
		@Override
		public void run() {
			DanmuBean bean;
			// Drains until the queue is empty, so one post shows every bean queued so far,
			// including ones added while draining.
			while ((bean = poll()) != null) {
				show(bean);
			}
		}
	};

	public BarrageLayout(Context context) {
		super(context);
	}

	public BarrageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BarrageLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** 添加一条弹幕，等 startAnimator 时显示 */
	public void addData(DanmuBean bean) {
		if (bean == null) {
			return;
		}
		synchronized (queue) {
			queue.add(bean);
		}
	}

	/** 显示队列中的全部弹幕；可在任何线程调用，显示在界面线程进行 */
	public void startAnimator() {
		post(showTask);
	}

	private DanmuBean poll() {
		synchronized (queue) {
			return queue.poll();
		}
	}

	private int dp(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	private void show(DanmuBean bean) {
		final View item = createItem(bean);
		int lineHeight = dp(40);
		// Uses as many 40dp lines as fit the height, clamped between 1 and 3. Before layout, when
		// the height is still 0, it assumes 3. For example, a 100dp-high layout gives 2 lines.
		int lines = getHeight() > 0 ? Math.max(1, Math.min(MAX_LINES, getHeight() / lineHeight)) : MAX_LINES;
		// The modulo is applied again because the line count can shrink between calls and leave
		// nextLine out of range.
		int line = nextLine % lines;
		nextLine = (line + 1) % lines;

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT);
		lp.topMargin = line * lineHeight;
		// Measured unconstrained before being added, so the full single-line width is known for
		// the animation end point.
		item.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		addView(item, lp);

		// Falls back to the screen width if the layout has not been laid out yet.
		int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
		int w = item.getMeasuredWidth();
		ObjectAnimator animator = ObjectAnimator.ofFloat(item, "translationX", width, -w);
		animator.setDuration(DURATION);
		// 同一行的下一条等上一条整条进入屏幕才出发，且在上一条飘出前追不上它
		long now = SystemClock.uptimeMillis();
		// The item covers width + w pixels in DURATION ms. It starts no earlier than the moment
		// the previous item on this line fully entered (lineIn). It also starts no earlier than
		// lineOut minus the time needed to cross width, so its front reaches the left edge only
		// after the previous item's tail has left. Example: width 1000, w 200, previous item
		// started at 0: lineIn 1000, lineOut 6000, and 6000 - 5000 = 1000, so the next item starts
		// at 1000.
		long start = Math.max(now, Math.max(lineIn[line], lineOut[line] - (long) DURATION * width / (width + w)));
		lineIn[line] = start + (long) DURATION * w / (width + w);
		lineOut[line] = start + DURATION;
		// The delay is never negative because start is at least now.
		animator.setStartDelay(start - now);
		animator.setInterpolator(new LinearInterpolator());
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				removeView(item);
			}
		});
		// Placed off the right edge immediately so the item does not appear at x=0 during the
		// start delay.
		item.setTranslationX(width);
		animator.start();
	}

	private View createItem(DanmuBean bean) {
		Context context = getContext();
		LinearLayout item = new LinearLayout(context);
		item.setOrientation(LinearLayout.HORIZONTAL);
		item.setGravity(Gravity.CENTER_VERTICAL);
		item.setPadding(dp(2), dp(2), dp(10), dp(2));
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.parseColor("#66000000"));
		bg.setCornerRadius(dp(17));
		item.setBackgroundDrawable(bg);

		ImageView head = new ImageView(context);
		head.setScaleType(ImageView.ScaleType.CENTER_CROP);
		item.addView(head, new LinearLayout.LayoutParams(dp(30), dp(30)));
		if (bean.avatar != null && !"".equals(bean.avatar)) {
			PicassoUtils.displayImage(bean.avatar, head, 1);
		}

		TextView text = new TextView(context);
		text.setSingleLine(true);
		text.setTextColor(Color.WHITE);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		text.setText(bean.content == null ? "" : bean.content);
		LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		tlp.leftMargin = dp(6);
		item.addView(text, tlp);
		return item;
	}
}
