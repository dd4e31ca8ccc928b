/*
 * Backs a list of recharge options: it keeps its own list of RechargeEntity rows, and getView
 * fills a list_mine_account row per entry with the coin amount and the price plus a 元 suffix. Row
 * views are reused through a ViewHolder that xUtils fills by field injection. addData replaces the
 * rows and addToData appends them, and both call notifyDataSetChanged so the list redraws.
 */
package com.galsadex.android.me.ui.adapter.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galsadex.android.me.R;
import com.galsadex.android.me.bean.RechargeEntity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class AccountListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<RechargeEntity> Recharges;

	public AccountListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		Recharges = new ArrayList<RechargeEntity>();
	}

	@Override
	public int getCount() {
		return Recharges.size() > 0 ? Recharges.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null only when the list is empty; otherwise an out-of-range position throws from
		// List.get.
		return Recharges.size() > 0 ? Recharges.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contendView, ViewGroup parent) {
		ViewHolder holder;
		if (contendView == null) {
			contendView = LayoutInflater.from(context).inflate(R.layout.list_mine_account, null);
			holder = new ViewHolder();
			// ViewUtils.inject fills the @ViewInject fields from the new row, and setTag keeps the
			// holder so a reused view skips both the inflate and the lookups.
			ViewUtils.inject(holder, contendView);
			contendView.setTag(holder);
		} else {
			holder = (ViewHolder) contendView.getTag();
		}
		RechargeEntity user = Recharges.get(position);
		// The three leading spaces are part of the shown text, so a coin value of 60 appears as "
		// 60".
		holder.account_one.setText( "   " + user.getChineseCoin());
		holder.bt_one.setText( user.getPrice() +  "元");
		return contendView;
	}

	class ViewHolder {
		@ViewInject(R.id.account_one)
		TextView account_one;
		@ViewInject(R.id.bt_one)
		TextView bt_one;
	}

	/**
	 * 清空后设置数据
	 */
	public void addData(List<RechargeEntity> mList){
		this.Recharges.clear();
		if(mList!=null&&mList.size()>0){
			Recharges.addAll(mList);
		}
		this.notifyDataSetChanged();
	}

	/**
	 * 增加数据
	 */
	public void addToData(List<RechargeEntity> mList){
		// Unlike addData, this has no null check, so a null list throws from ArrayList.addAll.
		this.Recharges.addAll(mList);
		this.notifyDataSetChanged();
	}
}
