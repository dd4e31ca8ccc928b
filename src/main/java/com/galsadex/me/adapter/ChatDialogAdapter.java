/*
 * Renders a conversation in a ListView: each message row shows either the other party's bubble or
 * the current user's bubble, chosen by the message type, plus a timestamp line when the message
 * has a date. The list passed to the constructor is kept by reference, so the adapter sees changes
 * the caller makes to it. getView stores the row's holder in the shared holder field and then
 * calls initMsg, which reads that field, so the two steps must stay in that order.
 */
package com.galsadex.me.adapter;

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
import com.galsadex.me.bean.ChatInfo;
import com.galsadex.me.utils.DateUtils;
import com.galsadex.me.utils.GetAndSetUserUtils;
import com.galsadex.me.utils.PicassoUtils;
import com.galsadex.me.utils.emoji.ExpressionUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Date;
import java.util.List;

/**
 * 
 * @Title: ChatDialogAdapter.java
 * @Package com.galsadex.me.adapter
 * @Description: 咨询详情ListView适配器
 * 
 */
public class ChatDialogAdapter extends BaseAdapter {

	/** 上下文 */
	private Context context;
	/** 数据集合 */
	private List<ChatInfo> listMsg;
	/** 初始化视图 */
	private LayoutInflater inflater;
	/** 创建时的当前时间 */
	private long date;

	public ChatDialogAdapter(Context context, List<ChatInfo> listMsg) {
		this.context = context;
		this.listMsg = listMsg;
		date = DateUtils.getCurrentTime();
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return listMsg.size();
	}

	@Override
	public Object getItem(int position) {
		return listMsg.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new holder is made on every call, but for recycled rows it is replaced by the one
		// stored in the row's tag.
		holder = new ViewHolder();
		ChatInfo chatInfo = listMsg.get(position);
		if (convertView == null) {

			convertView = inflater.inflate(
					R.layout.activity_chat_dialog_item_sel, null);
			// The tag is set before the fields are injected; the injection below fills this same
			// holder object.
			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		// Injection runs on every call, for new and recycled rows alike, binding the holder's
		// fields to this row's views.
		ViewUtils.inject(holder, convertView);
		// initMsg takes no holder argument and uses the field assigned above.
		initMsg(chatInfo);
		return convertView;
	}

	private ViewHolder holder;

	/**
	 * 
	 * @Title: ChatDialogAdapter.java
	 * @Package com.galsadex.me.adapter
	 * @Description: 控制显示博主对话、用户对话
	 * 
	 */
	public void initMsg(ChatInfo chatInfo) {

		// A date of 0 means no timestamp, so the time line is hidden. Otherwise the millisecond
		// value is turned into a Date and formatted by DateUtils.formatFriendly.
		if (chatInfo.getDate() != 0) {
			holder.chat_time.setVisibility(View.VISIBLE);
			long nowDate = chatInfo.getDate();
			holder.chat_time.setText(DateUtils.formatFriendly(new Date(nowDate)));
		} else {
			holder.chat_time.setVisibility(View.GONE);
		}

		// Type 0 shows only the incoming container and type 1 only the outgoing one. Any other
		// type hides both, and the switch below then fills nothing.
		int oth = chatInfo.getType() == 0 ? View.VISIBLE : View.GONE;
		int sel = chatInfo.getType() == 1 ? View.VISIBLE : View.GONE;
		holder.chart_from_container.setVisibility(oth);
		holder.chart_to_container.setVisibility(sel);

		switch (chatInfo.getType()) {

		// For type 0 the avatar comes from the message's own image URL.
		case 0:
			// 显示
			PicassoUtils.displayImage(chatInfo.getBitUrl(),holder.chat_dialog_tou_oth, 1);
			// The message text goes through ExpressionUtil.prase together with the target
			// TextView, and the returned spannable is set on that view.
			SpannableStringBuilder sb = ExpressionUtil.prase(context,holder.chat_dialog_tv_oth, chatInfo.getMessage());
			holder.chat_dialog_tv_oth.setText(sb);
			break;
			
		case 1:

			// For type 1 the avatar comes from the user returned by GetAndSetUserUtils, not from
			// the message.
			PicassoUtils.displayImage(GetAndSetUserUtils.GetUser().getAvatar(),holder.chat_dialog_tou_sel, 1);
			SpannableStringBuilder sbb = ExpressionUtil.prase(context,holder.chat_dialog_tv_sel, chatInfo.getMessage());
			holder.chat_dialog_tv_sel.setText(sbb);
			break;
			
		default:
			break;
		}
	}

	static class ViewHolder {

		@ViewInject(R.id.chat_dialog_tou_oth)
		ImageView chat_dialog_tou_oth;
		
		@ViewInject(R.id.chat_dialog_tv_oth)
		TextView chat_dialog_tv_oth;

		@ViewInject(R.id.chat_dialog_tou_sel)
		ImageView chat_dialog_tou_sel;
		
		@ViewInject(R.id.chat_dialog_tv_sel)
		TextView chat_dialog_tv_sel;

		@ViewInject(R.id.chart_from_container)
		LinearLayout chart_from_container;
		
		@ViewInject(R.id.chart_to_container)
		RelativeLayout chart_to_container;

		@ViewInject(R.id.chat_time)
		TextView chat_time;
	}

}
