/*
 * Shows a row of live-stream avatars, one image per entry, loaded through PicassoUtils. The
 * adapter holds its own list: addData replaces it, addToData extends it and clear empties it, and
 * each of these then calls notifyDataSetChanged.
 */
package com.galsadex.me.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galsadex.android.me.R;
import com.galsadex.me.bean.UserLiveEntity;
import com.galsadex.me.utils.PicassoUtils;

import java.util.ArrayList;
import java.util.List;

public class MyLiveAdapter extends BaseAdapter {

	private List<UserLiveEntity> myfollow;
	private LayoutInflater inflater;
	private Context context;
	private Activity activity;

	/**
	 * The context must be an Activity; any other Context makes this cast throw.
	 */
	public MyLiveAdapter(Context context) {
		this.context = context;
		activity=(Activity) this.context;
		myfollow = new ArrayList<UserLiveEntity>();
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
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
			convertView = inflater.inflate(R.layout.list_mylive, null);
			holder.my_livehead = (ImageView) convertView.findViewById(R.id.mylive_head);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The image is reloaded on every call, so a recycled row shows the new entry's avatar. The
		// third argument is passed to PicassoUtils unchanged.
		PicassoUtils.displayImage(myfollow.get(position).getAvatar(),
				holder.my_livehead, 0);

		return convertView;

	}

	// 设置数据
	public void addData(List<UserLiveEntity> mList) {
		// There is no null check, so a null list throws from addAll after the old entries have
		// already been cleared.
		myfollow.clear();
		myfollow.addAll(mList);
		notifyDataSetChanged();
	}

	// 添加数据
	public void addToData(List<UserLiveEntity> mList) {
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

		ImageView my_livehead;

	}

}
