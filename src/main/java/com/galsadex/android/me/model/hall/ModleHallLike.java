/*
 * Shows the live streams of followed users in a RecyclerView, with pull-to-refresh and load-more
 * while scrolling. The constructor injects the views, wires the adapter, layout manager, refresh
 * listener and scroll listener, then asks for the first page. requestLiveList(0) replaces the rows
 * and toggles the empty hint, while requestLiveList(1) appends the next page. page and isLoading
 * are shared by these paths and are only changed by onRefresh and the HTTP callback. A click opens
 * SeeLiveActivity with the entry at that index in list.
 */
package com.galsadex.android.me.model.hall;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galsadex.android.me.R;
import com.galsadex.android.me.api.LiveApiBean;
import com.galsadex.android.me.bean.hall.UserLiveEntity;
import com.galsadex.android.me.bean.hall.UserLiveListBean;
import com.galsadex.android.me.constant.BaseInfo;
import com.galsadex.android.me.ui.activity.seelive.SeeLiveActivity;
import com.galsadex.android.me.ui.adapter.hall.LikeRecyAdapter;
import com.galsadex.android.me.utils.httputil.HttpUtils;
import com.galsadex.android.me.utils.httputil.JsonUtils;
import com.galsadex.android.me.utils.publics.MyToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播大厅-关注的主播
 */
public class ModleHallLike implements IHallHot, SwipeRefreshLayout.OnRefreshListener, LikeRecyAdapter.OnRecyclerViewItemClickListener {

    private Context context;

    /**
     * Filled by ViewUtils.inject in the constructor, which must run before any of these views is
     * used.
     */
    @ViewInject(R.id.hall_star_rv)
    private RecyclerView recyclerView;
    @ViewInject(R.id.null_remind)
    private TextView null_remind;
    @ViewInject(R.id.hall_star_swi)
    private SwipeRefreshLayout swipre;

    private LikeRecyAdapter adapter;
    private LinearLayoutManager manager;
    /**
     * Read by onItemClick. The adapter keeps its own list, so this one is changed in place with
     * clear/addAll and the adapter is told through addData/addToData.
     */
    private List<UserLiveEntity> list = new ArrayList<>();

    /**
     * Set true in the callback's onStart and false again on success or error; the scroll listener
     * asks for no more pages while it is true.
     */
    private boolean isLoading;//是否在加载

    /**
     * The next page to ask for, counted from 1; size is the number of items asked for per page.
     */
    private int page = 1;
    private int size = 15;

    public ModleHallLike(Context context, View view) {
        this.context = context;
        ViewUtils.inject(this, view);
        // The adapter starts with an empty list; when no user is logged in the name passed is "".
        adapter = new LikeRecyAdapter(context, new ArrayList<UserLiveEntity>(), BaseInfo.base_user != null ? BaseInfo.base_user.getName() : "", 0);
        adapter.setOnItemClickListener(this);
        manager = new LinearLayoutManager(context);
        swipre.setOnRefreshListener(this);
        swipre.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItem = manager.findLastVisibleItemPosition();
                int totalItemCount = adapter.getItemCount();
                // 剩下2个item时自动加载, dy>0 表示向下滑动
                if (lastVisibleItem >= totalItemCount - 2 && dy > 0) {
                    if (isLoading) {
                        return;
                    }
                    // Type 1 appends the page held in page.
                    requestLiveList(1);
                }
            }
        });
        // The first load is a refresh of page 1.
        requestLiveList(0);
    }

    @Override
    public void onRefresh() {
        // Reset before requesting so the refresh fetches the first page again.
        page = 1;
        requestLiveList(0);
    }

    /**
     * 请求关注的主播的直播列表
     */
    @Override
    public void requestLiveList(final int type) {
        // The URL carries the logged-in UserId and Captcha together with the page and page size.
        String url = LiveApiBean.requestFollowerVideoLiveList(BaseInfo.UserId, BaseInfo.Captcha, page, size);
        HttpUtils.get(url, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String data) {
                UserLiveListBean bean = JsonUtils.deserialize(data, UserLiveListBean.class);
                // On load-more, a non-zero code leaves list and page unchanged.
                if (bean.getCode() == 0) {
                    // Example: a load-more that fetched page 2 leaves page at 3.
                    page = type == 0 ? 2 : page + 1; // a refresh answer is page 1, however many were in flight
                    List<UserLiveEntity> newlives = bean.getData();
                    // A missing data array counts as empty, so the size check and addAll never see
                    // null.
                    if (newlives == null) {
                        newlives = new ArrayList<>();
                    }
                    if (type == 0) {//刷新
                        if (newlives.size() == 0) {
                            null_remind.setVisibility(View.VISIBLE);
                        } else {
                            null_remind.setVisibility(View.GONE);
                        }
                        // list is refilled along with the adapter so that the indexes used by
                        // onItemClick match the rows.
                        list.clear();
                        list.addAll(newlives);
                        adapter.addData(newlives);
                    } else {//加载更多
                        list.addAll(newlives);
                        adapter.addToData(newlives);
                    }
                } else if (type == 0) {
                    // No followed user is live: the list is emptied and the hint shown.
                    list.clear();
                    adapter.clear();
                    null_remind.setVisibility(View.VISIBLE);
                }
                // Every answer reaches this point, so the spinner stops and load-more is unlocked
                // whichever branch ran.
                swipre.setRefreshing(false);
                isLoading = false;
            }

            @Override
            public void onStart() {
                super.onStart();
                isLoading = true;
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
                MyToastUtils.showNoNet(context);
                swipre.setRefreshing(false);
                isLoading = false;
            }
        });
    }

    /**
     * Left empty; this list shows no banner.
     */
    @Override
    public void getLoopBannerList() {

    }

    @Override
    public void onItemClick(View view, int index) {
        // BaseInfo.ISNETCONTEXT is kept up to date by NetReceiver; while offline only the
        // no-network toast is shown.
        if (!BaseInfo.ISNETCONTEXT) {
            MyToastUtils.showNoNet(context);
        } else if (index < list.size()) {
            UserLiveEntity data = list.get(index);
            if (data != null) {
                SeeLiveActivity.ToLive(context, "" + data.getId(), data.getVideoAddr(), data.getChatroomAddr(), data.getUserId() + "");
            }
        }
    }

}
