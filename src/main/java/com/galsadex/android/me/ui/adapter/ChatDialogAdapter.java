/*
 * Backs a one-to-one chat list. getView inflates a row or reuses one and stores its ViewHolder in
 * the shared holder field, and initMsg then fills that holder from one ChatDBEntity. Each row has
 * an incoming container and an outgoing container, and the entity's who value decides which one is
 * visible and which avatar and text get filled. add swaps in a new list, while refresh inserts a
 * batch at the front of the current list; both call notifyDataSetChanged so the view redraws.
 */
package com.galsadex.android.me.ui.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsadex.android.me.R;
import com.galsadex.android.me.bean.ChatDBEntity;
import com.galsadex.android.me.constant.BaseInfo;
import com.galsadex.android.me.utils.bitmap.PicassoUtils;
import com.galsadex.android.me.utils.emoji.ExpressionUtil;
import com.galsadex.android.me.utils.publics.DateUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 聊天私聊对话界面
 */
public class ChatDialogAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<ChatDBEntity> listMsg = new ArrayList<ChatDBEntity>();
	private Context context;
	/**
	 * Holder of the row currently being bound. initMsg reads this field rather than a parameter,
	 * so it is only valid right after getView has assigned it.
	 */
	private ViewHolder holder;


	public ChatDialogAdapter(Context context, List<ChatDBEntity> listMsg) {
		this.context = context;
		// The list is kept by reference, not copied, so refresh writes into the caller's own list.
		this.listMsg = listMsg;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list reports zero rows instead of throwing.
		return listMsg == null ? 0 : listMsg.size();
	}

	@Override
	public Object getItem(int position) {
		return listMsg == null ? null : listMsg.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		holder = new ViewHolder();
		ChatDBEntity chatInfo = listMsg.get(position);

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_chat_dialog, null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			// A recycled row keeps its injected holder in its tag, so its views are not looked up
			// again.
			holder = (ViewHolder) convertView.getTag();
		}
		// Must run after holder is assigned above, because initMsg binds into the shared field.
		initMsg(chatInfo);
		return convertView;
	}

	public void initMsg(ChatDBEntity chatInfo) {
		// A msgtime of 0 means there is no timestamp. The label is then removed from layout with
		// GONE rather than left blank.
		if (chatInfo.getMsgtime() != 0) {
			holder.chat_time.setVisibility(View.VISIBLE);
			holder.chat_time.setText(DateUtils.formatFriendly(new Date(chatInfo
					.getMsgtime())));
		} else {
			holder.chat_time.setVisibility(View.GONE);
		}
		// 14665: message from the other side, 13458: message from self
        int oth = (chatInfo.getWho()==14665)?View.VISIBLE:View.GONE;
        // For the two known values exactly one container is visible. Any other who value, such as
        // 0, leaves both containers GONE, and the switch below fills nothing.
        int sel = (chatInfo.getWho()==13458)?View.VISIBLE:View.GONE;
		holder.chart_from_container.setVisibility(oth);
		holder.chart_to_container.setVisibility(sel);
		SpannableStringBuilder sbb;
		SpannableStringBuilder sb;
		switch (chatInfo.getWho()) {
		case 13458:
			// The user's own messages take their avatar from BaseInfo.base_user, not from the
			// entity.
			PicassoUtils.displayImage(BaseInfo.base_user.getAvatar(), holder.chat_dialog_tou_sel, 1);
			// ExpressionUtil.prase builds a SpannableStringBuilder from the message for the target
			// TextView, and that builder is then set as the text.
			sbb = ExpressionUtil.prase(context,
					holder.chat_dialog_tv_sel, chatInfo.getMessage());
			holder.chat_dialog_tv_sel.setText(sbb);
			break;
		case 14665:
			PicassoUtils.displayImage(chatInfo.getAvatar(), holder.chat_dialog_tou_oth, 1);
			sb = ExpressionUtil.prase(context,
					holder.chat_dialog_tv_oth, chatInfo.getMessage());
			holder.chat_dialog_tv_oth.setText(sb);
			break;
		}
	}

	public void add(List<ChatDBEntity> list) {
		// Replaces the list reference entirely, so later refresh calls prepend into this new list.
		this.listMsg = list;
		notifyDataSetChanged();

	}
	/**
	 * 每添加一次数据显示到第一个
	 * @param list
	 */
	public void refresh(List<ChatDBEntity> list) {
		// Index 0 puts the whole batch ahead of the existing messages and keeps the batch's own
		// order; for example, existing [c,d] plus [a,b] becomes [a,b,c,d].
		listMsg.addAll(0, list);
		notifyDataSetChanged();
	}

	static class ViewHolder {
		/* left */
		@ViewInject(R.id.chat_time)
		TextView chat_time;
		@ViewInject(R.id.chart_from_container)
		LinearLayout chart_from_container;
		@ViewInject(R.id.chat_dialog_tou_oth)
		ImageView chat_dialog_tou_oth;
		@ViewInject(R.id.chat_dialog_tv_oth)
		TextView chat_dialog_tv_oth;
		/* right */
		@ViewInject(R.id.chart_to_container)
		RelativeLayout chart_to_container;
		@ViewInject(R.id.chat_dialog_tou_sel)
		ImageView chat_dialog_tou_sel;
		@ViewInject(R.id.chat_dialog_tv_sel)
		TextView chat_dialog_tv_sel;

	}

}
