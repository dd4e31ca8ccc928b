/*
 * Loads the current user's blacklist from the server into a ListView and opens a user's page when
 * a row is tapped. The constructor makes this object the pull-to-refresh, load-more and item-click
 * listener, so the layout's gestures start every request. A pull runs Search, which resets all
 * state and refills the list; a load-more runs MoreDate. Both fetch the same blacklist URL built
 * from BaseInfo.UserId. Totallists mirrors the rows shown, and onItemClick indexes it by position,
 * so it has to stay in step with the adapter.
 */
package com.galsadex.android.me.model.set;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galsadex.android.me.api.LiveApiBean;
import com.galsadex.android.me.bean.MyFollowerBean;
import com.galsadex.android.me.bean.UserEntity;
import com.galsadex.android.me.constant.BaseInfo;
import com.galsadex.android.me.model.main.ISearch;
import com.galsadex.android.me.ui.activity.mine.UserHomeActivity;
import com.galsadex.android.me.ui.adapter.mine.MyFollowAdapter;
import com.galsadex.android.me.ui.myview.SwipeRefreshAndMoreLoadLayout;
import com.galsadex.android.me.utils.httputil.HttpUtils;
import com.galsadex.android.me.utils.httputil.JsonUtils;
import com.galsadex.android.me.utils.publics.MyToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ModleBlackList implements ISearch,SwipeRefreshLayout.OnRefreshListener,SwipeRefreshAndMoreLoadLayout.OnLoadMoreListener,
        AdapterView.OnItemClickListener {
    private ListView listview;
    private SwipeRefreshAndMoreLoadLayout swipre;
    private MyFollowAdapter adapter;
    /**
     * Starts at 1, goes back to 1 in Search and rises after each response with code 0; neither
     * request URL here reads it, so it only counts successful loads.
     */
    private int page = 1;
    private final int size = 15;
    /**
     * Users behind the visible rows; a tapped position is used directly as an index into this
     * list.
     */
    private List<UserEntity> Totallists = new ArrayList<>();
    /**
     * List from the latest successful response; each load replaces it rather than appending to it.
     */
    private List<UserEntity> Newallists = new ArrayList<>();
    /**
     * Last key given to Search, kept so a pull-to-refresh can repeat it; it is null until Search
     * is first called.
     */
    private String key;
    private Context context;
    /**
     * The three listeners are registered before the adapter is attached, so gestures reach this
     * object as soon as the list is shown.
     */
    @SuppressLint({ "InlinedApi", "NewApi" })
    public ModleBlackList(Context context, ListView listview,SwipeRefreshAndMoreLoadLayout swipre){
        this.context=context;
        this.listview = listview;
        this.swipre = swipre;
        this.swipre.setColorSchemeResources(
                android.R.color.holo_blue_light,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        this.swipre.setOnRefreshListener(this);
        this.swipre.setOnLoadMoreListener(this);
        this.listview.setOnItemClickListener(this);
        adapter = new MyFollowAdapter(context, false);
        this.swipre.setAdapte(this.listview, adapter);
    }

    /**
     * Runs on load-more. On code 0 it makes Totallists equal to the new list and hands the same
     * list to adapter.addData; any other code leaves both lists unchanged.
     */
    @Override
    public void MoreDate() {
        String url= LiveApiBean.getBlacklist(BaseInfo.UserId);
        HttpUtils.get(url, new HttpUtils.HttpCallback(){
            @Override
            public void onSuccess(String data) {
                MyFollowerBean bean= JsonUtils.deserialize(data, MyFollowerBean.class);
                if(bean.getCode()== 0){
                    page++;
                    Newallists=bean.getList();
                    // The blacklist comes whole, not by page: it replaces the rows shown.
                    Totallists.clear();
                    Totallists.addAll(Newallists);
                    adapter.addData(Newallists);
                }
                // The load-more spinner clears one second after any successful HTTP reply,
                // whatever its code. new Handler() binds to the Looper of the thread running
                // onSuccess, so that thread must have one.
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
                // On error the spinner clears at once, without the one-second delay used on
                // success.
                swipre.setLoading(false);
            }
        });
    }



    @Override
    public void GetOneUserInfo() {

    }

    /**
     * Clears every list holder and the adapter first, so the screen stays empty while the request
     * runs. The key is stored for onRefresh, and the URL is built from BaseInfo.UserId alone. On
     * code 0 the new list goes into Totallists and the adapter in the same order, which keeps
     * positions aligned for onItemClick.
     */
    @Override
    public void Search(String key) {
        this.key=key;
        page=1;
        Totallists.clear();
        Newallists.clear();
        adapter.clear();
        String url= LiveApiBean.getBlacklist(BaseInfo.UserId);
        HttpUtils.get(url, new HttpUtils.HttpCallback(){
            @Override
            public void onSuccess(String data) {
                MyFollowerBean bean= JsonUtils.deserialize(data, MyFollowerBean.class);
                if(bean.getCode()== 0){
                    page++;
                    Newallists=bean.getList();
                    Totallists.addAll(Newallists);
                    adapter.addData(Newallists);
                }
                // The refresh spinner stops after any successful reply, even one whose code is not
                // 0.
                swipre.setRefreshing(false);
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
                swipre.setRefreshing(false);
            }
        });
    }

    @Override
    public void onLoadMore() {
        MoreDate();
    }

    /**
     * A pull repeats the last search key; before Search has run, that key is null.
     */
    @Override
    public void onRefresh() {
        Search(key);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if(!BaseInfo.ISNETCONTEXT){
            MyToastUtils.showNoNet(context);
            return;
        }
        // A position past the end of Totallists throws IndexOutOfBoundsException, and a null entry
        // opens nothing.
        UserEntity user = Totallists.get(position);
        if(user!=null){
            Intent intent = new Intent(context,UserHomeActivity.class);
            intent.putExtra("user", user);
            // The opened page receives the user under "user" and the flag "IsBlack" set to true.
            intent.putExtra("IsBlack",true);
            context.startActivity(intent);
        }
    }

}
