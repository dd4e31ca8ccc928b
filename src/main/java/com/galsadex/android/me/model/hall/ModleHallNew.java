/*
 * Shows the newest live rooms in a grid with pull-to-refresh and load-more. The constructor
 * injects the views, wires the adapter and listeners, and asks for the first page right away. A
 * refresh sets page back to 1 and requests type 0. Stopping a scroll with the last item showing
 * requests type 1, unless isLoading is set. A single callback handles both kinds of answer: on
 * code 0 it moves page forward and either replaces (refresh) or extends (load more) the backing
 * list and the adapter. Each outcome the callback handles resets isLoading, and tapping an item
 * opens SeeLiveActivity for that entry.
 */
package com.galsadex.android.me.model.hall;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.galsadex.android.me.R;
import com.galsadex.android.me.api.LiveApiBean;
import com.galsadex.android.me.bean.hall.UserLiveEntity;
import com.galsadex.android.me.bean.hall.UserLiveListBean;
import com.galsadex.android.me.constant.BaseInfo;
import com.galsadex.android.me.ui.activity.seelive.SeeLiveActivity;
import com.galsadex.android.me.ui.adapter.hall.HallNewAdapter;
import com.galsadex.android.me.utils.httputil.HttpUtils;
import com.galsadex.android.me.utils.httputil.JsonUtils;
import com.galsadex.android.me.utils.publics.MyToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播大厅-最新
 */
public class ModleHallNew implements IHallHot, SwipeRefreshLayout.OnRefreshListener,
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    /**
     * Used to build the adapter, show the no-network toast and start the live screen.
     */
    private Context context;

    //网格

    @ViewInject(R.id.hall_new_gv)
    private GridView gridview;
    /**
     * These view fields are filled by ViewUtils.inject in the constructor from the passed view, so
     * they are null until it runs.
     */
    @ViewInject(R.id.hall_new_swi)
    private SwipeRefreshLayout swipre;
    /**
     * Made visible only when a refresh answer holds an empty list, and hidden by any other
     * successful answer.
     */
    @ViewInject(R.id.null_remind)
    private TextView null_remind;


    //参数


    private boolean isLoading;//是否在加载

    /**
     * page is the next page to request. It goes back to 1 on refresh, is 2 after a refresh answer and
     * goes up by one after each load-more answer (code 0). size is the number of items per request.
     */
    private int page = 1;
    private int size = 15;

    /**
     * Created with a second argument of 0; refresh answers go to addData and load-more answers go
     * to addToData.
     */
    private HallNewAdapter adapter;
    /**
     * onItemClick reads from this list, so it must match what the grid shows. A refresh points it
     * at the server's list object, and load-more appends into whatever object it currently holds.
     */
    private List<UserLiveEntity> list = new ArrayList<>();


    /**
     * The passed view must contain hall_new_gv, hall_new_swi and null_remind, because every later
     * line uses the injected fields.
     */
    public ModleHallNew(Context context, View view) {
        this.context = context;
        ViewUtils.inject(this, view);
        adapter = new HallNewAdapter(context, 0);
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(this);
        gridview.setOnScrollListener(this);
        swipre.setOnRefreshListener(this);
        swipre.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // The first load counts as a refresh (type 0) and asks for page 1.
        requestLiveList(0);
    }


    @Override
    public void getLoopBannerList() {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {

        // While BaseInfo.ISNETCONTEXT is false, a tap only shows the no-network toast.
        if (!BaseInfo.ISNETCONTEXT) {
            MyToastUtils.showNoNet(context);
        } else {
           // The bounds check skips taps on grid positions the list does not cover, for example
           // while a refresh has cleared the list but the adapter still shows the old items.
           if(list!=null && index < list.size()){
               UserLiveEntity data = (UserLiveEntity) list.get(index);
               if (data != null) {
                   // The ids are turned into Strings by concatenating them with an empty literal.
                   SeeLiveActivity.ToLive(context, "" + data.getId(), data.getVideoAddr(), data.getChatroomAddr(), data.getUserId() + "");
               }
           }

        }
    }

    @Override
    public void onRefresh() {
        list.clear();
        // page has to be reset before requestLiveList, because the URL is built from page at the
        // moment of the call.
        page = 1;
        requestLiveList(0);
    }

    /**
     * 请求最新直播列表
     */

    @Override
    public void requestLiveList(final int type) {
        // page is read when the call is made and only changes when an answer arrives, so two
        // requests sent before either answers ask for the same page.
        String url = LiveApiBean.requestNewLiveList(BaseInfo.UserId, BaseInfo.Captcha, page, size);
        HttpUtils.get(url, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String data) {
                UserLiveListBean bean = JsonUtils.deserialize(data, UserLiveListBean.class);
                if (bean.getCode() == 0) {
                    // Example: the refresh answer sets page to 2, the next load-more requests page
                    // 2, and its answer sets page to 3.
                    page = type == 0 ? 2 : page + 1; // a refresh answer is page 1, however many were in flight
                    List<UserLiveEntity> newlives = bean.getData();
                    if (type == 0) {//刷新
                        if (newlives.size() == 0) {
                            null_remind.setVisibility(View.VISIBLE);
                        } else {
                            null_remind.setVisibility(View.GONE);
                        }
                        // From here on, load-more appends into the server's list object rather
                        // than into the one cleared by onRefresh.
                        list = newlives;
                        adapter.addData(newlives);
                        // The refresh spinner is stopped only on the refresh path, because a
                        // load-more never starts it.
                        swipre.setRefreshing(false);
                        isLoading = false;
                    } else {//加载更多
                        // A load-more answer hides the empty hint even when it brings no items.
                        null_remind.setVisibility(View.GONE);
                        list.addAll(newlives);
                        adapter.addToData(newlives);
                        isLoading = false;
                    }
                } else {
                    // On a non-zero code page stays the same, so the next scroll to the end asks
                    // for the same page again.
                    swipre.setRefreshing(false);
                    isLoading = false;
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                // Setting the flag when the request starts keeps onScrollStateChanged from sending
                // overlapping load-more requests.
                isLoading = true;
            }

            @Override
            public void onError(String msg) {
                // On failure page is left unchanged and both the spinner and isLoading are
                // cleared, so the user can refresh or scroll again.
                super.onError(msg);
                swipre.setRefreshing(false);
                isLoading = false;
            }
        });
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // Example: with 15 items, the load runs when the grid comes to rest with position 14
            // as the last one visible.
            if (absListView.getLastVisiblePosition() == (absListView.getCount() - 1)) {
                // Only load-more is gated by isLoading; onRefresh calls requestLiveList without
                // checking it.
                if (!isLoading)
                    requestLiveList(1);
            }
        }
    }

}
