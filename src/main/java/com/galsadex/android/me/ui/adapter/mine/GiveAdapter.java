/*
 * Shows a contribution ranking: getView builds each row from a UserEntity, with one layout and a
 * medal for positions 0 to 2 and another layout for the rest. Each row has a follow icon that
 * reflects GetAndSetAttentUtils, and the state read while binding is cached in userattenmap by
 * user id. onClick reads the row's user from the icon's tags, looks up that cache and toggles the
 * follow through GetAndSetAttentUtils. A row therefore has to be bound before its icon is clicked.
 * addData replaces the rows, addToData appends and clear empties them.
 */
package com.galsadex.android.me.ui.adapter.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsadex.android.me.R;
import com.galsadex.android.me.bean.UserEntity;
import com.galsadex.android.me.constant.BaseInfo;
import com.galsadex.android.me.utils.bitmap.PicassoUtils;
import com.galsadex.android.me.utils.publics.GetAndSetAttentUtils;
import com.galsadex.android.me.utils.publics.StringUtils;
import com.galsadex.android.me.utils.viewutil.LevelUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GiveAdapter extends BaseAdapter implements View.OnClickListener {
	private Context context;
	private LayoutInflater inflater;
	private List<UserEntity> listGive;
	private Map<Integer, Boolean> userattenmap = new HashMap<Integer, Boolean>();

	public GiveAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		listGive = new ArrayList<UserEntity>();
	}

	@Override
	public int getCount() {
		return listGive.size() > 0 ? listGive.size() : 0;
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
		final UserEntity user = listGive.get(position);
		View view;
		// convertView is ignored and a new view is inflated on every call, so a row never receives
		// a view built with the other layout.
		if (position < 3) {
			view = LayoutInflater.from(context).inflate(R.layout.activity_contribute_item, null);
		} else {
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

		// id 和 userId 互相补齐
		int id;
		// Whichever of id and userId is set is copied into the other, so both agree after binding;
		// onClick reads getUserId and expects it to match the key stored below. For example, id 0
		// with userId 42 leaves both at 42.
		if (user.getId() == 0) {
			id = user.getUserId();
			user.setId(id);
		} else {
			id = user.getId();
			user.setUserId(id);
		}
		boolean b;
		if (!GetAndSetAttentUtils.getInstance().IsAttent(""+id)) {
			b = false;
			holder.give_iv_ok.setImageResource(R.drawable.follow_gray);
		}else{
			b = true;
			holder.give_iv_ok.setImageResource(R.drawable.follow_ok);
		}
		// The cached flag is what onClick toggles, so the cache has to be written here, before any
		// click on this row.
		userattenmap.put(id, b);
		// The two resource ids serve only as tag keys: one carries the position and the other the
		// user, and onClick reads both back.
		holder.give_iv_ok.setTag(R.id.acc_back_btn, position);
		holder.give_iv_ok.setTag(R.id.about_me, user);
		// The viewer's own row shows witeback over the follow icon set above; the listener is
		// still attached, but onClick returns early for this user.
		if(BaseInfo.UserId.equals(""+ user.getId()))
		{
			holder.give_iv_ok.setImageResource(R.drawable.witeback);
		}
		PicassoUtils.displayImage(user.getAvatar(), holder.give_iv_por, 1, R.drawable.details_touxiang_bg);
		// Only positions 0, 1 and 2 get a medal image; position 1, for example, shows
		// contribution_seconde.
		switch (position) {
		case 0:
			PicassoUtils.displayImage(R.drawable.contribution_first, holder.give_iv_medal);
			break;
		case 1:
			PicassoUtils.displayImage(R.drawable.contribution_seconde, holder.give_iv_medal);
			break;
		case 2:
			PicassoUtils.displayImage(R.drawable.contribution_third, holder.give_iv_medal);
			break;
		}
		if (user.getName() != null && user.getName().length() > 0) {
			holder.give_tv_name.setText(user.getName());
		} else {
			holder.give_tv_name.setText("未设置名字");
		}

		holder.price.setText(" " + user.getPrice() + " ");
		holder.level_num.setText(StringUtils.LevelString("" + user.getLevel()));

		if ("male".equalsIgnoreCase(user.getSex())) {
			holder.give_iv_sex.setImageResource(R.drawable.user_man);
		} else {
			holder.give_iv_sex.setImageResource(R.drawable.user_woman);
		}
		holder.give_iv_ok.setOnClickListener(this);
		// LevelInt turns the level into a number, and isLevel maps that number to the drawable for
		// the level badge.
		holder.level_head.setImageResource(LevelUtils.isLevel(StringUtils.LevelInt(user.getLevel())));
		return view;
	}

	class ViewHolder {
		ImageView give_iv_por, give_iv_ok, give_iv_sex, level_head, give_iv_medal;
		TextView give_tv_name, give_tv_auto,level_num,price;
	}

	/**
	 * 清空后设置数据
	 */
	public void addData(List<UserEntity> mList) {
		this.listGive.clear();
		if (mList != null && mList.size() > 0) {
			listGive.addAll(mList);
		}
		this.notifyDataSetChanged();
	}

	/**
	 * 增加数据
	 */
	public void addToData(List<UserEntity> mList) {
		this.listGive.addAll(mList);
		this.notifyDataSetChanged();
	}

	/**
	 * 清空
	 */
	public void clear() {
		if (listGive != null) {
			listGive.clear();
			notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.give_iv_ok:
			ImageView image = (ImageView) v;
			int position = (Integer) image.getTag(R.id.acc_back_btn);
			final UserEntity user = (UserEntity) image.getTag(R.id.about_me);
			int userid = user.getUserId();
			// A click on the viewer's own icon changes nothing.
			if (BaseInfo.UserId.equals("" + userid)) {
				return;
			}
			// The cached Boolean is unboxed; it exists only if getView bound a row with this id.
			if (userattenmap.get(userid)) {
				// The icon and the cache flip together, so the next click reverses the change: a
				// followed user (true) is unfollowed, shown as follow_gray and stored as false.
				GetAndSetAttentUtils.getInstance().DeleteAttent("" + userid);
				image.setImageResource(R.drawable.follow_gray);
				userattenmap.put(userid, false);
			}else{
				GetAndSetAttentUtils.getInstance().AddAttentUser(user);
				image.setImageResource(R.drawable.follow_ok);
				userattenmap.put(userid, true);
			}
		}
	}
}
