/*
 * Feeds a ListView with recharge options, each row showing a coin amount and a price followed by
 * 元. Callers fill the adapter's own list with addData, which replaces the contents, or addToData,
 * which appends, and both then redraw the list. getView reuses recycled rows by keeping the
 * injected ViewHolder in the row's tag.
 */
package com.galsadex.me.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galsadex.android.me.R;
import com.galsadex.me.bean.RechargeEntity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class AccountListAdapter extends BaseAdapter{
	
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Created empty in the constructor and owned by the adapter, so getCount returns 0 until data
	 * is added.
	 */
	private List<RechargeEntity> Recharges;
	
	public AccountListAdapter(Context context) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		Recharges = new ArrayList<RechargeEntity>();
	}

	@Override
	public int getCount() {
		return Recharges.size() > 0 ? Recharges.size() : 0 ;
	}

	@Override
	public Object getItem(int position) {
		// Returns null only for an empty list; an out-of-range position on a non-empty list still
		// throws from List.get.
		return Recharges.size() > 0 ? Recharges.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contendView, ViewGroup parent) {

		ViewHolder holder = null;

		if (contendView == null) {
			contendView = LayoutInflater.from(context).inflate(
					R.layout.list_account, null);
			holder = new ViewHolder();

			// xUtils fills the holder's @ViewInject fields by looking up their ids in the new row,
			// once per inflated row.
			ViewUtils.inject(holder, contendView);

			contendView.setTag(holder);

		} else {
			holder = (ViewHolder) contendView.getTag();
		}
		
		RechargeEntity user = Recharges.get(position);
			
		holder.account_one.setText("   "+user.getChineseCoin());
		holder.bt_one.setText(user.getPrice()+"元");
		
		return contendView;

	}

	class ViewHolder {
		
		@ViewInject(R.id.account_one)
		TextView account_one;
		
		@ViewInject(R.id.bt_one)
		TextView bt_one;
		

	}
	public void addData(List<RechargeEntity> mList) {
		Recharges.clear();
		// A null or empty list leaves the adapter empty instead of failing.
		if (mList != null && mList.size() > 0) {
			Recharges.addAll(mList);
		}
		notifyDataSetChanged();
	}
	
	public void addToData(List<RechargeEntity> mList) {
		// mList must not be null, because it goes to addAll unchecked.
		Recharges.addAll(mList);
		notifyDataSetChanged();
	}
}
