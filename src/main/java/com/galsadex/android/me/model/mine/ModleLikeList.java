/*
 * Loads one user's paged like list or gift-statistics list into a ListView through a GiveAdapter,
 * and handles pull-to-refresh, load-more and item taps. The constructor only registers this object
 * as listener and binds the adapter. Search restarts at page 1, clears everything and toggles the
 * empty-data view, while MoreDate appends the current page. Both share the page counter and
 * Totallists, which mirrors the adapter rows so a click position maps to a user.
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

import com.galsadex.android.me.api.LiveApiBean;
import com.galsadex.android.me.bean.MyFollowerBean;
import com.galsadex.android.me.bean.UserEntity;
import com.galsadex.android.me.constant.BaseInfo;
import com.galsadex.android.me.model.main.ISearch;
import com.galsadex.android.me.ui.activity.mine.UserHomeActivity;
import com.galsadex.android.me.ui.adapter.mine.GiveAdapter;
import com.galsadex.android.me.ui.myview.SwipeRefreshAndMoreLoadLayout;
import com.galsadex.android.me.utils.httputil.HttpUtils;
import com.galsadex.android.me.utils.httputil.JsonUtils;
import com.galsadex.android.me.utils.publics.LogUtil;
import com.galsadex.android.me.utils.publics.MyToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 点赞列表与贡献列表的处理
 */
public class ModleLikeList implements ISearch, SwipeRefreshLayout.OnRefreshListener,
		SwipeRefreshAndMoreLoadLayout.OnLoadMoreListener, AdapterView.OnItemClickListener {

	/**
	 * Next page to request. Each response with code 0 adds one, so after Search loads page 1 the
	 * next MoreDate asks for page 2.
	 */
	private int page = 1;
	private int size = 15;
	private Context context;
	/**
	 * True selects the like-list request and false the gift-statistics one; a null constructor
	 * argument leaves it false.
	 */
	private boolean likeList;
	private SwipeRefreshAndMoreLoadLayout swipre;
	private ListView listview;
	/**
	 * All users shown since the last Search, in row order. onItemClick indexes it by position, so
	 * it must grow in step with the adapter.
	 */
	private List<UserEntity> Totallists = new ArrayList<UserEntity>();
	private List<UserEntity> Newallists = new ArrayList<UserEntity>();
	private GiveAdapter adapter;
	private TextView nodata;
	private String userid;
	/**
	 * Only wires listeners and the adapter; nothing loads until Search or a refresh runs. Item
	 * clicks are handled only when isMin is false.
	 */
	@SuppressLint({"InlinedApi", "NewApi"})
	public ModleLikeList(Context context, ListView listview,
			SwipeRefreshAndMoreLoadLayout swipre, Boolean likeList,
			String userid,boolean isMin, TextView nodata) {
		this.context = context;
		this.listview = listview;
		this.swipre = swipre;
		this.nodata = nodata;
		if (likeList != null) {
			this.likeList = likeList;
		}
		this.userid = userid;
		this.swipre.setColorSchemeResources(android.R.color.holo_blue_light,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		this.swipre.setOnRefreshListener(this);
		this.swipre.setOnLoadMoreListener(this);
		if(!isMin){
			this.listview.setOnItemClickListener(this);
		}
		
		adapter = new GiveAdapter(context);
		this.swipre.setAdapte(this.listview, adapter);
	}

	/**
	 * Appends the current page. Unlike Search it never touches the nodata view, so an empty later
	 * page keeps the rows already shown.
	 */
	@Override
	public void MoreDate() {
		String url = null;
		if (likeList) {
			url = LiveApiBean.UserLikeList(BaseInfo.UserId, BaseInfo.Captcha,
					userid, page, size);
		} else {
			url = LiveApiBean.getUserGiftStatList(BaseInfo.UserId,
					BaseInfo.Captcha, userid, page, size);
		}

		HttpUtils.get(url, new HttpUtils.HttpCallback() {
			@Override
			public void onSuccess(String data) {
				MyFollowerBean bean = JsonUtils.deserialize(data,
						MyFollowerBean.class);
				if (bean.getCode() == 0) {
					page = page + 1;
					Newallists = bean.getData();
					if (Newallists != null) {
						Totallists.addAll(Newallists);
						adapter.addToData(Newallists);
					}
				}
				// The loading indicator clears one second after any success, even when no rows
				// came; on error it clears at once.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						swipre.setLoading(false);
					}
				}, 1000);
			}

			@Override
			public void onError(String msg) {
				super.onError(msg);
				swipre.setLoading(false);
			}

		});

	}

	@Override
	public void GetOneUserInfo() {
	}

	/**
	 * Set by Search and reused by onRefresh; the request URLs do not include it.
	 */
	private String key;

	/**
	 * Restarts at page 1 and empties both lists and the adapter first, so a refresh replaces rows
	 * instead of adding to them. A non-empty page shows the list; an empty page, a non-zero code
	 * or an error shows nodata, and every path stops the spinner.
	 */
	@Override
	public void Search(String key) {
		this.key = key;
		page = 1;
		Totallists.clear();
		Newallists = new ArrayList<UserEntity>();
		adapter.clear();
		String url = null;
		if (likeList) {
			url = LiveApiBean.UserLikeList(BaseInfo.UserId, BaseInfo.Captcha,
					userid, page, size);
		} else {
			url = LiveApiBean.getUserGiftStatList(BaseInfo.UserId,
					BaseInfo.Captcha, userid, page, size);
			LogUtil.e(url);
		}

		HttpUtils.get(url, new HttpUtils.HttpCallback() {
			@Override
			public void onSuccess(String data) {
				MyFollowerBean bean = JsonUtils.deserialize(data,
						MyFollowerBean.class);
				if (bean.getCode() == 0) {
					page = page + 1;
					Newallists = bean.getData();
					if (Newallists != null && Newallists.size() > 0) {
						Totallists.addAll(Newallists);
						adapter.addToData(Newallists);
						Nodata(false);
					} else {
						Nodata(true);
					}
				} else {
					Nodata(true);
				}
				swipre.setRefreshing(false);
			}

			@Override
			public void onError(String msg) {
				super.onError(msg);
				Nodata(true);
				swipre.setRefreshing(false);
			}
		});

	}

	@Override
	public void onLoadMore() {
		MoreDate();
	}

	@Override
	public void onRefresh() {
		Search(key);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// When BaseInfo.ISNETCONTEXT is false only a toast is shown. Otherwise the user at the
		// clicked position opens in UserHomeActivity with IsBlack false.
		if (!BaseInfo.ISNETCONTEXT) {
			MyToastUtils.showNoNet(context);
		} else {
			UserEntity user = Totallists.get(position);
			if (user != null) {
				Intent intent = new Intent(context, UserHomeActivity.class);
				intent.putExtra("user", user);
				intent.putExtra("IsBlack", false);
				context.startActivity(intent);
			}
		}
	}

	/**
	 * 是否显示空数据
	 * 
	 * @param empty 为 true 时显示空数据提示
	 */
	public void Nodata(Boolean empty) {
		if (empty) {
			nodata.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);
		} else {
			nodata.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
		}
	}
}
