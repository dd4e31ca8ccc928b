/*
 * Extends SwipeRefreshLayout with a load-more footer for a ListView bound through setAdapte.
 * dispatchTouchEvent records where each gesture starts and ends before any child handles it.
 * canLoad then checks that the gesture moved up by at least the touch slop, that the list shows
 * its last item fully, and that no load or refresh is running. Both finger release and the list's
 * scroll callback call canLoad. loadData adds the footer before calling the listener.
 */
package com.galsadex.android.me.ui.myview;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新（SwipeRefreshLayout）加上拉加载更多：列表已到底部时再向上拉，
 * 就在列表底部显示加载提示并调用 OnLoadMoreListener.onLoadMore；
 * 加载完由调用者执行 setLoading(false) 去掉提示。
 */
public class SwipeRefreshAndMoreLoadLayout extends SwipeRefreshLayout implements AbsListView.OnScrollListener {

	private ListView listView;
	private OnLoadMoreListener loadMoreListener;
	private TextView footer;
	private boolean isLoading = false;
	/**
	 * Tracks whether the footer is attached, so a repeated setLoading call neither adds it twice
	 * nor removes it when absent.
	 */
	private boolean footerAdded = false;

	private final int touchSlop;
	private float downY;
	private float lastY;

	public SwipeRefreshAndMoreLoadLayout(Context context) {
		this(context, null);
	}

	public SwipeRefreshAndMoreLoadLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setTextColor(Color.GRAY);
		footer.setText("正在加载...");
		int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45,
				getResources().getDisplayMetrics());
		footer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, h));
	}

	/**
	 * 绑定列表和它的适配器：给列表设置适配器，并监听它的滚动以便到底时加载更多。
	 */
	public void setAdapte(ListView listView, ListAdapter adapter) {
		this.listView = listView;
		listView.setAdapter(adapter);
		// Replaces any scroll listener already set on the list.
		listView.setOnScrollListener(this);
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		this.loadMoreListener = listener;
	}

	/** 设置底部加载提示的文字 */
	public void setLoadingContext(String text) {
		footer.setText(text);
	}

	/** true 显示底部加载提示，false 去掉 */
	public void setLoading(boolean loading) {
		isLoading = loading;
		// 手势记录清零，避免同一次上拉再次触发加载
		downY = 0;
		lastY = 0;
		// Before setAdapte there is no list, so only the flags and gesture positions change.
		if (listView == null) {
			return;
		}
		if (loading) {
			if (!footerAdded) {
				listView.addFooterView(footer, null, false);
				footerAdded = true;
			}
		} else if (footerAdded) {
			listView.removeFooterView(footer);
			footerAdded = false;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getRawY();
			lastY = downY;
			break;
		case MotionEvent.ACTION_MOVE:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			lastY = ev.getRawY();
			if (canLoad()) {
				loadData();
			}
			break;
		}
		// The event is always passed on; the recorded positions only feed canLoad.
		return super.dispatchTouchEvent(ev);
	}

	/** 列表最后一项已完整显示 */
	private boolean isBottom() {
		if (listView == null || listView.getAdapter() == null) {
			return false;
		}
		int count = listView.getAdapter().getCount();
		// canScrollVertically(1) being false means the last row's bottom is in view, not just part
		// of the row.
		return count > 0 && listView.getLastVisiblePosition() == count - 1
				&& !listView.canScrollVertically(1);
	}

	/** 到底部、向上拉过、不在加载或刷新中 */
	private boolean canLoad() {
		// downY minus lastY is positive for an upward finger move. Example: with a 16px touch
		// slop, going down at 800 and releasing at 780 gives 20, which is enough to load.
		return loadMoreListener != null && !isLoading && !isRefreshing()
				&& (downY - lastY) >= touchSlop && isBottom();
	}

	private void loadData() {
		// isLoading is set, and downY and lastY are zeroed, before the listener runs. That way
		// neither the scroll callback nor the same gesture can start a second load.
		setLoading(true);
		loadMoreListener.onLoadMore();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 快速滑动停在底部时也加载
		if (canLoad()) {
			loadData();
		}
	}

	/** 加载更多的回调 */
	public interface OnLoadMoreListener {
		void onLoadMore();
	}
}
