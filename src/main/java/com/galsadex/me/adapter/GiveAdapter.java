/*
 * Shows a ranked list of users with avatar, name, sex, level, a price figure and a follow icon;
 * the first three rows use another layout and get medal images. Follow state is read from
 * GetAndSetAttentUtils by user id as each row is drawn and cached in userattenmap. The adapter is
 * itself the click listener for the follow icons, and a click flips both the stored follow and the
 * cached flag. Data arrives through addData, which replaces the list, or addToData, which appends
 * to it.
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
import com.galsadex.me.utils.PicassoUtils;
import com.galsadex.me.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GiveAdapter extends BaseAdapter implements android.view.View.OnClickListener{

	private Context context;
	private LayoutInflater inflater;
	private List<UserEntity> listGive;
	/**
	 * Follow flag per user id. getView writes it before the row's icon can be clicked, and onClick
	 * reads and flips it.
	 */
	private Map<Integer, Boolean> userattenmap = new HashMap<Integer, Boolean>();
	private GetAndSetAttentUtils attentutils;

	public GiveAdapter(Context context) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		listGive = new ArrayList<UserEntity>();
		attentutils = new GetAndSetAttentUtils();
	}

	@Override
	public int getCount() {
		return listGive.size() > 0 ? listGive.size() : 0 ;
	}

	@Override
	public Object getItem(int position) {
		return listGive.size() > 0 ? listGive.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		UserEntity user = listGive.get(position);
		
		View view = null;
		// convertView is not reused. Each call inflates a new row and picks the layout by
		// position: rows 0 to 2 use one layout and later rows the other.
		if (position < 3) {
			view = LayoutInflater.from(context).inflate(R.layout.activity_contribute_item, null);
		}else{
			view = LayoutInflater.from(context).inflate(R.layout.activity_contribute_ite, null);
		}
		ViewHolder holder = new ViewHolder();
		holder.give_iv_medal = (ImageView) view.findViewById(R.id.give_iv_medal);
		holder.give_iv_por = (ImageView) view.findViewById(R.id.give_iv_por);
		holder.give_tv_name = (TextView) view.findViewById(R.id.give_tv_name);
		holder.give_iv_sex = (ImageView) view.findViewById(R.id.give_iv_sex);
		holder.level_head = (ImageView) view.findViewById(R.id.level_head);
		holder.level_num = (TextView) view.findViewById(R.id.level_num);
		holder.give_tv_auto = (TextView) view.findViewById(R.id.give_tv_auto);
		holder.give_iv_ok = (ImageView) view.findViewById(R.id.give_iv_ok);
		holder.price = (TextView) view.findViewById(R.id.give_price);
		
		int userid = 0;
		
		// Syncs the two id fields on the entity. If id is 0 it takes userId, otherwise userId is
		// overwritten with id: id 0 and userId 52 give 52 for both, while id 7 and userId 52 give
		// 7 for both. This keeps onClick's getUserId equal to the key written into userattenmap.
		if (user.getId() == 0) {
			userid = user.getUserId();
			user.setId(userid);
		}else{
			userid = user.getId();
			user.setUserId(userid);
		}
		
		boolean isAttent = false;
		if (attentutils.IsAttent(userid)) {
			isAttent =true;
			holder.give_iv_ok.setImageResource(R.drawable.follow_ok);
		}else{
			isAttent =false;
			holder.give_iv_ok.setImageResource(R.drawable.follow_gray);
		}
		PicassoUtils.displayImage(user.getAvatar(),holder.give_iv_por,1,R.drawable.details_touxiang_bg);
		// Positions 0, 1 and 2 get the first, second and third medal images; other rows leave the
		// medal view as inflated.
		switch(position){
		case 0:PicassoUtils.displayImage(R.drawable.contribution_first,holder.give_iv_medal); break;
		case 1:PicassoUtils.displayImage(R.drawable.contribution_seconde,holder.give_iv_medal);break;
		case 2:PicassoUtils.displayImage(R.drawable.contribution_third,holder.give_iv_medal);break;
		default:break;
		}
		
		// A null or empty name shows the placeholder text instead.
		if (user.getName() != null && user.getName().length() > 0) {
			holder.give_tv_name.setText(user.getName());
		}else{
			holder.give_tv_name.setText("未设置名字");
		}
		holder.price.setText(" "+user.getPrice()+" ");
		holder.level_num.setText(StringUtils.LevelString(user.getLevel()+""));
		
		// Cached so onClick can toggle without asking attentutils again.
		userattenmap.put(userid, isAttent);
		// The tags carry the row's position and entity to the single shared click listener.
		holder.give_iv_ok.setTag(R.id.position, position);
		holder.give_iv_ok.setTag(R.id.userid, user);
		
		// The comparison ignores case, and a null sex shows the female icon because
		// equalsIgnoreCase returns false for null.
		if ("male".equalsIgnoreCase(user.getSex())) {
			holder.give_iv_sex.setImageResource(R.drawable.user_man);
		} else {
			holder.give_iv_sex.setImageResource(R.drawable.user_woman);
		}
		
		// The logged-in user's own row gets the witeback drawable on its follow icon.
		// MainApplication.UserId must not be null, because equals is called on it with the id as a
		// string.
		if (MainApplication.UserId.equals(user.getId()+"")) {
			holder.give_iv_ok.setImageResource(R.drawable.witeback);
		}
		
		holder.give_iv_ok.setOnClickListener(this);
		
		holder.level_head.setImageResource(LevelUtils.isLevel(StringUtils.LevelInt(user.getLevel())));
		
		return view;
	}

	 class ViewHolder {
	     ImageView give_iv_medal;
	     ImageView give_iv_por;
	     TextView give_tv_name;
	     ImageView give_iv_sex;
	     ImageView level_head;
	     TextView level_num;
	     TextView give_tv_auto;
	     ImageView give_iv_ok;
	     TextView price;
	}
	 public void addData(List<UserEntity> mList) {
		 listGive.clear();
		 if (mList != null && mList.size() > 0) {
			 listGive.addAll(mList);
		 }
		 notifyDataSetChanged();
	 }
	 
	 /**
	  * mList must not be null, because it goes to addAll unchecked.
	  */
	 public void addToData(List<UserEntity> mList) {
		 listGive.addAll(mList);
		 notifyDataSetChanged();
	 }
	/**
	 * A follow-icon click reads the entity from the view's tag and looks up its cached flag. If
	 * the flag is true, the follow is deleted, the icon turns gray and the flag becomes false;
	 * otherwise the user is added, the icon shows follow_ok and the flag becomes true.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.give_iv_ok:
			ImageView image = (ImageView)v;
			int position = (Integer) image.getTag(R.id.position);
			UserEntity user = (UserEntity) image.getTag(R.id.userid);
	    	final int userid = user.getUserId();
	    	if (userattenmap.get(userid)) {
	    		attentutils.DeleteAttent(userid);
	    		image.setImageResource(R.drawable.follow_gray);
	    		userattenmap.put(userid, false);
			}else{
				attentutils.AddAttentUser(user);
				image.setImageResource(R.drawable.follow_ok);
				userattenmap.put(userid, true);
			}
			break;
		default:
			break;
		}
	}
}
