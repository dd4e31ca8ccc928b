/*
 * Shows the members of a multi-user chat affiliation list, one row per Smack Affiliate, using the
 * chat row layout. Each row shows the affiliate's JID in the name view and hides the unread
 * indicator; the other injected views keep what the layout defines.
 */
package com.galsadex.me.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsadex.android.me.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

import org.jivesoftware.smackx.muc.Affiliate;

public class ManagerlistAdapter extends BaseAdapter {

	private List<Affiliate> list;
	private Context context;

	/**
	 * The caller's list is kept by reference. Later changes to it appear only after
	 * notifyDataSetChanged is called on this adapter.
	 */
	public ManagerlistAdapter(Context context, List<Affiliate> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {

		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contendView, ViewGroup parent) {
		ViewHolder holder = null;
		if (contendView == null) {
			contendView = LayoutInflater.from(context).inflate(R.layout.activity_chat_item, null);
			holder = new ViewHolder();
			ViewUtils.inject(holder, contendView);
			contendView.setTag(holder);
		} else {
			holder = (ViewHolder) contendView.getTag();
		}
		// Hidden on every bind, so recycled rows never show the unread icon either.
		holder.iv.setVisibility(View.GONE);
		// The name view is filled by position straight from the list, so the row order matches the
		// list order.
		holder.name.setText(list.get(position).getJid());
		return contendView;
	}

	static class ViewHolder {
		@ViewInject(R.id.chat_iv_unread)
		private ImageView iv;

		@ViewInject(R.id.chat_tv_name)
		private TextView name;

		@ViewInject(R.id.chat_iv_tv)
		private TextView chat_iv_tv;

		@ViewInject(R.id.chat_tv_auto)
		private TextView dialog;

	}

}
