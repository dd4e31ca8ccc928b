/*
 * position on this page maps to index page * pageItemCount + position in the shared gift list, and
 * all lookups go through getItem. Cells are built in code and reused through a ViewHolder kept in
 * the view's tag. The selection border comes from each gift's own isIsCheck flag.
 */
package com.galsadex.android.me.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsadex.android.me.bean.GiftInfoBean;
import com.galsadex.android.me.utils.bitmap.PicassoUtils;

import java.util.List;

/**
 * 礼物面板中一页的网格适配器：显示 list 中第 page 页（每页 pageItemCount 个）的礼物，
 * 每格是礼物图标、名称和价格；选中的礼物加边框。
 */
public class GiftItemAdapter extends BaseAdapter {

	private Context context;
	private List<GiftInfoBean> list;
	/**
	 * Page number counted from 0; pageItemCount is the number of gifts per page.
	 */
	private int page;
	private int pageItemCount;

	public GiftItemAdapter(Context context, List<GiftInfoBean> list, int page, int pageItemCount) {
		this.context = context;
		this.list = list;
		this.page = page;
		this.pageItemCount = pageItemCount;
	}

	@Override
	public int getCount() {
		if (list == null) {
			return 0;
		}
		// Example: 20 gifts at 8 per page give 4 on page 2 (20 - 16), and page 3 gives -4, which
		// is clamped to 0.
		int rest = list.size() - page * pageItemCount;
		return Math.max(0, Math.min(pageItemCount, rest));
	}

	@Override
	public GiftInfoBean getItem(int position) {
		return list.get(page * pageItemCount + position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the index in the whole list, so ids stay distinct across pages.
		return page * pageItemCount + position;
	}

	private int dp(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				context.getResources().getDisplayMetrics());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			LinearLayout cell = new LinearLayout(context);
			cell.setOrientation(LinearLayout.VERTICAL);
			cell.setGravity(Gravity.CENTER_HORIZONTAL);
			cell.setPadding(dp(2), dp(6), dp(2), dp(6));
			cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
			holder = new ViewHolder();
			holder.icon = new ImageView(context);
			holder.icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
			cell.addView(holder.icon, new LinearLayout.LayoutParams(dp(50), dp(50)));
			holder.name = new TextView(context);
			holder.name.setTextColor(Color.WHITE);
			holder.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			holder.name.setSingleLine(true);
			cell.addView(holder.name);
			holder.price = new TextView(context);
			holder.price.setTextColor(Color.parseColor("#FFD700"));
			holder.price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
			holder.price.setSingleLine(true);
			cell.addView(holder.price);
			// The border drawable is built once per cell and reused whenever that cell shows a
			// selected gift.
			holder.checked = new GradientDrawable();
			holder.checked.setColor(Color.TRANSPARENT);
			holder.checked.setStroke(dp(2), Color.parseColor("#FA3674"));
			holder.checked.setCornerRadius(dp(4));
			cell.setTag(holder);
			convertView = cell;
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GiftInfoBean gift = getItem(position);
		// A gift's local drawable takes precedence over loading its icon by URL.
		if (gift.getIconD() != null) {
			holder.icon.setImageDrawable(gift.getIconD());
		} else {
			PicassoUtils.displayImage(gift.getIcon(), holder.icon, 0);
		}
		holder.name.setText(gift.getName());
		holder.price.setText(gift.getPrice() + "中国币");
		// The background is set on every bind, and also cleared, because a reused cell still
		// carries the previous gift's border.
		if (gift.isIsCheck()) {
			convertView.setBackgroundDrawable(holder.checked);
		} else {
			convertView.setBackgroundDrawable(null);
		}
		return convertView;
	}

	private static class ViewHolder {
		ImageView icon;
		TextView name;
		TextView price;
		GradientDrawable checked;
	}
}
