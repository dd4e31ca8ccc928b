/*
 * Runs the hot tab of the live hall: it binds injected views, fills a list of live rooms page by
 * page through pull-to-refresh and scroll-to-bottom loading, and shows an auto-scrolling banner.
 * The constructor requests page 1 and the banner list at once; HttpUtils callbacks then update
 * page, isLoading, list and the adapter. The banner timer runs only while the view is attached to
 * a window, started and stopped by an attach-state listener.
 */
package com.galsadex.android.me.model.hall;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galsadex.android.me.R;
import com.galsadex.android.me.api.LiveApiBean;
import com.galsadex.android.me.api.TotalApiBean;
import com.galsadex.android.me.bean.LoopsBean;
import com.galsadex.android.me.bean.LoopsEntity;
import com.galsadex.android.me.bean.hall.UserLiveEntity;
import com.galsadex.android.me.bean.hall.UserLiveListBean;
import com.galsadex.android.me.constant.BaseInfo;
import com.galsadex.android.me.ui.activity.seelive.SeeLiveActivity;
import com.galsadex.android.me.ui.adapter.hall.HallHotAdapter;
import com.galsadex.android.me.ui.mfragment.hall.Banner;
import com.galsadex.android.me.utils.httputil.HttpUtils;
import com.galsadex.android.me.utils.httputil.JsonUtils;
import com.galsadex.android.me.utils.publics.MyToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 直播大厅-热门
 */
