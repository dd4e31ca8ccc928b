/*
 * Shows the logged-in user's fans: GetNetData fetches the whole list from the server into newlist,
 * and the adapter receives it in slices of size 15. page counts the slices already handed over,
 * and IsMore turns false once the tail is shown. Pull-to-refresh reruns GetNetData, and load-more
 * runs MoreData, which appends the next slice after a one-second delay. Clicking a row opens
 * UserHomeActivity for that user when the network flag is on.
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

public class ModleFans implements IFollow, AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener,
		SwipeRefreshAndMoreLoadLayout.OnLoadMoreListener {
	private List<UserEntity> newlist = new ArrayList<UserEntity>();

	/**
	 * page is the number of size-long slices already given to the adapter, so items 0 up to
	 * size*page of newlist are on screen.
	 */
	private int page = 0, size = 15;
	private String url;
	private Boolean IsMore = true;
	private MyFollowAdapter adapter;
	private Context context;
	private ListView listview;
	private SwipeRefreshAndMoreLoadLayout swire;
	private TextView nodata;

	@SuppressLint("InlinedApi")
	public ModleFans(Context context, ListView list, SwipeRefreshAndMoreLoadLayout swire, TextView nodata) {
		adapter = new MyFollowAdapter(context, true);
		this.context = context;
		listview = list;
		this.swire = swire;
		listview.setOnItemClickListener(this);
		this.nodata = nodata;
		// newlist is still empty here, so this always takes the else branch; the real data arrives
		// from GetNetData at the end.
		if (newlist.size() > size) {
			adapter.addData(newlist.subList(size * page, size * (++page)));
		} else {
			adapter.addData(newlist);
			IsMore = false;
		}
		this.swire.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_green_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);
		this.swire.setOnRefreshListener(this);
		this.swire.setOnLoadMoreListener(this);
		this.swire.setAdapte(listview, adapter);
		GetNetData();

	}

	@Override
	public List<UserEntity> GetLocationData() {

		return GetAndSetAttentUtils.getInstance().GetLocationAttentUser();
	}

	@Override
	public void GetNetData() {
		url = UserApiBean.getMyFansList(BaseInfo.base_user.getId() + "", BaseInfo.base_user.getCaptcha());
		HttpUtils.get(url, new HttpUtils.HttpCallback() {
			@Override
			public void onSuccess(String data) {

				MyFollowerBean bean = JsonUtils.deserialize(data, MyFollowerBean.class);

				int code = bean.getCode();
				if (code == 0) {
					newlist = bean.getData() != null ? bean.getData() : new ArrayList<UserEntity>();

					IsMore = true;
					page = 0;

					// Example: 40 fans show items 0 to 14 and set page to 1; 10 fans are shown at
					// once with IsMore false.
					if (newlist != null && newlist.size() > size) {
						adapter.addData(newlist.subList(size * page, size * (++page)));
						Nodata(false);
					} else {
						if (newlist != null && newlist.size() > 0) {
							adapter.addData(newlist);
							IsMore = false;
							Nodata(false);
						} else {
							Nodata(true);
						}

					}
				} else if (code == 1008) {
					// Code 1008 clears the list and shows the hint; any other non-zero code leaves
					// the data as it is and only stops the spinner.
					Nodata(true);
					newlist.clear();
					IsMore = false;
					adapter.clear();
				}
				swire.setRefreshing(false);
			}

			@Override
			public void onError(String msg) {
				// A failed request shows the no-data hint but leaves newlist and page unchanged.
				Nodata(true);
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
				// Continuing 40 items with page 1: 15 < 40 and 30 <= 40, so 15 to 29 are appended
				// and page becomes 2; next, 45 > 40 appends the tail 30 to 39 and clears IsMore
				// without advancing page, so later calls add nothing.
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
			// position indexes newlist because the adapter shows its slices in order from index 0.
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
