/*
 * Shows a list of star live rooms in a three-column RecyclerView grid, with pull-to-refresh and
 * automatic load-more. The list is handed to HallStarAdapter when the adapter is built and is
 * never reassigned after that. Refresh clears it and refills it in place, and load-more appends to
 * it and then calls notifyDataSetChanged. A scroll listener asks for type 1 when the user scrolls
 * down to within four items of the end and isLoading is false. Answers move page forward and reset
 * the loading state the same way as in the newest-rooms grid, and a tap opens SeeLiveActivity.
 */
package com.galsadex.android.me.model.hall;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galsadex.android.me.R;
import com.galsadex.android.me.api.LiveApiBean;
import com.galsadex.android.me.bean.hall.UserLiveEntity;
import com.galsadex.android.me.bean.hall.UserLiveListBean;
import com.galsadex.android.me.constant.BaseInfo;
import com.galsadex.android.me.ui.activity.seelive.SeeLiveActivity;
import com.galsadex.android.me.ui.adapter.hall.HallStarAdapter;
import com.galsadex.android.me.utils.httputil.HttpUtils;
import com.galsadex.android.me.utils.httputil.JsonUtils;
import com.galsadex.android.me.utils.publics.MyToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 明星大厅
 */
public class ModleHallStar implements IHallHot, SwipeRefreshLayout.OnRefreshListener,HallStarAdapter.OnRecyclerViewItemClickListener {

    private Context context;

    @ViewInject(R.id.hall_star_rv)
    private RecyclerView recyclerView;
    @ViewInject(R.id.null_remind)
    private TextView null_remind;
    @ViewInject(R.id.hall_star_swi)
    private SwipeRefreshLayout swipre;

    /**
     * The manager is kept as a field so the scroll listener can ask it for the last visible
     * position.
     */
    private HallStarAdapter adapter;
    private GridLayoutManager manager;
    /**
     * This same object is cleared and refilled in place, so the reference given to the adapter
     * stays valid.
     */
    private List<UserLiveEntity> list = new ArrayList<>();


    /**
     * Set when a request starts and cleared on every outcome the callback handles; the scroll
     * listener skips load-more while it is true.
     */
    private boolean isLoading;//是否在加载

    private int page = 1;
    private int size = 15;

    public ModleHallStar(Context context, View view) {
        this.context = context;
        ViewUtils.inject(this, view);
        // The list is created again just before the adapter is built, so the adapter receives this
        // instance.
        list = new ArrayList<>();
        adapter = new HallStarAdapter(context, list);
        adapter.setOnItemClickListener(this);
        // Three spans per row; the span lookup below decides how many spans each position uses.
        manager = new GridLayoutManager(context, 3);
        swipre.setOnRefreshListener(this);
        swipre.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Example: positions 0, 1 and 2 each use all 3 spans and so fill a row on their
                // own; from position 3 on, each item uses 1 span, giving three items per row.
                if (position >= 3) {
                    return 1;
                } else {
                    return 3;
                }
            }
        });
        recyclerView.setLayoutManager(manager);

        recyclerView.setAdapter(adapter);

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The last visible position comes from the manager and the total from the adapter,
                // so both count the adapter's items.
                int lastVisibleItem = manager.findLastVisibleItemPosition();
                int totalItemCount = adapter.getItemCount();
                // lastVisibleItem >= totalItemCount - 4 表示剩下4个item自动加载
                // dy>0 表示向下滑动
                if (lastVisibleItem >= totalItemCount - 4 && dy > 0) {
                    if (isLoading) {
                        return;
                    }
                    requestLiveList(1);
                }
            }
        });
        // The first load counts as a refresh (type 0) and asks for page 1.
        requestLiveList(0);
    }

    @Override
    public void onRefresh() {
        list.clear();
        // The adapter is told right after the clear, so the view is not left showing rows the list
        // no longer holds.
        adapter.notifyDataSetChanged();
        // page is reset before the request because the URL reads page when it is built.
        page = 1;
        requestLiveList(0);
    }

    @Override
    public void requestLiveList(final int type) {
        String url = LiveApiBean.requestStarLiveList(BaseInfo.UserId, BaseInfo.Captcha, page, size);
        HttpUtils.get(url, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String data) {
                UserLiveListBean bean = JsonUtils.deserialize(data, UserLiveListBean.class);
                if (bean.getCode() == 0) {
                    // Example: the refresh answer sets page to 2, the next load-more asks for page
                    // 2, and its answer sets page to 3.
                    page = type == 0 ? 2 : page + 1; // a refresh answer is page 1, however many were in flight
                    List<UserLiveEntity> newlives = bean.getData();
                    if (type == 0) {//刷新
                        if (newlives.size() == 0) {
                            null_remind.setVisibility(View.VISIBLE);
                        } else {
                            null_remind.setVisibility(View.GONE);
                        }
                        // The list is refilled in place rather than reassigned, so the adapter's
                        // reference keeps pointing at the current data; newlives is also passed to
                        // addData.
                        list.clear();
                        list.addAll(newlives);
                        adapter.addData(newlives);
                        swipre.setRefreshing(false);
                        isLoading = false;
                    } else {//加载更多
                        null_remind.setVisibility(View.GONE);
                        // New items are appended to the shared list, and notifyDataSetChanged then
                        // redraws everything.
                        list.addAll(newlives);
                        adapter.notifyDataSetChanged();
                        isLoading = false;
                    }
                } else {
                    // On a non-zero code page is unchanged, so the next trigger asks for the same
                    // page again.
                    swipre.setRefreshing(false);
                    isLoading = false;
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                // From here until an answer or an error, the scroll listener will not start
                // another load-more.
                isLoading = true;
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
                // An error clears both the spinner and the flag, so the user can refresh or scroll
                // again.
                swipre.setRefreshing(false);
                isLoading = false;
            }
        });
    }

    @Override
    public void getLoopBannerList() {

    }


    @Override
    public void onItemClick(View view, int index) {
        // While BaseInfo.ISNETCONTEXT is false, a tap only shows the no-network toast.
        if (!BaseInfo.ISNETCONTEXT) {
            MyToastUtils.showNoNet(context);
        } else {
            if (list != null) {
                // The index is used directly as a position in list.
                UserLiveEntity data = list.get(index);
                if (data != null) {
                    SeeLiveActivity.ToLive(context, "" + data.getId(), data.getVideoAddr(), data.getChatroomAddr(), data.getUserId() + "");
                }

            }
        }
    }

}
