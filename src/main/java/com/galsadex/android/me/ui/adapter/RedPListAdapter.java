/*
 * Binds a list of UserEntity to rows built in code, reusing each row through a ViewHolder stored
 * in its tag. Each bind fills the avatar, the name and the money for that position.
 */
package com.galsadex.android.me.ui.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsadex.android.me.bean.UserEntity;
import com.galsadex.android.me.utils.bitmap.PicassoUtils;

import java.util.List;

/**
 * 红包领取名单：每行是领取人的头像、昵称和抢到的中国币。
 */
public class RedPListAdapter extends BaseAdapter {

	private Context context;
	private List<UserEntity> list;

	public RedPListAdapter(Context context, List<UserEntity> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list gives no rows, but getItem still reads the list directly.
		return list == null ? 0 : list.size();
	}

	@Override
	public UserEntity getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the row position.
		return position;
	}

	private int dp(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				context.getResources().getDisplayMetrics());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			LinearLayout row = new LinearLayout(context);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(dp(10), dp(5), dp(10), dp(5));
			row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
			holder = new ViewHolder();
			holder.head = new ImageView(context);
			holder.head.setScaleType(ImageView.ScaleType.CENTER_CROP);
			row.addView(holder.head, new LinearLayout.LayoutParams(dp(36), dp(36)));
			holder.name = new TextView(context);
			holder.name.setSingleLine(true);
			// Width 0 with weight 1 lets the name take all the space between the avatar and the
			// money, which therefore stays at the right end.
			LinearLayout.LayoutParams nameLp = new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1);
			nameLp.leftMargin = dp(10);
			row.addView(holder.name, nameLp);
			holder.money = new TextView(context);
			holder.money.setSingleLine(true);
			row.addView(holder.money);
			row.setTag(holder);
			convertView = row;
		} else {
			// A reused row already holds its child views, so only the data is set below.
			holder = (ViewHolder) convertView.getTag();
		}
		UserEntity user = getItem(position);
		PicassoUtils.displayImage(user.getAvatar(), holder.head, 1);
		holder.name.setText(user.getName());
		// The amount is shown with "中国币" appended, for example "12中国币".
		holder.money.setText(user.getMoney() + "中国币");
		return convertView;
	}

	private static class ViewHolder {
		ImageView head;
		TextView name;
		TextView money;
	}
}
