/*
 * Lists conversations in a ListView, one row per ChatInfo, showing the name, the message text with
 * expressions parsed, the avatar, an unread marker, a sex icon and a level badge. The list passed
 * to the constructor is used directly, so its size and order decide the rows. getView reuses
 * recycled rows through a ViewHolder kept in the row's tag and filled by xUtils injection.
 */
package com.galsadex.me.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsadex.android.me.R;
import com.galsadex.me.bean.ChatInfo;
import com.galsadex.me.utils.LevelUtils;
import com.galsadex.me.utils.PicassoUtils;
import com.galsadex.me.utils.StringUtils;
import com.galsadex.me.utils.emoji.ExpressionUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class FriendLvAdapter extends BaseAdapter {

    private Context context;
    private List<ChatInfo> list;

    public FriendLvAdapter(Context context, List<ChatInfo> list) {
	super();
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
	ChatInfo chatInfo = list.get(position);
	ViewHolder holder = null;

	if (contendView == null) {
	    // The row is inflated with no parent, and it gets its holder only on this first creation.
	    contendView = LayoutInflater.from(context).inflate(R.layout.activity_chat_item, null);
	    holder = new ViewHolder();

	    ViewUtils.inject(holder, contendView);
	    contendView.setTag(holder);

	} else {
	    holder = (ViewHolder) contendView.getTag();
	}

	holder.name.setText(chatInfo.getName());
	// ExpressionUtil.prase gets the target TextView along with the text, and its spannable result
	// is what the row shows.
	SpannableStringBuilder sbb = ExpressionUtil.prase(context,holder.dialog, chatInfo.getMessage());
	holder.dialog.setText(sbb);
	PicassoUtils.displayImage(chatInfo.getBitUrl(),holder.chat_iv_por,1);
	// 未读消息状态
	holder.iv.setImageDrawable(null);
	// The unread drawable is cleared just before this, so a recycled row that showed the icon does
	// not keep it. Only a state of 4368 sets it again.
	if (chatInfo.getState() == 4368) {
	    holder.iv.setImageResource(R.drawable.un_read);
	    
	}
	
	// getSex must not be null because equals is called on it. Any value other than exactly "male",
	// compared case-sensitively, shows the female icon.
	if (chatInfo.getSex().equals("male")) {
	    holder.chat_iv_sex.setImageResource(R.drawable.user_man);
	} else {
	    holder.chat_iv_sex.setImageResource(R.drawable.user_woman);
	}
	
	// The grade string drives both the level text and, after StringUtils.LevelInt turns it into a
	// number, the badge drawable that LevelUtils.isLevel picks.
	holder.chat_iv_tv.setText(StringUtils.LevelString(chatInfo.getGrade()));
	holder.chat_iv_bg.setImageResource(LevelUtils.isLevel(StringUtils.LevelInt(chatInfo.getGrade())));

	return contendView;
    }

    static class ViewHolder {
	@ViewInject(R.id.chat_tv_name)
	TextView name;

	@ViewInject(R.id.chat_tv_auto)
	TextView dialog;

	@ViewInject(R.id.chat_iv_unread)
	ImageView iv;
	
	@ViewInject(R.id.chat_iv_por)
	ImageView chat_iv_por;
	
	@ViewInject(R.id.chat_iv_sex)
	ImageView chat_iv_sex;
	
	@ViewInject(R.id.chat_iv_tv)
	TextView chat_iv_tv;
	
	@ViewInject(R.id.chat_iv_bg)
	ImageView chat_iv_bg;
    }

}
