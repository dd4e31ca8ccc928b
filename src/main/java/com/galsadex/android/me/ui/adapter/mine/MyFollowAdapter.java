/*
 * Lists followed users: each row shows a name or a placeholder, a signature or a placeholder, the
 * avatar, sex and level, and a follow icon. The constructor flag t hides that icon when it is
 * false. Follow state is read from GetAndSetAttentUtils on each bind and cached in userattenmap by
 * user id. onClick toggles that state, updating the icon and the cache and showing a toast, but
 * only while NetWorkUtils reports a connection. Rows are recycled through a ViewHolder kept in
 * each view's tag.
 */
package com.galsadex.android.me.ui.adapter.mine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsadex.android.me.MainApplication;
import com.galsadex.android.me.R;
import com.galsadex.android.me.bean.UserEntity;
import com.galsadex.android.me.constant.BaseInfo;
import com.galsadex.android.me.utils.bitmap.PicassoUtils;
import com.galsadex.android.me.utils.httputil.NetWorkUtils;
import com.galsadex.android.me.utils.publics.GetAndSetAttentUtils;
import com.galsadex.android.me.utils.publics.MyToastUtils;
import com.galsadex.android.me.utils.publics.StringUtils;
import com.galsadex.android.me.utils.viewutil.LevelUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint({ "UseSparseArrays", "InflateParams" })
public class MyFollowAdapter extends BaseAdapter implements View.OnClickListener {
	private Context context;
	private Boolean t;

	private List<UserEntity> myfollow;
	private LayoutInflater inflater;
	// 保存是否已关注
	private Map<Integer, Boolean> userattenmap = new HashMap<Integer, Boolean>();

	public MyFollowAdapter(Context context, Boolean t) {
		super();
		this.context = context;
		this.t = t;
		this.myfollow = new ArrayList<UserEntity>();
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// myfollow is set in the constructor, so this normally returns its size, which is 0 when
		// the list is empty.
		return myfollow == null ? 0 : myfollow.size();
	}

	@Override
	public Object getItem(int position) {
		// No empty check here: a position outside the list throws from List.get.
		return myfollow.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_activity_follow, null);
			holder.follow_iv_por = (ImageView) convertView.findViewById(R.id.follow_iv_por);
			holder.follow_tv_name = (TextView) convertView.findViewById(R.id.follow_tv_name);
			holder.follow_iv_sex = (ImageView) convertView.findViewById(R.id.follow_iv_sex);
			holder.level_head = (ImageView) convertView.findViewById(R.id.level_head);
			holder.level_num = (TextView) convertView.findViewById(R.id.level_num);
			holder.follow_tv_auto = (TextView) convertView.findViewById(R.id.follow_tv_auto);
			holder.follow_iv_ok = (ImageView) convertView.findViewById(R.id.follow_iv_ok);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// t is fixed for the adapter, so every row has the same visibility; nothing here sets the
		// icon visible again, which is consistent only because t never changes.
		if (!t) {
			holder.follow_iv_ok.setVisibility(View.GONE);
		}
		UserEntity user = myfollow.get(position);
		if (user.getName() != null && user.getName().length() > 0) {
			holder.follow_tv_name.setText("" + user.getName());
		} else {
			holder.follow_tv_name.setText("未设置名字");
		}
		if (!StringUtils.isEmpty(user.getSignature())) {
			holder.follow_tv_auto.setText("" + user.getSignature());
		} else {
			holder.follow_tv_auto.setText("我很懒，所以什么都没写");
		}
		
		holder.follow_iv_ok.setTag(user.getId());
		boolean b;
		if (holder.follow_iv_ok.getTag() != null && holder.follow_iv_ok.getTag().equals(user.getId())) {
			// Follow state is read again on every bind, recycled rows included, so the icon and
			// the cached flag follow the current state in GetAndSetAttentUtils.
			if (!GetAndSetAttentUtils.getInstance().IsAttent("" + user.getId())) {
				b = false;
				holder.follow_iv_ok.setImageResource(R.drawable.follow_gray);
			} else {
				b = true;
				holder.follow_iv_ok.setImageResource(R.drawable.follow_ok);
			}
			// The key is getId, the same value onClick reads, so the lookup there finds this
			// entry.
			userattenmap.put(user.getId(), b);
		}
		// The viewer's own row shows witeback instead of a follow icon. The click listener is
		// not attached to it.
		if(BaseInfo.UserId.equals(""+ user.getId())) holder.follow_iv_ok.setImageResource(R.drawable.witeback);

		holder.follow_iv_por.setTag(position);
		if ((Integer) holder.follow_iv_por.getTag() == position) {
			PicassoUtils.displayImage(user.getAvatar(), holder.follow_iv_por, 1, R.drawable.details_touxiang_bg);
		}
		if ("male".equalsIgnoreCase(user.getSex())) {
			holder.follow_iv_sex.setImageResource(R.drawable.user_man);
		} else {
			holder.follow_iv_sex.setImageResource(R.drawable.user_woman);
		}
		// The viewer's own row gets a null listener, which also removes a listener left on a
		// recycled view; every other row gets this adapter.
		holder.follow_iv_ok.setOnClickListener(BaseInfo.UserId.equals(""+ user.getId()) ? null : this);
		// The tag keys are the reverse of the other adapter: about_me holds the position and
		// acc_back_btn holds the user, and onClick reads them the same way.
		holder.follow_iv_ok.setTag(R.id.about_me, position);
		holder.follow_iv_ok.setTag(R.id.acc_back_btn, user);
		holder.level_num.setText(StringUtils.LevelString(""+user.getLevel()));
		holder.level_head.setImageResource(LevelUtils.isLevel(StringUtils.LevelInt(user.getLevel())));
		return convertView;
	}

	class ViewHolder {
		ImageView follow_iv_por, follow_iv_ok, follow_iv_sex,level_head;
		TextView follow_tv_name, follow_tv_auto,level_num;
	}

	/**
	 * 初始化数据
	 */
	public void addData(List<UserEntity> list) {
		// A null list only clears the rows; the list still redraws through notifyDataSetChanged.
		myfollow.clear();
		if (list != null){
			myfollow.addAll(list);
			}
		notifyDataSetChanged();
	}

	public void addToData(List<UserEntity> list) {
		// A null list throws here, because addAll is called on it directly.
		this.myfollow.addAll(list);
		this.notifyDataSetChanged();
	}

	/**
	 * 清空
	 */
	public void clear() {
		if (myfollow != null) {
			myfollow.clear();
			notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.follow_iv_ok:
			// With no connection the click is ignored: the icon, the cache and
			// GetAndSetAttentUtils stay unchanged and no toast is shown.
			if(NetWorkUtils.isConnected(MainApplication.getInstance())){
				ImageView image = (ImageView) v;
				int position = (Integer) image.getTag(R.id.about_me);
				final UserEntity user = (UserEntity) image.getTag(R.id.acc_back_btn);
				int userid = user.getId();
				// The Boolean was cached by getView for this id and is unboxed here; a followed
				// user (true) is removed, shown as follow_gray, stored as false and confirmed with
				// a toast.
				if (userattenmap.get(userid)) {
					GetAndSetAttentUtils.getInstance().DeleteAttent("" + userid);
					image.setImageResource(R.drawable.follow_gray);
					userattenmap.put(userid, false);
					MyToastUtils.showToast(context, "取消成功");
				} else {
					GetAndSetAttentUtils.getInstance().AddAttentUser(user);
					image.setImageResource(R.drawable.follow_ok);
					userattenmap.put(userid, true);
					MyToastUtils.showToast(context, "关注成功");
				}
			}
		}
	}
}
