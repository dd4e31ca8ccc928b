/*
 * Backs a user search list. Search loads page one for a keyword, pull-to-refresh repeats it, and
 * load-more fetches the next page. Results are appended to both Totallists and the adapter, so
 * list positions map to users in onItemClick. A generation counter, searchGen, is bumped by each
 * new search and captured by every request, so answers from an older search are discarded. Nodata
 * swaps the list for an empty-state label.
 */
package com.galsadex.android.me.model.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galsadex.android.me.api.TotalApiBean;
import com.galsadex.android.me.bean.SearchBean;
import com.galsadex.android.me.bean.UserEntity;
import com.galsadex.android.me.constant.BaseInfo;
import com.galsadex.android.me.ui.activity.mine.UserHomeActivity;
import com.galsadex.android.me.ui.adapter.mine.MyFollowAdapter;
import com.galsadex.android.me.ui.myview.SwipeRefreshAndMoreLoadLayout;
import com.galsadex.android.me.utils.httputil.HttpUtils;
import com.galsadex.android.me.utils.httputil.JsonUtils;
import com.galsadex.android.me.utils.publics.MyToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ModleSearch implements ISearch, SwipeRefreshLayout.OnRefreshListener,
        SwipeRefreshAndMoreLoadLayout.OnLoadMoreListener, AdapterView.OnItemClickListener {
    private Context context;

    private SwipeRefreshAndMoreLoadLayout swipre;
    /**
     * Next page to request; starts at 1 and grows only after a successful response.
     */
    private int page = 1;
    /**
     * Page size sent with every request.
     */
    private int size = 15;
    /**
     * Bumped by Search; a callback whose captured value no longer matches is stale.
     */
    private int searchGen = 0;

    /**
     * Every user shown, in adapter order; onItemClick indexes into it.
     */
    private List<UserEntity> Totallists = new ArrayList<UserEntity>();
    /**
     * Holds only the latest page and is replaced by each response.
     */
    private List<UserEntity> Newallists = new ArrayList<UserEntity>();
    private MyFollowAdapter adapter;
    private String key;
    private ListView listview;
    private TextView nodata;


    /**
     * 搜索的m层对象
     *
     * @param context 上下文对象
     * @param listview
     * @param nodata
     */
    @SuppressLint({"InlinedApi", "NewApi"})
    public ModleSearch(Context context, ListView listview, SwipeRefreshAndMoreLoadLayout swipre, TextView nodata) {
        super();
        this.context = context;
        this.listview = listview;
        this.swipre = swipre;
        this.nodata = nodata;
        this.swipre.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        this.swipre.setOnRefreshListener(this);
        this.swipre.setOnLoadMoreListener(this);
        this.listview.setOnItemClickListener(this);
        adapter = new MyFollowAdapter(context, true);
        this.swipre.setAdapte(this.listview, adapter);
    }

    /**
     * 获取更多的列表
     */
    @Override
    public void MoreDate() {
        // Captures the current generation. For example, if load-more asks for page 2 of "a" and
        // Search("b") then runs, the "a" page is dropped when it arrives.
        final int gen = searchGen;
        String url = TotalApiBean.search(key, page, size);
        HttpUtils.get(url, new HttpUtils.HttpCallback() {

            @Override
            public void onSuccess(String data) {
                SearchBean bean = JsonUtils.deserialize(data, SearchBean.class);
                if (gen == searchGen && bean.getCode() == 0) {
                    // Advances only on success, so a failed load-more retries the same page next
                    // time; a success with null data still advances.
                    page++;
                    Newallists = bean.getData();
                    if (Newallists != null) {
                        Totallists.addAll(Newallists);
                        // Appended in the same order as Totallists so positions stay aligned.
                        adapter.addToData(Newallists);
                    }

                }
                // Loading is cleared after one second even for stale or failed-code responses, so
                // the load state is always reset.
                new Handler().postDelayed(new Runnable() {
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
     * 搜索业务层逻辑
     *
     * @param key 关键字
     */
    @Override
    public void Search(final String key) {
        this.key = key;
        // Restarts from the first page; after a successful response, page becomes 2 for the next
        // load-more.
        page=1;
        // Incrementing before the request makes any in-flight request from an earlier search
        // stale.
        final int gen = ++searchGen;
        // 请求第一页数据
        Totallists.clear();
        // Newallists can be null after a response that carried no data.
        if (Newallists != null) {
            Newallists.clear();
        }
        adapter.clear();
        String url = TotalApiBean.search(key, page, size);
        HttpUtils.get(url, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String data) {
                // Stale response: returns before touching the lists or the refresh indicator.
                if (gen != searchGen) {
                    return;
                }
                SearchBean bean = JsonUtils.deserialize(data, SearchBean.class);
                if (bean.getCode() == 0) {
                    page++;
                    Newallists = bean.getData();
                    if (Newallists != null) {
                        Totallists.addAll(Newallists);
                        adapter.addData(Newallists);
                        Nodata(false);
                    } else {
                        // Null data or a non-zero code both show the empty label.
                        Nodata(true);
                    }
                } else {
                    Nodata(true);

                }

                // Ends the pull-to-refresh indicator for this search.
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
        // Repeats the last keyword from page one.
        Search(key);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opening a profile needs a connection, so the click is refused offline.
        if (!BaseInfo.ISNETCONTEXT) {
            MyToastUtils.showNoNet(context);
            return;
        }
        // Position indexes Totallists, which matches adapter order because both grow together.
        UserEntity user = Totallists.get(position);
        if (user != null) {
            Intent intent = new Intent(context, UserHomeActivity.class);
            intent.putExtra("user", user);
            context.startActivity(intent);
        }
    }

    /**
     * 显示是否有数据
     *
     * @param b
     */
    public void Nodata(Boolean b) {
        // true shows the empty label and hides the list; false does the reverse.
        if (b) {
            nodata.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);
        } else {
            nodata.setVisibility(View.GONE);
            listview.setVisibility(View.VISIBLE);
        }
    }


}
