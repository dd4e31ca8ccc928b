/*
 * Adds a swipe-out button strip to each row of a ListView by wrapping the caller's adapter in
 * MenuAdapter. MenuAdapter puts each content view inside a MenuRow, whose menu sits just past the
 * row's right edge. onInterceptTouchEvent records the down point and the row under it. Either
 * touch method switches to SWIPING once a move passes touchSlop and is more horizontal than
 * vertical. While swiping, the row's scrollX follows the finger within 0..menuWidth and snaps on
 * release. The openRow field is shared by the touch code, the menu click handler and getView, and
 * each of them clears it when that row closes or is recycled.
 */
package com.galsadex.android.me.ui.myview.cehua;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import java.util.List;

/**
 * 可侧滑删除的列表：每行向左滑动时露出由 SwipeMenuCreator 创建的菜单，
 * 滑过菜单宽度一半松手即保持打开，否则收回。点菜单项时回调
 * OnMenuItemClickListener.onMenuItemClick(行号, 该行菜单, 菜单项序号) 并收起该行。
 * 同一时间只有一行打开；触摸其他行时先收起打开的那一行。
 */
public class SwipeMenuListView extends ListView {

	/**
	 * No decision yet for the current gesture, so it is handled as a normal list touch.
	 */
	private static final int NONE = 0;
	/** 正在横向滑动某一行 */
	private static final int SWIPING = 1;
	/** 本次手势只用来收起已打开的行 */
	private static final int SKIP = 2;

	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener menuItemClickListener;

	/**
	 * Distance in pixels a move must exceed horizontally before a swipe can start, taken from the
	 * platform's scaled touch slop.
	 */
	private int touchSlop;
	private int touchState = NONE;
	private float downX;
	private float downY;
	/**
	 * Row scrollX when the swipe began, so a swipe that starts on an already open row continues
	 * from menuWidth instead of jumping back to 0.
	 */
	private int startScroll;
	/** 按下时在已打开行的内容上 */
	private boolean downOnOpenContent;
	/**
	 * Row under the last ACTION_DOWN, or null when that point was not over a MenuRow.
	 */
	private MenuRow touchRow;
	/**
	 * Row left open by the last release, or null; a later down on another row checks it to know
	 * whether something must be closed first.
	 */
	private MenuRow openRow;

	public SwipeMenuListView(Context context) {
		super(context);
		init(context);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// A new adapter brings new rows, so a remembered open row no longer applies.
		openRow = null;
		// A null adapter is passed through unwrapped; otherwise every row view the list sees is a
		// MenuRow.
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
		// 已经显示的行重新绑定一次，以便补上菜单
		invalidateViews();
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		this.menuItemClickListener = listener;
	}

	private MenuRow rowAt(int position) {
		if (position == INVALID_POSITION) {
			return null;
		}
		// getChildAt indexes only visible children, so the adapter position is shifted by the
		// first visible position; e.g. position 12 with first visible 10 is child 2, and a header
		// or footer view gives null.
		View child = getChildAt(position - getFirstVisiblePosition());
		return child instanceof MenuRow ? (MenuRow) child : null;
	}

	/** 横向移动超过阈值并且比纵向多 */
	private boolean startsSwipe(MotionEvent ev) {
		if (touchRow == null || !touchRow.hasMenu()) {
			return false;
		}
		float dx = Math.abs(ev.getX() - downX);
		float dy = Math.abs(ev.getY() - downY);
		// Example with touchSlop 16: dx 20 and dy 5 start a swipe, while dx 20 and dy 25 do not,
		// leaving the gesture to vertical scrolling.
		return dx > touchSlop && dx > dy;
	}