public class ModleHallHot implements IHallHot, SwipeRefreshLayout.OnRefreshListener,
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    private Context context;
    private View view;

    @ViewInject(R.id.hall_new_gv)
    private ListView listview;
    @ViewInject(R.id.hall_new_swi)
    private SwipeRefreshLayout swipre;
    @ViewInject(R.id.null_remind)
    private TextView null_remind;
    //轮播图
    @ViewInject(R.id.hot_ad_vp)
    private View hot_ad_vp;
    @ViewInject(R.id.viewGroup)
    private LinearLayout viewGroup;

    /**
     * Set when HttpUtils reports the start and cleared on success or error; only load-more checks
     * it, a refresh does not.
     */
    private boolean isLoading;//是否在加载

    /**
     * page is the next page to request. It goes back to 1 on refresh, is 2 after a refresh answer and
     * goes up by one after each load-more answer (code 0).
     */
    private int page = 1;
    private int size = 15;

    private HallHotAdapter adapter;
    /**
     * Mirrors the rows given to the adapter so onItemClick can look an entry up by its row index.
     */
    private List<UserLiveEntity> list = new ArrayList<>();

    private Banner banner;
    /**
     * Starts empty and is replaced by each banner answer; the timer task reads its size.
     */
    private List<LoopsEntity> banners = new ArrayList<>();
    private ScheduledExecutorService scheduledExecutorService;

    public ModleHallHot(Context context, View view) {
        this.context = context;
        this.view = view;
        // Must run before the listview and swipre calls below, which need the injected views.
        ViewUtils.inject(this, view);
        adapter = new HallHotAdapter(context, 0);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(this);
        listview.setOnScrollListener(this);
        swipre.setOnRefreshListener(this);
        swipre.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        requestLiveList(0);
        getLoopBannerList();
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Restarts the timer on reattach, but only once a successful banner answer has
                // built the banner.
                if (banner != null && scheduledExecutorService == null) {
                    startBanner();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (scheduledExecutorService != null) {
                    // A shut-down executor cannot take new tasks, so the field is cleared and the
                    // next attach creates a fresh one.
                    scheduledExecutorService.shutdownNow();
                    scheduledExecutorService = null;
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Reset before requesting so the refresh asks for the first page again.
        page = 1;
        requestLiveList(0);
    }

    /**
     * 请求热门直播列表
     */
    @Override
    public void requestLiveList(final int type) {
        // page is read when the url is built, so the request asks for whatever page holds at call
        // time, 15 rows at a time.
        String url = LiveApiBean.requestHotLiveList(BaseInfo.UserId, BaseInfo.Captcha, page, size);
        HttpUtils.get(url, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String data) {
                UserLiveListBean bean = JsonUtils.deserialize(data, UserLiveListBean.class);
                // A non-zero code changes neither page nor list, so the next attempt asks for the
                // same page again.
                if (bean.getCode() == 0) {
                    page = type == 0 ? 2 : page + 1; // a refresh answer is page 1, however many were in flight
                    List<UserLiveEntity> newlives = bean.getData();
                    // A null data counts as an empty page, yet page still advances: a load-more
                    // answer for page 3 with null data leaves page at 4.
                    if (newlives == null) {
                        newlives = new ArrayList<>();
                    }
                    if (type == 0) {//刷新
                        if (newlives.size() == 0) {
                            null_remind.setVisibility(View.VISIBLE);
                        } else {
                            null_remind.setVisibility(View.GONE);
                        }
                        // list is rebuilt to match the refreshed adapter contents so click
                        // positions stay in step.
                        list.clear();
                        list.addAll(newlives);
                        adapter.addData(newlives);
                    } else {//加载更多
                        list.addAll(newlives);
                        adapter.addToData(newlives);
                    }
                }
                // Runs for every parsed answer, whatever the code, so the spinner stops and
                // load-more is allowed again.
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
                // A failed request also stops the spinner and unblocks load-more; page is
                // unchanged.
                swipre.setRefreshing(false);
                isLoading = false;
            }
        });
    }

    /**
     * 请求轮播图列表. Code 0 with a non-empty list shows the banner; anything else hides it.
     */
    @Override
    public void getLoopBannerList() {
        HttpUtils.get(TotalApiBean.getLoopBannerList(), new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String data) {
                LoopsBean loopsBean = JsonUtils.deserialize(data, LoopsBean.class);
                if (loopsBean.getCode() == 0 && loopsBean.getList() != null && loopsBean.getList().size() > 0) {
                    banners = loopsBean.getList();
                    hot_ad_vp.setVisibility(View.VISIBLE);
                    viewGroup.setVisibility(View.VISIBLE);
                    // The banner view is built once; later answers only refill it through
                    // fillGuanggao.
                    if (banner == null) {
                        banner = new Banner(context, banners, view);
                        // A non-null window token means the view is attached; if it is not, the
                        // attach listener starts the timer later.
                        if (view.getWindowToken() != null && scheduledExecutorService == null) {
                            startBanner();
                        }
                    } else {
                        banner.fillGuanggao(banners);
                    }
                } else {
                    // An empty list makes the timer task skip banner.run until a later answer
                    // brings entries.
                    banners = new ArrayList<>();
                    hot_ad_vp.setVisibility(View.GONE);
                    viewGroup.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * The banner moves on one page every 5 s. Banner.run hands the page change to its own
     * handler, so it may run on the executor thread.
     */
    private void startBanner() {
        // Each call makes a new single-thread executor, which is why callers first check that
        // scheduledExecutorService is null.
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        scheduledExecutorService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // Skips the page change when a later answer has emptied banners while the timer
                // keeps running.
                if (banners.size() > 0) {
                    banner.run();
                }
            }
        }, 5, 5, TimeUnit.SECONDS);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View v, int index, long id) {
        if (!BaseInfo.ISNETCONTEXT) {
            MyToastUtils.showNoNet(context);
        } else if (index < list.size()) {
            UserLiveEntity data = list.get(index);
            if (data != null) {
                SeeLiveActivity.ToLive(context, "" + data.getId(), data.getVideoAddr(), data.getChatroomAddr(), data.getUserId() + "");
            }
        }
    }

    /**
     * Required by OnScrollListener; paging is driven only by the scroll-state change.
     */
    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // Load more once scrolling stops with the last item visible.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && absListView.getLastVisiblePosition() == (absListView.getCount() - 1)
                && !isLoading) {
            // E.g. after one 15-row page, last visible position 14 equals getCount() minus 1, so
            // page 2 is requested.
            requestLiveList(1);
        }
    }

}
