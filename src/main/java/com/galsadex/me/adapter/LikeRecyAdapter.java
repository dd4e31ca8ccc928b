/*
 * Binds live-stream entries to RecyclerView cards and reports a tap on a card, with the card's
 * position, to an optional listener. onCreateViewHolder inflates the card, looks up its child
 * views once into the ViewHolder, and registers the adapter as the card's click listener.
 * onBindViewHolder fills those views for a position and stores that position in the card's tag
 * under R.id.acc_balance, which onClick reads back. The adapter works directly on the list passed
 * to its constructor, so addData, addToData and clear change that same list object.
 */
package com.galsadex.me.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsadex.android.me.R;
import com.galsadex.me.bean.UserLiveEntity;
import com.galsadex.me.utils.EmojiToString;
import com.galsadex.me.utils.PicassoUtils;

import java.util.List;

public class LikeRecyAdapter extends RecyclerView.Adapter<LikeRecyAdapter.ViewHolder> implements View.OnClickListener {

	private List<UserLiveEntity> list;
	private Context context;
	private LayoutInflater mInflater;
	private String nickname;
	private int type;
	private OnRecyclerViewItemClickListener mOnItemClickListener = null;

	/**
	 * type is set only when context is non-null. With a null context, type stays 0 and mInflater
	 * stays null, so onCreateViewHolder cannot inflate.
	 */
	public LikeRecyAdapter(Context context, List<UserLiveEntity> list, String nickname,int type) {
		this.context = context;
		this.list = list;
		this.nickname = nickname;
		if (context != null) {
			mInflater = LayoutInflater.from(context);
			this.type = type;
		}

	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		final UserLiveEntity info = list.get(position);
		// The tag is rewritten on every bind because a recycled card may have shown another
		// position. onClick depends on this value.
		holder.itemView.setTag(R.id.acc_balance, position);
		// The entry's own nick is used when non-empty; otherwise the nickname given to the
		// constructor is shown. Both pass through emoji conversion first.
		if (info.getNick() != null && info.getNick().length() > 0) {
			holder.hall_item_tv_name.setText(EmojiToString.StringToEmojiTo(info.getNick()) + "");
		} else {
			holder.hall_item_tv_name.setText(EmojiToString.StringToEmojiTo(nickname) + "");
		}

		if (info.getLocation() == null) {
			holder.hall_item_tv_ip.setText("该主播在火星上");
		} else {
			holder.hall_item_tv_ip.setText(info.getLocation() + "");
		}
		holder.hall_item_tv_zan.setText(info.getLikeNum() + "");
		holder.hall_item_tv_numb.setText(info.getAudienceNowNum() + "");
		if (type==0) {
			PicassoUtils.displayHotImage(info.getAvatar(), holder.hall_itme_iv_main);
		} else {
			PicassoUtils.displayHotImage(info.getAvatar(), holder.hall_itme_iv_main);
		} 
		PicassoUtils.displayImage(info.getAvatar(), holder.hall_item_iv_por, 1, R.drawable.details_touxiang_bg);
		holder.hall_item_btn_like.setVisibility(View.GONE);
		holder.hall_item_tv_auto.setText(EmojiToString.StringToEmojiTo(info.getName()) + "");
		holder.hall_item_btn_like.setOnClickListener(this);
		// The user id is stored under a second tag key, R.id.acc_back_btn, so it never overwrites
		// the position tag kept on the item view.
		holder.hall_item_btn_like.setTag(R.id.acc_back_btn, Integer.valueOf(info.getUserid()));
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View view = mInflater.inflate(R.layout.fragment_hall_item, null);
		ViewHolder viewHolder = new ViewHolder(view);
		viewHolder.zong_re = (RelativeLayout) view.findViewById(R.id.zong_re);
		viewHolder.hall_item_tv_name = (TextView) view.findViewById(R.id.hall_item_tv_name);
		viewHolder.hall_item_btn_like = (TextView) view.findViewById(R.id.hall_item_btn_like);
		viewHolder.hall_item_iv_por = (ImageView) view.findViewById(R.id.hall_item_iv_por);
		viewHolder.hall_item_tv_auto = (TextView) view.findViewById(R.id.hall_item_tv_auto);
		viewHolder.hall_itme_iv_main = (ImageView) view.findViewById(R.id.hall_itme_iv_main);
		viewHolder.hall_item_tv_ip = (TextView) view.findViewById(R.id.hall_item_tv_ip);
		viewHolder.hall_item_tv_zan = (TextView) view.findViewById(R.id.hall_item_tv_zan);
		viewHolder.hall_item_tv_numb = (TextView) view.findViewById(R.id.hall_item_tv_numb);
		// Each created card gets one listener. The position comes from the tag rather than a
		// captured variable, so it stays correct after the card is rebound to another entry.
		view.setOnClickListener(this);
		return viewHolder;
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		RelativeLayout zong_re;
		ImageView hall_item_iv_por;
		TextView hall_item_btn_like;
		TextView hall_item_tv_name;
		TextView hall_item_tv_numb;
		TextView hall_item_tv_ip;
		TextView hall_item_tv_zan;
		TextView hall_item_tv_auto;
		ImageView hall_itme_iv_main;

		public ViewHolder(View view) {
			super(view);

		}
	}

	// 设置数据
	public void addData(List<UserLiveEntity> mList) {
		list.clear();
		if (mList != null) {
			list.addAll(mList);
		}
		notifyDataSetChanged();
	}

	// 添加数据
	public void addToData(List<UserLiveEntity> mList) {
		// Appends to the shared list. A null argument throws from addAll.
		list.addAll(mList);
		notifyDataSetChanged();
	}

	// 清除数据
	public void clear() {
		if (list != null) {
			list.clear();
			notifyDataSetChanged();
		}
	}

	public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	public interface OnRecyclerViewItemClickListener {
		void onItemClick(View view, int position);
	}

	@Override
	public void onClick(View v) {
		// A tap with no listener set is ignored.
		if (mOnItemClickListener != null) {
			mOnItemClickListener.onItemClick(v, (Integer) v.getTag(R.id.acc_balance));
		}
	}
}
