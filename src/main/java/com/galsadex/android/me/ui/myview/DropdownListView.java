/*
 * Adds a pull-down header to a ListView and drives it with a four-state machine inside
 * onTouchEvent. The header is a spinner plus tip text. setHeaderOffset sets how much of it shows
 * by changing its layout height, while changeState only updates the tip and the spinner. Once a
 * pull begins, the list's own handling of that touch is cancelled. The caller ends the refreshing
 * state with onRefreshCompleteHeader.
 */
package com.galsadex.android.me.ui.myview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 可下拉加载的消息列表：列表在最顶端时向下拉，拉过头部高度后松手，
 * 就显示“正在加载...”并调用 OnRefreshListenerHeader.onRefresh；加载完由调用者
 * 执行 onRefreshCompleteHeader 收起头部。
 */
public class DropdownListView extends ListView {

	private static final int DONE = 0;
	private static final int PULL = 1;
	private static final int RELEASE = 2;
	/**
	 * Only REFRESHING blocks pull moves; DONE is both the initial and the finished state.
	 */
	private static final int REFRESHING = 3;
	/** 手指移动距离与头部露出距离之比 */
	private static final int RATIO = 2;

	private LinearLayout header;
	private ProgressBar progress;
	private TextView tip;
	private int headerHeight;

	private int state = DONE;
	/**
	 * True while the gesture is being measured from startY because it began at, or later reached,
	 * the top of the list.
	 */
	private boolean tracking = false;
	private float startY;

	private OnRefreshListenerHeader listener;

	public DropdownListView(Context context) {
		super(context);
		init(context);
	}

	public DropdownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public DropdownListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		headerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
				getResources().getDisplayMetrics());
		header = new LinearLayout(context);
		header.setOrientation(LinearLayout.HORIZONTAL);
		header.setGravity(Gravity.CENTER);
		header.setMinimumHeight(headerHeight);
		progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		progress.setVisibility(View.GONE);
		header.addView(progress);
		tip = new TextView(context);
		tip.setTextColor(Color.GRAY);
		tip.setText("下拉加载更多");
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = headerHeight / 5;
		header.addView(tip, lp);
		header.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, headerHeight));
		// Starts collapsed: the header height becomes 1px and the header is made invisible.
		setHeaderOffset(-headerHeight);
		// Added as a non-selectable header, so it cannot be selected or clicked like an item.
		addHeaderView(header, null, false);
	}

	/** top 为 -headerHeight 时头部完全收起，为 0 时完全露出，大于 0 时拉得更长 */
	private void setHeaderOffset(int top) {
		ListView.LayoutParams lp = (ListView.LayoutParams) header.getLayoutParams();
		// The height never drops below 1px, and invisibility hides that pixel. Example: with
		// headerHeight 100 and top -40, the height is 60.
		lp.height = Math.max(1, headerHeight + top);
		header.setVisibility(headerHeight + top > 0 ? View.VISIBLE : View.INVISIBLE);
		header.setLayoutParams(lp);
	}

	/** 列表是否已在最顶端 */
	private boolean isAtTop() {
		if (getFirstVisiblePosition() != 0) {
			return false;
		}
		View first = getChildAt(0);
		// An empty list, or a first row not scrolled above the top padding, counts as being at the
		// top.
		return first == null || first.getTop() >= getListPaddingTop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			tracking = isAtTop();
			startY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// While refreshing, moves fall through to normal list scrolling and cannot start a new
			// pull.
			if (state == REFRESHING) {
				break;
			}
			// A gesture that began mid-list starts tracking when scrolling reaches the top, and
			// measures from that point so the header does not jump.
			if (!tracking && isAtTop()) {
				tracking = true;
				startY = ev.getY();
			}
			if (tracking) {
				// Example: with RATIO 2 and headerHeight 100px, a 150px finger move pulls 75px and
				// gives PULL, while a 200px move pulls 100px and reaches RELEASE.
				int pulled = (int) ((ev.getY() - startY) / RATIO);
				if (pulled > 0) {
					if (state == DONE) {
						// Runs only on the first pulled move, so the list abandons its own press
						// or scroll once rather than on every move.
						cancelListTouch(ev);
					}
					setHeaderOffset(pulled - headerHeight);
					if (pulled >= headerHeight) {
						changeState(RELEASE);
					} else {
						changeState(PULL);
					}
					// Keeps the list pinned to its top while the header grows.
					setSelection(0);
					return true;
				} else if (state != DONE) {
					setHeaderOffset(-headerHeight);
					changeState(DONE);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			tracking = false;
			// Releasing past the full header height keeps the header fully shown and starts
			// refreshing. With no listener, the header collapses again at once.
			if (state == RELEASE) {
				cancelListTouch(ev);
				setHeaderOffset(0);
				changeState(REFRESHING);
				if (listener != null) {
					// The listener must later call onRefreshCompleteHeader; until then the state
					// stays REFRESHING and pulls are ignored.
					listener.onRefresh();
				} else {
					onRefreshCompleteHeader();
				}
				return true;
			} else if (state == PULL) {
				cancelListTouch(ev);
				setHeaderOffset(-headerHeight);
				changeState(DONE);
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	/** 手势交给头部后，让列表自身放弃这次触摸（不再触发点击、长按） */
	private void cancelListTouch(MotionEvent ev) {
		// The cancel is sent on a copy so the original event is left unchanged, and the copy is
		// recycled afterwards.
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(cancel);
		cancel.recycle();
	}

	private void changeState(int newState) {
		// A call with the current state does nothing, so repeated moves within one state do not
		// reset the text.
		if (state == newState) {
			return;
		}
		state = newState;
		switch (newState) {
		case PULL:
			progress.setVisibility(View.GONE);
			tip.setText("下拉加载更多");
			break;
		case RELEASE:
			progress.setVisibility(View.GONE);
			tip.setText("松开加载更多");
			break;
		case REFRESHING:
			progress.setVisibility(View.VISIBLE);
			tip.setText("正在加载...");
			break;
		default:
			progress.setVisibility(View.GONE);
			tip.setText("下拉加载更多");
			break;
		}
	}

	/** 加载完成，收起头部 */
	public void onRefreshCompleteHeader() {
		tracking = false;
		changeState(DONE);
		setHeaderOffset(-headerHeight);
	}

	public void setOnRefreshListenerHead(OnRefreshListenerHeader listener) {
		this.listener = listener;
	}

	/** 下拉加载的回调 */
	public interface OnRefreshListenerHeader {
		void onRefresh();
	}
}
