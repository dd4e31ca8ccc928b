/*
 * Loads a user's recorded lives into a GridView in pages of 15, with pull-to-refresh reloading
 * from page one and a scroll that stops on the last cell loading the next page. Totallists is kept
 * in step with the adapter so a tapped cell's position indexes it. A refresh bumps loadGeneration,
 * and MoreDate drops a reply carrying an older value. isLoading holds back a second next-page
 * request until the first answers, and a tapped cell opens LiveBackActivity for that recording.
 */
package com.galsadex.android.me.model.live;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.galsadex.android.me.api.LiveApiBean;
import com.galsadex.android.me.bean.hall.UserLiveEntity;
import com.galsadex.android.me.bean.hall.UserLiveListBean;
import com.galsadex.android.me.constant.BaseInfo;
import com.galsadex.android.me.ui.activity.backlive.LiveBackActivity;
import com.galsadex.android.me.ui.adapter.MyLiveSmallAdapter;
import com.galsadex.android.me.utils.httputil.HttpUtils;
import com.galsadex.android.me.utils.httputil.HttpUtils.HttpCallback;
import com.galsadex.android.me.utils.httputil.JsonUtils;
import com.galsadex.android.me.utils.publics.MyToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ModleSmallLives implements IAllLives,SwipeRefreshLayout.OnRefreshListener,AdapterView.OnItemClickListener,
		OnScrollListener {

	
	/**
	 * Page to request next; 1 after a refresh, then raised by one on each successful reply.
	 */
	private int page=1;
	private int size = 15;
	private List<UserLiveEntity> Totallists = new ArrayList<UserLiveEntity>();
	private List<UserLiveEntity> Newallists = new ArrayList<UserLiveEntity>();
	private MyLiveSmallAdapter adapter;
	private String userid;

	private GridView listview;
	private SwipeRefreshLayout swipre;
	private Context context;
	private TextView null_remind;
	/**
	 * Guards MoreDate: raised by onScrollStateChanged, lowered when the reply or error comes back.
	 */
	private boolean isLoading;
	/**
	 * Refresh counter; MoreDate compares its captured copy against it to discard replies from
	 * before a refresh.
	 */
	private int loadGeneration;

	@SuppressLint( { "InlinedApi", "NewApi" })
	public ModleSmallLives(Context context,GridView listview, SwipeRefreshLayout swipre, String userid,TextView null_remind) {
		this.context=context;
		this.listview = listview;
		this.swipre = swipre;
		this.userid = userid;
		this.null_remind=null_remind;
		this.swipre.setColorSchemeResources(android.R.color.holo_blue_light,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		this.swipre.setOnRefreshListener(this);
		this.listview.setOnItemClickListener(this);
		this.listview.setOnScrollListener(this);
		adapter = new MyLiveSmallAdapter(context);
		listview.setAdapter(adapter);
		// The adapter is built and attached before this call, since GetDate clears it and later
		// fills it.
		this.GetDate();
	}

	@Override
	public void MoreDate() {
		// Generation at send time, checked in the callback.
		final int generation = loadGeneration;
		String url = LiveApiBean.requestUserLiveList(BaseInfo.UserId, BaseInfo.Captcha, userid, page, size);		
		HttpUtils.get(url, new HttpCallback() {
			@Override
			public void onSuccess(String data) {
				isLoading = false;
				// A refresh ran since this request was sent, so the page is discarded; isLoading
				// is already cleared above.
				if (generation != loadGeneration) {
					return;
				}
				UserLiveListBean bean = JsonUtils.deserialize(data,
						UserLiveListBean.class);
				if (bean.getCode() == 0) {
					page = page + 1;
					List<UserLiveEntity> more = bean.getData();
					// Newallists and the rows change only for a non-null page; page has already
					// advanced either way.
					if (more != null) {
						Newallists = more;
						Totallists.addAll(Newallists);
						adapter.addToData(Newallists);
					}
				}
			}
			
			@Override
			public void onError(String msg) {
				super.onError(msg);
				isLoading = false;
			}
		});
	}

	@Override
	public void onRefresh() {
		this.GetDate();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(!BaseInfo.ISNETCONTEXT){
			MyToastUtils.showNoNet(context);
			return;
		}
		Intent intent = new Intent(context, LiveBackActivity.class);
		intent.putExtra("userid", userid);
		// The adapter rows come from the same lists in the same order as Totallists, so position
		// maps to the tapped recording.
		intent.putExtra("url", Totallists.get(position).getRecordAddr());
		intent.putExtra("liveid", Totallists.get(position).getId());
		context.startActivity(intent);
	}
	
	@Override
	public void GetDate() {
		// Restarts paging at 1, invalidates in-flight MoreDate replies and clears both the list
		// and the adapter before fetching the first page.
		page=1;
		loadGeneration++;
		Totallists.clear();
		Newallists = new ArrayList<UserLiveEntity>();
		adapter.clear();
		String url = LiveApiBean.requestUserLiveList(BaseInfo.UserId, BaseInfo.Captcha, userid, page, size);		
		HttpUtils.get(url, new HttpCallback() {
			
			@Override
			public void onSuccess(String data) {
				UserLiveListBean bean = JsonUtils.deserialize(data,
						UserLiveListBean.class);
				if (bean.getCode() == 0) {
					 page = page + 1;
					 Newallists = bean.getData();
					// The empty-state view is hidden only when the first page has rows; otherwise
					// it is shown.
					if (Newallists != null && Newallists.size() > 0) {
						Totallists.addAll(Newallists);
						adapter.addData(Newallists);
						null_remind.setVisibility(View.GONE);
					} else {
						null_remind.setVisibility(View.VISIBLE);
					}
				} else {
					null_remind.setVisibility(View.VISIBLE);
				}
				// Ends the refresh spinner for both a filled and an empty reply.
				swipre.setRefreshing(false);
			}

			@Override
			public void onError(String msg) {
				super.onError(msg);
				swipre.setRefreshing(false);
				null_remind.setVisibility(View.VISIBLE);	
			}
		});
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// load the next page once scrolling stops at the last item
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& view.getLastVisiblePosition() == view.getCount() - 1
				&& !isLoading) {
			// Raised first so that repeated idle events during the request are ignored. With 30
			// cells loaded, stopping with position 29 visible requests page 3.
			isLoading = true;
			this.MoreDate();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}

}
