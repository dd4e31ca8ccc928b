/*
 * Shows live sessions from the requestFollowerVideoLiveList URL in a vertical RecyclerView, or the
 * no_live text when a first batch is empty. onResume and a pull-to-refresh set page back to 1 and
 * raise ISFrist, so the next successful response replaces lives; load-more asks for the following
 * page while page is below maxpage and appends it. For a first batch the adapter is built later,
 * inside Handler h, which also clears ISFrist. An item click opens SeeLiveActivity with fields of
 * the entry at that index of lives.
 */
package com.galsadex.me.mfragment.hall;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galsadex.android.me.R;
import com.galsadex.me.APIManager.LiveApiBean;
import com.galsadex.me.MainApplication;
import com.galsadex.me.activity.live.SeeLiveActivity;
import com.galsadex.me.adapter.LikeRecyAdapter;
import com.galsadex.me.bean.UserLiveEntity;
import com.galsadex.me.bean.UserLiveListBean;
import com.galsadex.me.mfragment.BaseFragment;
import com.galsadex.me.mview.FullyLinearLayoutManager;
import com.galsadex.me.mview.pullrefresh.PullLayout;
import com.galsadex.me.utils.MyToastUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;
import com.torrevan.framework.http.callback.HttpRequestCallBack;
import com.torrevan.framework.http.parser.impl.JsonParser;
import com.torrevan.framework.http.request.HttpRequestParams;
import com.torrevan.framework.http.response.HttpResponseInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 我关注的地方
 */
public class LikeFragment extends BaseFragment implements PullLayout.OnRefreshListener, LikeRecyAdapter.OnRecyclerViewItemClickListener {

