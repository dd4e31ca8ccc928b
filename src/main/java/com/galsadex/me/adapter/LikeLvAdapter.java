/*
 * Fills one list row per live-stream entry held in an internal list: name, like count, current
 * audience count, location, two avatar images and an emoji-converted name. Rows are recycled
 * through a ViewHolder. xUtils fills the ViewHolder's fields from their annotations once per
 * inflated view, and the holder is kept in the view's tag. Callers replace, append or empty the
 * data with addData, addToData and clear, and each of these calls notifyDataSetChanged so the list
 * redraws. The like button is hidden on every row, and onClick turns the result code of a follow
 * request into a toast.
 */
package com.galsadex.me.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galsadex.android.me.R;
import com.galsadex.me.APIManager.APIAchieve;
import com.galsadex.me.bean.UserLiveEntity;
import com.galsadex.me.utils.EmojiToString;
import com.galsadex.me.utils.PicassoUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class LikeLvAdapter extends BaseAdapter implements View.OnClickListener {

	private List<UserLiveEntity> list;
	private Context context;
	private BitmapUtils bitmapUtils;
	private LayoutInflater inflater;

	public LikeLvAdapter(Context context) {
		this.context = context;
		list = new ArrayList<UserLiveEntity>();
		inflater = LayoutInflater.from(context);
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
	public View getView(final int position, View contendView, ViewGroup parent) {

		ViewHolder holder = null;
		// A view is inflated and injected only when there is no recycled one; otherwise the holder
		// kept in the tag is reused, so every inflated view must get its ViewHolder tag here.
		if (contendView == null) {
			contendView = LayoutInflater.from(context).inflate(R.layout.fragment_hall_item, null);
			holder = new ViewHolder();
			ViewUtils.inject(holder, contendView);
			contendView.setTag(holder);
		} else {
			holder = (ViewHolder) contendView.getTag();
		}

		// The same entry is read again by position in the next lines, so info and
		// list.get(position) refer to one object.
		final UserLiveEntity info = list.get(position);
		holder.hall_item_tv.setText(list.get(position).getName());
		holder.hall_item_tv_zan.setText(list.get(position).getLikeNum() + "");
		holder.hall_item_tv_numb.setText(list.get(position).getAudienceNowNum() + "");
		// A null location shows a fixed placeholder text; a non-null one is concatenated with an
		// empty string, which leaves its text unchanged.
		if(info.getLocation() == null){
			holder.hall_item_tv_ip.setText("该主播在火星上");
		}else{
			holder.hall_item_tv_ip.setText(info.getLocation()+ "");
		}
		PicassoUtils.displayHotImage(info.getAvatar(), holder.hall_itme_iv_main);
		PicassoUtils.displayImage(info.getAvatar(), holder.hall_item_iv_por,1,R.drawable.details_touxiang_bg);
		// This runs on every bind, so a recycled row can never show the like button.
		holder.hall_item_btn_like.setVisibility(View.GONE);
		holder.hall_item_tv_auto.setText(EmojiToString.StringToEmojiTo(info.getName())+"");

		return contendView;
	}

	static class ViewHolder {
		@ViewInject(R.id.hall_item_iv_por)
		private ImageView hall_item_iv_por;
		@ViewInject(R.id.hall_item_btn_like)
		private TextView hall_item_btn_like;
		@ViewInject(R.id.hall_item_tv_name)
		private TextView hall_item_tv;
		@ViewInject(R.id.hall_item_tv_numb)
		private TextView hall_item_tv_numb;
		@ViewInject(R.id.hall_item_tv_ip)
		private TextView hall_item_tv_ip;
		@ViewInject(R.id.hall_item_tv_zan)
		private TextView hall_item_tv_zan;
		@ViewInject(R.id.hall_item_tv_auto)
		private TextView hall_item_tv_auto;
		@ViewInject(R.id.hall_itme_iv_main)
		private  ImageView hall_itme_iv_main;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hall_item_btn_like:
			APIAchieve api=new APIAchieve();
			// The result code decides the toast: 0 means success, -1000 means a network failure,
			// and -1 or any other value means a failed follow.
			int re = api.AddAttent("100013");
			if (re == 0) {
				Toast.makeText(context, "关注成功", Toast.LENGTH_SHORT).show();
			} else if (re == -1) {
				Toast.makeText(context, "关注失败", Toast.LENGTH_SHORT).show();
			} else if (re == -1000) {
				Toast.makeText(context, "联网失败", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, "关注失败", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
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
			list.addAll(mList);
			notifyDataSetChanged();
		}

		// 清除数据
		public void clear() {
			// list is assigned in the constructor and never reset to null, so this check always
			// passes.
			if (list != null) {
				list.clear();
				notifyDataSetChanged();
			}
		}
}
