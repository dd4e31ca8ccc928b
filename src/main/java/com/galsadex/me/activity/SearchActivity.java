/*
 * Runs a live user search: every text change clears the list and sends a GET search with the
 * trimmed text, and the response either fills the adapter or shows the no-results view. Tapping a
 * row loads that user's full profile by id and opens UserHomeActivity with it. The searchSeq
 * counter tags each request, so only the newest search may change the screen. searchResults is
 * shared by the text watcher, the search callback and the click handler.
 */
package com.galsadex.me.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galsadex.android.me.R;
import com.galsadex.me.APIManager.TotalApiBean;
import com.galsadex.me.APIManager.UserApiBean;
import com.galsadex.me.MainApplication;
import com.galsadex.me.activity.mine.UserHomeActivity;
import com.galsadex.me.adapter.MyFollowAdapter;
import com.galsadex.me.bean.MyFollowerBean;
import com.galsadex.me.bean.UserBean;
import com.galsadex.me.bean.UserEntity;
import com.galsadex.me.mview.XListView;
import com.galsadex.me.utils.DbUtil;
import com.galsadex.me.utils.MyToastUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.torrevan.framework.http.callback.HttpRequestCallBack;
import com.torrevan.framework.http.parser.impl.JsonParser;
import com.torrevan.framework.http.request.HttpRequestParams;
import com.torrevan.framework.http.response.HttpResponseInfo;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		XListView.IXListViewListener {

	@ViewInject(R.id.hall_search_lv)
	private ListView lvFollow;
	@ViewInject(R.id.hall_search_edit)
	private EditText edtSearch;
	@ViewInject(R.id.no_search)
	private TextView no_search;

	private DbUtils dbUtils;

	private MyFollowAdapter followAdapter;
	/**
	 * Holds the last trimmed query so onRefresh can repeat the same search.
	 */
	private String searchKey = "";
	/** Number of the latest search sent; responses of earlier searches are ignored. */
	private int searchSeq;

	/**
	 * Rows from the latest applied response; item clicks read user ids from it by list position.
	 */
	private List<UserEntity> searchResults = new ArrayList<UserEntity>();

	@Override
	public int getResLayoutId() {
		return R.layout.activity_search;
	}

	@Override
	protected void setListener() {
		edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returning false leaves the editor action to its default handling; searches start
				// from text changes, not from the action key.
				return false;
			}
		});
		edtSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				synchronized (SearchActivity.this) {
					// Clearing before each new request keeps rows from an older query from staying
					// beside the new results.
					followAdapter.clear();
					// Trimming makes "  bob " and "bob" send the same key; an emptied field still
					// sends a search, with an empty key.
					searchKey = edtSearch.getText().toString().trim();
					search(searchKey);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// Empties the previous results as soon as the text starts to change; the null
				// check covers the case where the last success response carried null data.
				if (searchResults != null) {
					searchResults.clear();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		lvFollow.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				// Both idle and fling hide the soft keyboard, so it does not cover the list; a
				// touch drag leaves it open.
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(edtSearch.getWindowToken(), 0);
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:

					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
	}

	@Override
	protected void processLogic() {
		DbUtil db = new DbUtil(this);
		dbUtils = db.getDbUtils();
		followAdapter = new MyFollowAdapter(this, true);
		lvFollow.setFooterDividersEnabled(false);
		lvFollow.setAdapter(followAdapter);

		lvFollow.setOnItemClickListener(this);
	}

	@Override
	protected void findViews() {
		ViewUtils.inject(this);
	}

	@OnClick(value = { R.id.hall_search_edit_cancle, R.id.hall_search_iv_cancle })
	private void onclick(View view) {
		switch (view.getId()) {
		case R.id.hall_search_edit_cancle:
			finish();
			break;
		case R.id.hall_search_iv_cancle:
			// Setting the text to null fires onTextChanged, which clears the list and searches
			// again with an empty key.
			edtSearch.setText(null);
			break;
		}
	}

	/** 搜索关键字用户 */
	public void search(String key) {
		HttpRequest.HttpMethod requestMethod = HttpRequest.HttpMethod.GET;
		String requestUrl = TotalApiBean.search(key);
		// Each call takes the next number and the callback keeps it; if searches 3 and 4 are both
		// pending and 3 answers last, it is dropped because searchSeq is already 4.
		final int seq = ++searchSeq;
		HttpRequestCallBack<MyFollowerBean> requestCallBack = new HttpRequestCallBack<MyFollowerBean>(
				new JsonParser(), MyFollowerBean.class) {

			@Override
			protected void handleResult(HttpResponseInfo<MyFollowerBean> response) {
				if (seq != searchSeq) {
					return;
				}
				MyFollowerBean result = response.result;
				int resultCode = result.getCode();
				result.getDescription();
				// Only code 0 counts as success. Non-empty data shows the list and appends the
				// rows, empty data shows the no-results view with a toast, and null data changes
				// nothing.
				if (resultCode == 0) {
					searchResults = result.getData();
					if (searchResults != null) {
						if (searchResults.size() > 0) {
							no_search.setVisibility(View.GONE);
							lvFollow.setVisibility(View.VISIBLE);
							followAdapter.addData(searchResults);
						} else {
							MyToastUtils.showToast(SearchActivity.this, "空空如也");
							no_search.setVisibility(View.VISIBLE);
							lvFollow.setVisibility(View.GONE);
						}
					}
				}
			}

			@Override
			protected void handleError(HttpException error, String msg) {
				// A failed request only shows a toast; the list stays as it was cleared when the
				// text changed.
				MyToastUtils.showToast(SearchActivity.this, "联网失败~");
			}
		};

		HttpRequestParams params = new HttpRequestParams(requestMethod, requestUrl, requestCallBack);
		com.torrevan.framework.http.request.HttpRequest.send(params);
	}

	/** 列表点击 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The clicked position is used directly as an index into searchResults to pick the user
		// id.
		if (searchResults != null) {
			// 跳转个人中心
			GetUserInfo(searchResults.get(position).getId() + "");
		}
	}

	@Override
	public void onRefresh() {
		// Repeats the stored query from an empty list, the same as typing it again.
		followAdapter.clear();
		search(searchKey);
	}

	@Override
	public void onLoadMore() {
	}

	/** 网络请求 获取用户信息 */
	public void GetUserInfo(String userid) {
		HttpRequest.HttpMethod requestMethod = HttpRequest.HttpMethod.GET;
		// The request carries the stored phone and captcha values together with the target user's
		// id.
		String requestUrl = UserApiBean.requestUserInfo(MainApplication.IPhone, MainApplication.Captcha, userid);
		HttpRequestCallBack<UserBean> requestCallBack = new HttpRequestCallBack<UserBean>(new JsonParser(),
				UserBean.class) {

			@Override
			protected void handleResult(HttpResponseInfo<UserBean> response) {
				UserBean result = response.result;
				int resultCode = result.getCode();
				result.getDescription();
				// On code 0 the returned user goes to UserHomeActivity as the "user" extra; any
				// other code opens nothing.
				if (resultCode == 0) {
					UserEntity user = result.getData();
					Intent intent = new Intent(SearchActivity.this, UserHomeActivity.class);
					intent.putExtra("user", user);
					startActivity(intent);
				}
			}

			@Override
			protected void handleError(HttpException error, String msg) {
				MyToastUtils.showToast(SearchActivity.this, "联网失败~");
			}
		};

		HttpRequestParams params = new HttpRequestParams(requestMethod, requestUrl, requestCallBack);
		com.torrevan.framework.http.request.HttpRequest.send(params);
	}
}
