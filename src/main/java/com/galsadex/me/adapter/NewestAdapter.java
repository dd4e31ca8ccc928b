/*
 * Feeds a list widget with one image per UserLiveEntity held in an internal list. getView inflates
 * list_mylive only for a fresh row and caches its ImageView in a ViewHolder stored as the row's
 * tag. The type given to the constructor picks whether the avatar or the thumbnail URL is loaded
 * through PicassoUtils. addData replaces the list and addToData appends to it; both, like clear,
 * call notifyDataSetChanged so the widget redraws.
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

public class NewestAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Created empty in the constructor and never reassigned in this class, so the null checks in
	 * getCount and clear always see a list.
	 */
	private List<UserLiveEntity> myfollow;
	private LayoutInflater inflater;
	public String nickname;
	private int type;
	private Activity activity;

	public NewestAdapter(Context context, int type) {
		this.context = context;
		this.myfollow = new ArrayList<UserLiveEntity>();
		this.inflater = LayoutInflater.from(context);
		this.type=type;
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
		// The position doubles as the id, so an item's id changes whenever addData reorders or
		// replaces the list.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// A recycled convertView already has its ViewHolder as tag, so only a new row pays for
		// inflation and findViewById.
		if (convertView == null) {
			holder = new ViewHolder(); // 用于复用
			convertView = inflater.inflate(R.layout.list_mylive, null);
			holder.my_livehead = (ImageView) convertView.findViewById(R.id.mylive_head);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		UserLiveEntity user = myfollow.get(position);

		// type 0 loads the avatar; any other value loads the thumbnail.
		if (type == 0) {
			PicassoUtils.displayImage(user.getAvatar(), holder.my_livehead, 0);
		} else {
			PicassoUtils.displayImage(user.getThumbnail(), holder.my_livehead, 0);
		}		
		return convertView;
	}

	class ViewHolder {
		ImageView my_livehead;
	}

	/**
	 * 填充数据到adapter
	 * 
	 * @param mList
	 */
	public void addData(List<UserLiveEntity> mList) {
		// Clearing first turns this into a replace, unlike addToData; a null mList makes addAll
		// throw after the list has already been emptied.
		myfollow.clear();
		myfollow.addAll(mList);
		notifyDataSetChanged();
	}

	/**
	 * 添加数据
	 * 
	 * @param mList
	 */
	public void addToData(List<UserLiveEntity> mList) {
		myfollow.addAll(mList);
		notifyDataSetChanged();
	}

	public void clear() {
		if (myfollow != null) {
			myfollow.clear();
			notifyDataSetChanged();
		}								
	}	
}
