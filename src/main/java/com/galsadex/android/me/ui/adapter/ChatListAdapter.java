/*
 * Shows the conversation list. Each ChatDBEntity becomes one row with a name, an emoji-parsed
 * message, an avatar, an unread mark, a sex icon and a level badge. getView reuses recycled rows
 * through a ViewHolder kept in the view tag, and refresh swaps the whole list and redraws.
 */
package com.galsadex.android.me.ui.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsadex.android.me.R;
import com.galsadex.android.me.bean.ChatDBEntity;
import com.galsadex.android.me.utils.bitmap.PicassoUtils;
import com.galsadex.android.me.utils.emoji.ExpressionUtil;
import com.galsadex.android.me.utils.publics.StringUtils;
import com.galsadex.android.me.utils.viewutil.LevelUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class ChatListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * getCount, getItem and getView read this list without a null check, so it must be non-null.
	 */
	private List<ChatDBEntity>  list;
	public ChatListAdapter(Context context, List<ChatDBEntity> list){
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
		ChatDBEntity chatInfo = list.get(position);
		ViewHolder holder;
		if(contendView==null){
			contendView = LayoutInflater.from(context).inflate(R.layout.activity_chat_item, null);
			holder = new ViewHolder();
			ViewUtils.inject(holder, contendView);
			// The holder is stored in the tag so a recycled row skips view injection.
			contendView.setTag(holder);
		}else{
			holder = (ViewHolder) contendView.getTag();
		}

		holder.name.setText(chatInfo.getName());
		SpannableStringBuilder sbb = ExpressionUtil.prase(context,
				holder.dialog, chatInfo.getMessage());
		holder.dialog.setText(sbb);
		PicassoUtils.displayImage(chatInfo.getAvatar(), holder.chat_iv_por,1);
		// The unread icon shows only when status is 14665.
		if(chatInfo.getStatus()==14665){
			// Because rows are recycled, the else branch clears the image so a reused row does not
			// keep an old unread mark.
			holder.iv.setImageResource(R.drawable.un_read);
		}else{
			holder.iv.setImageDrawable(null);
		}
		// Only the exact string "male" selects the man icon. Any other value, such as "Male" or
		// "", selects the woman icon.
		if(chatInfo.getSex().equals("male")){
			holder.chat_iv_sex.setImageResource(R.drawable.user_man);
		}else{
			holder.chat_iv_sex.setImageResource(R.drawable.user_woman);
		}
		// The level string is shown as text, and its integer form picks the badge background
		// through LevelUtils.isLevel.
		holder.chat_iv_tv.setText(StringUtils.LevelString(chatInfo.getLevel()));
		holder.chat_iv_bg.setImageResource(LevelUtils.isLevel(StringUtils.LevelInt(chatInfo.getLevel())));
		return contendView;
	}

	public void refresh(List<ChatDBEntity> lists){
		// Replaces the list reference rather than copying into it.
		this.list = lists;
		notifyDataSetChanged();
	}

	static class ViewHolder {
		@ViewInject(R.id.chat_iv_por)
		ImageView chat_iv_por;
		@ViewInject(R.id.chat_tv_name)
		TextView name;
		@ViewInject(R.id.chat_tv_auto)
		TextView dialog;
		@ViewInject(R.id.chat_iv_unread)
		ImageView iv;
		@ViewInject(R.id.chat_iv_sex)
		ImageView chat_iv_sex;
		@ViewInject(R.id.chat_iv_tv)
		TextView chat_iv_tv;
		@ViewInject(R.id.chat_iv_bg)
		ImageView chat_iv_bg;
	}
}
