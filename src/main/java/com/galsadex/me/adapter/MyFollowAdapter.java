/*
 * Lists followed users with avatar, name, signature, sex icon, level badge and a follow toggle.
 * getView reads each user's follow state from GetAndSetAttentUtils, sets the toggle icon to match,
 * and records the state in userattenmap by user id. onClick flips the recorded state, calls
 * DeleteAttent or AddAttentUser, and updates the icon and the map, so the next click toggles back.
 * The toggle view carries the position and the UserEntity in keyed tags for onClick. Whether the
 * toggle is hidden is fixed per adapter by showFollowOk.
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
import com.galsadex.me.MainApplication;
import com.galsadex.me.bean.UserEntity;
import com.galsadex.me.utils.GetAndSetAttentUtils;
import com.galsadex.me.utils.LevelUtils;
import com.galsadex.me.utils.MyToastUtils;
import com.galsadex.me.utils.PicassoUtils;
import com.galsadex.me.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyFollowAdapter extends BaseAdapter implements View.OnClickListener{

	private List<UserEntity> myfollow;
	private LayoutInflater inflater;
	private Context context;
	private Boolean showFollowOk;
	private GetAndSetAttentUtils attentutils;
	/**
	 * Holds the follow state per user id, as last set by getView or onClick. onClick unboxes the
	 * stored value, so getView must have bound a user before that user's toggle can be clicked.
	 */
	private Map<Integer, Boolean> userattenmap = new HashMap<Integer, Boolean>();

	public MyFollowAdapter(Context context,Boolean showFollowOk) {
		this.context = context;
		this.showFollowOk = showFollowOk;
		myfollow = new ArrayList<UserEntity>();
		inflater = LayoutInflater.from(context);
		attentutils=new GetAndSetAttentUtils();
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
		return position;
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		

		
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater
					.inflate(R.layout.activity_follow_item, null);

			holder.follow_iv_por = (ImageView) convertView
					.findViewById(R.id.follow_iv_por);
			holder.follow_tv_name = (TextView) convertView
					.findViewById(R.id.follow_tv_name);
			holder.follow_iv_sex = (ImageView) convertView
					.findViewById(R.id.follow_iv_sex);
			holder.level_head = (ImageView) convertView.findViewById(R.id.level_head);
			holder.level_num = (TextView) convertView.findViewById(R.id.level_num);
			holder.follow_tv_auto = (TextView) convertView
					.findViewById(R.id.follow_tv_auto);
			holder.follow_iv_ok=(ImageView)convertView
					.findViewById(R.id.follow_iv_ok);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// This only hides the toggle. With showFollowOk true, the toggle keeps the visibility the
		// layout gives it.
		if (!showFollowOk) {
			holder.follow_iv_ok.setVisibility(View.GONE);
		}
		UserEntity user = myfollow.get(position);
		// A missing or empty name, and likewise an empty signature below, gets a fixed placeholder
		// text.
		if(user.getName()!=null&&user.getName().length()>0){
			
			
			holder.follow_tv_name.setText(user.getName() + "");
		}
		else{
			holder.follow_tv_name.setText("未设置名字");
		}
		if(!StringUtils.isEmpty(user.getSignature())){
			holder.follow_tv_auto.setText(user.getSignature()+"");
		}else{
			holder.follow_tv_auto.setText("我很懒，所以什么都没写");
		}
		
		holder.follow_iv_ok.setTag(Integer.valueOf(user.getId()));
		if(holder.follow_iv_ok.getTag() != null && holder.follow_iv_ok.getTag().equals(user.getId())){
			// Reads the stored follow state for this user and mirrors it into userattenmap: a grey
			// icon means not followed, the follow_ok icon means followed.
			if(!attentutils.IsAttent(user.getId())){
				holder.follow_iv_ok.setImageResource(R.drawable.follow_gray);
				userattenmap.put(user.getId(), false);
			}else {
				holder.follow_iv_ok.setImageResource(R.drawable.follow_ok);
				userattenmap.put(user.getId(), true);
			}
		}
		
		// The logged-in user's own row gets a different image, replacing the follow icon set
		// above. MainApplication.UserId is compared with the id as a string.
		if(MainApplication.UserId.equals(user.getId()+"")){
			holder.follow_iv_ok.setImageResource(R.drawable.witeback);
		}
		
		holder.follow_iv_por.setTag(position);
		if ((int) holder.follow_iv_por.getTag() == position){
			PicassoUtils.displayImage(user.getAvatar(), holder.follow_iv_por,1,R.drawable.details_touxiang_bg);
		}
		// Only a case-insensitive "male" gets the man icon; any other value, including null, shows
		// the woman icon.
		if ("male".equalsIgnoreCase(user.getSex())){
			holder.follow_iv_sex.setImageResource(R.drawable.user_man);
		}else{
			holder.follow_iv_sex.setImageResource(R.drawable.user_woman);
		}
		
		holder.follow_iv_ok.setOnClickListener(this);
		// Keyed tags don't replace the plain tag set earlier. onClick reads the position and the
		// user from these two keys.
		holder.follow_iv_ok.setTag(R.id.position, position);
		holder.follow_iv_ok.setTag(R.id.userid, user);
		// The raw level is turned into display text through StringUtils, and into a badge drawable
		// through LevelUtils.
		holder.level_num.setText(StringUtils.LevelString(user.getLevel()+""));
		holder.level_head.setImageResource(LevelUtils.isLevel(StringUtils.LevelInt(user.getLevel())));

		return convertView;

	}
	
	// 设置数据
		public void addData(List<UserEntity> mList) {
			myfollow.clear();
			if (mList != null) {
				myfollow.addAll(mList);
			}
			notifyDataSetChanged();
		}

		// 添加数据
		public void addToData(List<UserEntity> mList) {
			myfollow.addAll(mList);
			notifyDataSetChanged();
		}

		// 清除数据
		public void clear() {
			if (myfollow != null) {
				myfollow.clear();
				notifyDataSetChanged();
			}
		}

	class ViewHolder {

		ImageView follow_iv_por;
		TextView follow_tv_name;
		TextView follow_tv_auto;
		ImageView follow_iv_sex;
		ImageView follow_iv_ok;
		public ImageView level_head;
		public TextView level_num;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.follow_iv_ok:
			ImageView iv = (ImageView) v;
			final int position = (int) iv.getTag(R.id.position);
			final UserEntity info = (UserEntity) iv.getTag(R.id.userid);
			int userid = info.getId();
			// True in the map means the user is currently followed, so the click unfollows, greys
			// the icon and stores false; otherwise it follows and stores true. For example, a user
			// bound as not followed is followed on the first click and unfollowed on the second.
			if(userattenmap.get(userid)){
				attentutils.DeleteAttent(userid);
				iv.setImageResource(R.drawable.follow_gray);
				userattenmap.put(userid, false);
				MyToastUtils.showToast(context, "取消成功");
			}else{
				attentutils.AddAttentUser(info);
				iv.setImageResource(R.drawable.follow_ok);
				userattenmap.put(userid, true);
				MyToastUtils.showToast(context, "关注成功");
			}
			break;
		default:
			break;
		}
	}

}
