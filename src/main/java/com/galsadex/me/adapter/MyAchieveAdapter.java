/*
 * Shows achievement rows whose look depends only on their position, not on the strings in the data
 * list; the list only sets how many rows there are. getView gives even positions a medal
 * background and fixed text, and gives odd positions back the layout's own background and text.
 * Each holder saves those layout defaults when its view is first inflated, so a recycled view can
 * be reset correctly.
 */
package com.galsadex.me.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsadex.android.me.R;

import java.util.ArrayList;
import java.util.List;

public class MyAchieveAdapter extends BaseAdapter  {

	private List<String> myfollow;
	private LayoutInflater inflater;
	private Context context;
	public MyAchieveAdapter(Context context) {
		this.context = context;
		myfollow = new ArrayList<String>();
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// myfollow is created in the constructor and never set to null, so the count is simply the
		// list size.
		return myfollow == null ? 0 : myfollow.size();
	}

	@Override
	public Object getItem(int position) {
		return myfollow.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater
					.inflate(R.layout.activity_mine_achieve_item, null);

			holder.achieve_iv = (ImageView) convertView
					.findViewById(R.id.achieve_item_iv);
			holder.achieve_tv = (TextView) convertView
					.findViewById(R.id.achieve_item_tv);
			holder.achieve_lo=(RelativeLayout) convertView
					.findViewById(R.id.achieve_item_layout);
			// These are read before any binding changes them, so they hold the values from the
			// layout XML, used later for odd positions.
			holder.default_bg = holder.achieve_lo.getBackground();
			holder.default_text = holder.achieve_tv.getText();
			convertView.setTag(holder);

			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Only even positions get the medal background and the "已获得" text. Odd rows get back
		// the background and text the view had when it was inflated.
		if(position%2==0){
			// Position 4 gives 4 % 2 = 0, so it gets the medal background here; position 5 goes to
			// the else branch and gets the saved defaults.
			holder.achieve_lo.setBackgroundResource(R.drawable.achieve_medal_bg);
			holder.achieve_tv.setText("已获得");
		} else {
			// Restoring both values is needed because a recycled view may still show the medal
			// from an even position.
			holder.achieve_lo.setBackgroundDrawable(holder.default_bg);
			holder.achieve_tv.setText(holder.default_text);
		}

		return convertView;

	}
	
	// 设置数据
	public void addData(List<String> mList) {
		// Clears before adding, so a null argument throws from addAll after the old entries are
		// already gone.
		myfollow.clear();
		myfollow.addAll(mList);
		notifyDataSetChanged();
	}

	// 添加数据
	public void addToData(List<String> mList) {
		// Appends without clearing; a null argument throws.
		myfollow.addAll(mList);
		notifyDataSetChanged();
	}

	// 清除数据
	public void clear() {
		if (myfollow != null) {
			myfollow.clear();
			notifyDataSetChanged();
		}
	}

	class ViewHolder {

		ImageView achieve_iv;
		TextView achieve_tv;
		RelativeLayout achieve_lo;
		Drawable default_bg;
		CharSequence default_text;
	
	}
}