	private void beginSwipe(MotionEvent ev) {
		touchState = SWIPING;
		// downX is reset to the current point so the row moves from here and does not jump by the
		// slop distance.
		downX = ev.getX();
		startScroll = touchRow.getScrollX();
		if (getParent() != null) {
			// Keeps an enclosing scrolling parent from taking the rest of this gesture.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
	}

	/** 让列表自身放弃这次触摸（不再触发点击、长按或滚动） */
	private void cancelListTouch(MotionEvent ev) {
		// A copy with its action changed to CANCEL goes to ListView's own handler so its pending
		// press and long-press end; the copy is recycled and the real event is left as it was.
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(cancel);
		cancel.recycle();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			touchState = NONE;
			downOnOpenContent = false;
			// pointToPosition gives INVALID_POSITION off the rows, which rowAt turns into null.
			touchRow = rowAt(pointToPosition((int) downX, (int) downY));
			// A down anywhere but on the open row closes that row and claims the whole gesture as
			// SKIP, so this touch neither clicks nor scrolls the list.
			if (openRow != null && openRow != touchRow) {
				openRow.close();
				openRow = null;
				touchState = SKIP;
				return true;
			}
			if (openRow != null && openRow == touchRow) {
				// Content is visible only left of width minus scrollX; e.g. width 1080 open by 270
				// puts the menu at x 810 and beyond, so a down at x 500 is on content while x 900
				// falls on a menu button.
				downOnOpenContent = downX < touchRow.getWidth() - touchRow.getScrollX();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Only an undecided gesture can become a swipe; returning true takes the remaining
			// moves away from the touched child.
			if (touchState == NONE && startsSwipe(ev)) {
				beginSwipe(ev);
				return true;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		// Every event up to the end of a SKIP gesture is swallowed, then the state returns to NONE
		// for the next gesture.
		if (touchState == SKIP) {
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				touchState = NONE;
			}
			return true;
		}
		// The same test as in onInterceptTouchEvent, for moves that reach this handler directly,
		// for example when no child took the down; ListView's own press handling is then
		// cancelled.
		if (touchState == NONE && action == MotionEvent.ACTION_MOVE && startsSwipe(ev)) {
			beginSwipe(ev);
			cancelListTouch(ev);
		}
		if (touchState == SWIPING) {
			switch (action) {
			case MotionEvent.ACTION_MOVE:
				// The row scrolls by how far the finger moved left since beginSwipe; e.g.
				// startScroll 0, downX 600 and current x 450 give 150, which swipeTo clamps into
				// 0..menuWidth.
				touchRow.swipeTo(startScroll + (int) (downX - ev.getX()));
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				touchState = NONE;
				// Example with menuWidth 360: a release at scrollX 200 opens fully, while one at
				// 180 or less closes, and closing the open row itself also clears openRow.
				if (touchRow.getScrollX() > touchRow.getMenuWidth() / 2) {
					touchRow.open();
					openRow = touchRow;
				} else {
					touchRow.close();
					if (openRow == touchRow) {
						openRow = null;
					}
				}
				return true;
			}
		}
		// Reached only when the down landed on the open row's visible content and the gesture
		// never turned into a swipe.
		if (action == MotionEvent.ACTION_UP && downOnOpenContent && openRow != null) {
			// 点已打开行的内容：只收起，不当作点击
			downOnOpenContent = false;
			openRow.close();
			openRow = null;
			cancelListTouch(ev);
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/** 菜单项被点击的回调 */
	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	/**
	 * 一行：左边是适配器给出的内容，右边紧接着是菜单；横向滚动本行即露出菜单。
	 */
	private class MenuRow extends ViewGroup {

		/**
		 * The adapter's view, kept as child 0 ahead of the menu strip.
		 */
		private View content;
		private LinearLayout menuLayout;
		private SwipeMenu menu;
		/**
		 * Sum of the item widths in pixels; it is 0 until buildMenu runs, or when the creator adds
		 * no items.
		 */
		private int menuWidth;
		/**
		 * Adapter position set on every getView and read by the menu click handler.
		 */
		private int position;

		MenuRow(Context context, View content) {
			super(context);
			this.content = content;
			addView(content);
		}

		View getContent() {
			return content;
		}

		void setContent(View newContent) {
			removeView(content);
			content = newContent;
			addView(content, 0);
		}

		boolean hasMenu() {
			// A built menu with no items still counts as no menu, so such a row never starts a
			// swipe.
			return menuWidth > 0;
		}

		boolean isMenuBuilt() {
			return menu != null;
		}

		int getMenuWidth() {
			return menuWidth;
		}

		/**
		 * Needs menuCreator to be set; getView calls this once per MenuRow, and the built menu
		 * stays with the row through recycling.
		 */
		void buildMenu() {
			Context context = getContext();
			menu = new SwipeMenu(context);
			menuCreator.create(menu);
			menuLayout = new LinearLayout(context);
			menuLayout.setOrientation(LinearLayout.HORIZONTAL);
			menuWidth = 0;
			List<SwipeMenuItem> items = menu.getMenuItems();
			for (int i = 0; i < items.size(); i++) {
				SwipeMenuItem item = items.get(i);
				// An item with no positive width gets 90dp; e.g. at density 3 that is 270 pixels.
				int width = item.getWidth() > 0 ? item.getWidth()
						: (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90,
								getResources().getDisplayMetrics());
				ImageView view = new ImageView(context);
				view.setScaleType(ImageView.ScaleType.CENTER);
				if (item.getBackground() != null) {
					view.setBackgroundDrawable(item.getBackground());
				}
				if (item.getIcon() != 0) {
					view.setImageResource(item.getIcon());
				}
				final int index = i;
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// position is read before close(), and the listener gets the row's current
						// adapter position and the menu instance the creator filled.
						int clicked = position;
						close();
						if (openRow == MenuRow.this) {
							openRow = null;
						}
						if (menuItemClickListener != null) {
							menuItemClickListener.onMenuItemClick(clicked, menu, index);
						}
					}
				});
				menuLayout.addView(view, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT));
				menuWidth += width;
			}
			addView(menuLayout);
		}

		void swipeTo(int x) {
			// Clamping keeps the row from scrolling right of its resting place or past the end of
			// the menu.
			scrollTo(Math.max(0, Math.min(menuWidth, x)), 0);
		}

		void open() {
			swipeTo(menuWidth);
		}

		void close() {
			scrollTo(0, 0);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Height comes from the content's own layout params, or WRAP_CONTENT when it has none,
			// and is resolved against the list's height spec.
			ViewGroup.LayoutParams lp = content.getLayoutParams();
			int height = lp == null ? ViewGroup.LayoutParams.WRAP_CONTENT : lp.height;
			int width = MeasureSpec.getSize(widthMeasureSpec);
			// Under an UNSPECIFIED width the content picks its own width; otherwise it is forced
			// to exactly the row width.
			if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
				content.measure(widthMeasureSpec, getChildMeasureSpec(heightMeasureSpec, 0, height));
				width = content.getMeasuredWidth();
			} else {
				content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
						getChildMeasureSpec(heightMeasureSpec, 0, height));
			}
			int h = content.getMeasuredHeight();
			// The strip is made exactly menuWidth wide and as tall as the content.
			if (menuLayout != null) {
				menuLayout.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
			}
			// Only the content width counts, so the menu adds nothing to the row's measured size.
			setMeasuredDimension(width, h);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			int w = getMeasuredWidth();
			int h = getMeasuredHeight();
			content.layout(0, 0, w, h);
			if (menuLayout != null) {
				// The strip starts at x = w, just outside the row, and scrolling by up to
				// menuWidth brings it into view.
				menuLayout.layout(w, 0, w + menuWidth, h);
			}
		}
	}

	/**
	 * 包在调用者适配器外面：每行的内容仍由原适配器给出，外面套上带菜单的 MenuRow。
	 */
	private class MenuAdapter implements WrapperListAdapter {

		private final ListAdapter adapter;

		MenuAdapter(ListAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MenuRow row;
			// A recycled row keeps its MenuRow and menu, and the wrapped adapter may reuse or
			// replace the inner view; the row now shows another position, so it is closed and
			// openRow is dropped if it pointed here.
			if (convertView instanceof MenuRow) {
				row = (MenuRow) convertView;
				View content = adapter.getView(position, row.getContent(), parent);
				if (content != row.getContent()) {
					row.setContent(content);
				}
				if (row == openRow) {
					openRow = null;
				}
				row.close();
			} else {
				row = new MenuRow(getContext(), adapter.getView(position, null, parent));
			}
			// Without a creator the row keeps menuWidth 0 and never swipes.
			if (!row.isMenuBuilt() && menuCreator != null) {
				row.buildMenu();
			}
			row.position = position;
			return row;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return adapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return adapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			adapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			adapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			// Passing view types through means a recycled row only comes back for its own type, so
			// the inner view handed to the wrapped adapter matches that type.
			return adapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return adapter.isEmpty();
		}
	}
}
