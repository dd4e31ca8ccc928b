/*
 * Shows the users the logged-in user follows, starting from the locally saved list and paging it
 * into the adapter 15 at a time. Pull-to-refresh fetches the server list, which then becomes both
 * the local copy and MainApplication.MyAttentUsers; UpData instead reloads from the local store
 * without a request. newlist, page and IsMore are shared by all paths: page counts the slices
 * already shown, and IsMore turns false once the tail is shown. Clicking a row opens
 * UserHomeActivity when the network flag is on.
 */
package com.galsadex.android.me.model.mine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galsadex.android.me.MainApplication;
import com.galsadex.android.me.api.UserApiBean;
import com.galsadex.android.me.bean.MyFollowerBean;
import com.galsadex.android.me.bean.UserEntity;
import com.galsadex.android.me.constant.BaseInfo;
import com.galsadex.android.me.ui.activity.mine.UserHomeActivity;
import com.galsadex.android.me.ui.adapter.mine.MyFollowAdapter;
import com.galsadex.android.me.ui.myview.SwipeRefreshAndMoreLoadLayout;
import com.galsadex.android.me.utils.httputil.HttpUtils;
import com.galsadex.android.me.utils.httputil.JsonUtils;
import com.galsadex.android.me.utils.publics.GetAndSetAttentUtils;
import com.galsadex.android.me.utils.publics.MyToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ModleFollow implements IFollow, AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener,
		SwipeRefreshAndMoreLoadLayout.OnLoadMoreListener {
	private List<UserEntity> newlist = new ArrayList<UserEntity>();
	private int page = 0, size = 15;
	private Boolean IsMore = true;
	private MyFollowAdapter adapter;
	private Context context;
	private ListView listview;
	private SwipeRefreshAndMoreLoadLayout swire;
	private TextView nodata;
	private String url;

	@SuppressLint("InlinedApi")
	public ModleFollow(Context context, ListView list, SwipeRefreshAndMoreLoadLayout swire, TextView nodata) {
		adapter = new MyFollowAdapter(context, true);

		this.context = context;
		listview = list;
		this.nodata = nodata;
		this.swire = swire;
		listview.setOnItemClickListener(this);
		// Unlike the fans list, construction makes no request; the server list is fetched only on
		// pull-to-refresh.
		newlist = GetLocationData();
		// A null local list shows the hint; an empty but non-null list still shows the list view,
		// since only UpData checks the size.
		if (newlist != null) {
			if (newlist.size() > size) {
				adapter.addData(newlist.subList(size * page, size * (++page)));
			} else {
				adapter.addData(newlist);
				IsMore = false;
			}
			Nodata(false);
		} else {
			Nodata(true);
		}

		this.swire.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_green_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);
		this.swire.setOnRefreshListener(this);
		this.swire.setOnLoadMoreListener(this);
		this.swire.setAdapte(listview, adapter);
	}

	@Override
	public List<UserEntity> GetLocationData() {
		return GetAndSetAttentUtils.getInstance().GetLocationAttentUser();
	}

	@Override
	public void GetNetData() {
		url = UserApiBean.getMyFollowerList(BaseInfo.base_user.getId() + "", BaseInfo.base_user.getCaptcha());
		HttpUtils.get(url, new HttpUtils.HttpCallback() {
			@Override
			public void onSuccess(String data) {
				MyFollowerBean bean = JsonUtils.deserialize(data, MyFollowerBean.class);
				int code = bean.getCode();
				if (code == 0) {
					// The server list replaces the local cache. MyAttentUsers gets a copy: the row
					// toggles change it, and the rows must keep their positions in newlist.
					newlist = bean.getData() != null ? bean.getData() : new ArrayList<UserEntity>();
					GetAndSetAttentUtils.getInstance();
					GetAndSetAttentUtils.SaveLocationAttentUser(newlist);
					MainApplication.MyAttentUsers = new ArrayList<UserEntity>(newlist);
					IsMore = true;
					page = 0;

					// Example: 20 followed users show items 0 to 14 with page 1 and IsMore still
					// true; 8 are shown at once with IsMore false.
					if (newlist.size() > size) {
						adapter.addData(newlist.subList(size * page, size * (++page)));
					} else {
						adapter.addData(newlist);
						IsMore = false;
					}
					Nodata(false);
				} else if (code == 1008) {
					// newlist can be null here when the local store returned null at construction.
					// The same emptied object is then stored as MyAttentUsers and saved, so the
					// local copy is cleared as well.
					if (newlist != null) {
						newlist.clear();
						MainApplication.MyAttentUsers = newlist;
						GetAndSetAttentUtils.SaveLocationAttentUser(newlist);
					}

					IsMore = false;
					adapter.clear();
					Nodata(true);
				}
				swire.setRefreshing(false);
			}

			@Override
			public void onError(String msg) {
				// Unlike the fans list, a failed request keeps whatever is on screen and only
				// stops the spinner.
				swire.setRefreshing(false);
			}

		});

	}

	@Override
	public void MoreData() {
		swire.setLoadingContext("正在加载");
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// Continuing 20 items with page 1: 15 < 20 but 30 > 20, so the tail 15 to 19 is
				// appended once and IsMore turns false; page stays 1, so later calls find IsMore
				// false and add nothing.
				if (size * page < newlist.size()) {
					if (size * (page + 1) > newlist.size()) {
						if (IsMore) {
							adapter.addToData(newlist.subList(size * page, newlist.size()));
							IsMore = false;
						}

					} else {
						adapter.addToData(newlist.subList(size * page, size * (++page)));
					}

				} else {
					IsMore = false;
				}

				swire.setLoading(false);
			}

		}, 1000);
	}

	@Override
	public void UpData() {
		// The adapter and the old list are emptied before the store is read again, and page and
		// IsMore are reset so paging starts from the first slice.
		adapter.clear();
		if (newlist != null) {
			newlist.clear();
		}
		page = 0;
		newlist = GetLocationData();
		IsMore = true;
		if (newlist != null) {
			if (newlist.size() > size) {
				adapter.addData(newlist.subList(size * page, size * (++page)));
			} else {
				adapter.addData(newlist);
				IsMore = false;
			}
			if (newlist.size() <= 0) {
				Nodata(true);
			} else {
				Nodata(false);
			}
		} else {
			Nodata(true);
		}

	}

	@Override
	public void onRefresh() {
		GetNetData();
	}

	@Override
	public void onLoadMore() {
		MoreData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (!BaseInfo.ISNETCONTEXT) {
			MyToastUtils.showNoNet(context);
		} else {
			// position indexes newlist, whose slices the adapter shows in order from index 0.
			UserEntity user = newlist.get(position);
			if (user != null) {
				Intent intent = new Intent(context, UserHomeActivity.class);
				intent.putExtra("user", user);
				context.startActivity(intent);
			}
		}

	}

	/**
	 * true shows the hint and hides the list; false does the reverse.
	 */
	public void Nodata(Boolean b) {
		if (b) {
			nodata.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);
		} else {
			nodata.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
		}

	}
}