    /**
     * Page last requested; onResume and onRefresh reset it to 1, and onLoadMore raises it by one.
     */
    private int page = 1;
    private TextView no_live;
    private RecyclerView pull_to_refresh_listview;
    /**
     * Page count read from the latest successful response; onLoadMore sends no request once page
     * has reached it.
     */
    private int maxpage;
    /**
     * True means the next successful response replaces lives rather than appending; set by
     * onResume and onRefresh, cleared only in handler h.
     */
    private boolean ISFrist = true;
    private LikeRecyAdapter mAdapter;
    /**
     * The no-argument Handler binds to the Looper of the thread that creates the fragment, so
     * handleMessage runs later on that thread's queue, never inside the sending callback.
     */
    Handler h = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Each message builds a new adapter over whatever list lives refers to when it runs,
            // replacing any earlier adapter.
            mAdapter = new LikeRecyAdapter(getActivity(), lives, MainApplication.name,0);
            pull_to_refresh_listview.setAdapter(mAdapter);
            mAdapter.setOnItemClickListener(LikeFragment.this);
            ISFrist = false;
            mAdapter.notifyDataSetChanged();
        }
    };
    /**
     * Backs the adapter and the click lookup; onItemClick indexes it with the adapter position, so
     * both must hold the same order.
     */
    private List<UserLiveEntity> lives = new ArrayList<>();


    @Override
    protected void getSaveData(Bundle savedInstanceState) {

    }

    @Override
    protected View setConentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root the inflated view's layout_ attributes are not resolved against
        // container.
        return inflater.inflate(R.layout.fragment_like, null);
    }

    @Override
    protected void findViews(View view) {
        pull_to_refresh_listview = (RecyclerView) view.findViewById(R.id.pull_to_refresh_listview);
        no_live = (TextView) view.findViewById(R.id.no_live);
        PullLayout ptrl = (PullLayout) view.findViewById(R.id.star_layout);
        // The PullLayout is only kept locally; its refresh and load-more callbacks arrive at
        // onRefresh and onLoadMore.
        ptrl.setOnRefreshListener(this);
    }

    @Override
    protected void setListener() {

    }


    @Override
    protected void processLogic() {
        FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        pull_to_refresh_listview.setLayoutManager(linearLayoutManager);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume makes the next response replace lives instead of appending, and starts
        // again from page 1, with size 100.
        page = 1;
        ISFrist = true;
        // A fresh layout manager replaces the one set in processLogic on each resume.
        FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        pull_to_refresh_listview.setLayoutManager(linearLayoutManager);
        // Later pages come from onLoadMore with size 10, and maxpage is taken from whichever
        // response arrives last.
        requestUserLiveList(page, 100);
    }

    /**
     * Builds a GET URL from the MainApplication values and the page and size, then sends it with a
     * callback that parses JSON into UserLiveListBean; views change only when the returned code is
     * 0.
     */
    public void requestUserLiveList(int page, int size) {
        HttpRequest.HttpMethod requestMethod = HttpRequest.HttpMethod.GET;
        String requestUrl = LiveApiBean.requestFollowerVideoLiveList(MainApplication.IPhone, MainApplication.Captcha, page, size);
        HttpRequestCallBack<UserLiveListBean> requestCallBack = new HttpRequestCallBack<UserLiveListBean>(new JsonParser(), UserLiveListBean.class) {
            @Override
            protected void handleResult(HttpResponseInfo<UserLiveListBean> responseInfo) {
                UserLiveListBean bean = responseInfo.result;
                if (bean.getCode() == 0) {
                    List<UserLiveEntity> newlives = bean.getData();
                    // maxpage is updated on each successful response, before choosing between
                    // replace and append.
                    maxpage = bean.getPage().getPages();
                    if (ISFrist) {
                        if (lives != null) {
                            // The previous list is emptied and then dropped; from here lives
                            // refers to the response's own list, so later appends go into that
                            // object.
                            lives.clear();
                        }
                        lives = newlives;
                        if (lives != null && lives.size() > 0) {
                            no_live.setVisibility(View.GONE);
                            pull_to_refresh_listview.setVisibility(View.VISIBLE);
                            // The message only queues the adapter rebuild; until the handler runs,
                            // ISFrist stays true and further responses still take this branch.
                            h.sendMessage(new Message());
                            // the adapter is only created by the handler, so it may not exist yet
                            if (mAdapter != null) {
                                mAdapter.addData(lives);
                            }
                        } else {
                            no_live.setVisibility(View.VISIBLE);
                            pull_to_refresh_listview.setVisibility(View.GONE);
                        }
                    } else {
                        // Append path: lives gets the new entries, while the adapter is handed
                        // only newlives.
                        lives.addAll(newlives);
                        if (lives != null && lives.size() > 0) {
                            no_live.setVisibility(View.GONE);
                            pull_to_refresh_listview.setVisibility(View.VISIBLE);
                            // Depends on an adapter left by an earlier handler run, since ISFrist
                            // is cleared only there.
                            mAdapter.addToData(newlives);
                        } else {
                            no_live.setVisibility(View.VISIBLE);
                            pull_to_refresh_listview.setVisibility(View.GONE);
                        }
                    }

                }
            }

            @Override
            protected void handleError(HttpException error, String message) {
                // The response can arrive after the fragment has left its activity, so the toast
                // is skipped when there is none.
                if (getActivity() != null) {
                    MyToastUtils.showToast(getActivity(), "网络异常");
                }
            }
        };
        HttpRequestParams params = new HttpRequestParams(requestMethod, requestUrl, requestCallBack);
        com.torrevan.framework.http.request.HttpRequest.send(params);
    }

    @Override
    public void onRefresh(PullLayout pullToRefreshLayout) {
        page = 1;
        ISFrist = true;
        // Clearing lives and notifying the current adapter empties the list on screen at once,
        // before the new page arrives.
        if (lives != null) {
            lives.clear();
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
        requestUserLiveList(page, 10);
        // The refresh indicator is finished right away, without waiting for the response.
        pullToRefreshLayout.refreshFinish(0);
    }

    @Override
    public void onLoadMore(PullLayout pullToRefreshLayout) {
        // With maxpage 3, successive load-mores fetch pages 2 and 3 and then stop; loadmoreFinish
        // is called in every case.
        if (page < maxpage) {
            page++;
            requestUserLiveList(page, 10);
        }
        pullToRefreshLayout.loadmoreFinish(0);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onItemClick(View view, int position) {
        // The position is used directly as an index into lives, since the adapter was built from
        // that list.
        if (MainApplication.ISNETCONTEXT) {
            Intent intent = new Intent(getActivity(), SeeLiveActivity.class);
            intent.putExtra("jid", lives.get(position).getChatroomAddr());
            intent.putExtra("url", lives.get(position).getVideoAddr());
            intent.putExtra("roomid", lives.get(position).getId());
            intent.putExtra("owner", lives.get(position).getUserId());
            getActivity().startActivity(intent);
        } else {
            MyToastUtils.showToast(getActivity(), "网络异常");
        }
    }
}
