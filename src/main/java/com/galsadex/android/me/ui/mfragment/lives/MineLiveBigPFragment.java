package com.galsadex.me.mfragment.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galsadex.android.me.R;
import com.galsadex.me.APIManager.LiveApiBean;
import com.galsadex.me.MainApplication;
import com.galsadex.me.activity.live.LiveBackActivity;
import com.galsadex.me.adapter.LikeRecyAdapter;
import com.galsadex.me.bean.UserLiveEntity;
import com.galsadex.me.bean.UserLiveListBean;
import com.galsadex.me.mfragment.BaseFragment;
import com.galsadex.me.mview.FullyLinearLayoutManager;
import com.galsadex.me.mview.pullrefresh.PullLayout;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;
import com.torrevan.framework.http.callback.HttpRequestCallBack;
import com.torrevan.framework.http.parser.impl.JsonParser;
import com.torrevan.framework.http.request.HttpRequestParams;
import com.torrevan.framework.http.response.HttpResponseInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists one user's lives in a RecyclerView with pull-to-refresh and load-more. When IsMetype is 0
 * it pages locally through MainApplication.Mylives in windows of 12. Otherwise it fetches pages of
 * 12 from the server for userID.
 */
public class MineLiveBigPFragment extends BaseFragment implements PullLayout.OnRefreshListener, LikeRecyAdapter.OnRecyclerViewItemClickListener {
    private RecyclerView recycleView;
    private PullLayout ptrl;
    private LikeRecyAdapter mAdapter;
    /**
     * page starts at 1. maxpage starts at 2 so the first load-more can ask for page 2 before any
     * response has set the real page count.
     */
    private int page = 1;
    private int maxpage = 2;
    /**
     * start and end bound the current window of Mylives, with end exclusive. oldstart and oldend
     * keep the first window so refresh can return to it.
     */
    private int start = 0;
    private int end = 12;
    private int oldstart = 0;
    private int oldend = 0;
    private List<UserLiveEntity> lives = new ArrayList<>();
    private String userID;
    Context context;
    int IsMetype;

    public MineLiveBigPFragment(String userI, Context context, int Type) {
        super();
        userID = userI;
        this.context = context;
        this.IsMetype = Type;
    }


    @Override
    protected void getSaveData(Bundle savedInstanceState) {

    }

    @Override
    protected View setConentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_like, null);
        return v;
    }


    @Override
    protected void findViews(View view) {
        //上拉加载,下拉刷新用的recyleview
        recycleView = (RecyclerView) view.findViewById(R.id.pull_to_refresh_listview);
        //下拉刷新 上拉刷新  控件
        ptrl = ((PullLayout) view.findViewById(R.id.star_layout));
        // 设置下拉刷新监听
        ptrl.setOnRefreshListener(this);
    }

    @Override
    protected void setListener() {

    }

    /**
     * Installs a new adapter on the application context and fills it with the list handed in from
     * outside.
     */
    public void AddDate(List<UserLiveEntity> newlives, String nickname) {
        mAdapter = new LikeRecyAdapter(MainApplication.getInstance(), lives, nickname, 1);
        recycleView.setAdapter(mAdapter);
        this.newlives = newlives;
        this.nickname = nickname;
        lives.clear();
        lives = newlives;
        mAdapter.addData(lives);
        mAdapter.setOnItemClickListener(this);
    }

    @Override
    protected void processLogic() {
        FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);//设置布局方向
        recycleView.setLayoutManager(linearLayoutManager);
        // Only the local case fills the list here. In the other case the list stays empty until
        // AddDate or a refresh supplies data.
        if (IsMetype == 0) {
            mAdapter = new LikeRecyAdapter(context, lives, MainApplication.name, 1);
            // Clamp so subList never runs past the end. With 5 entries the first window is 0 to 5.
            if (end > MainApplication.Mylives.size()) {
                end = MainApplication.Mylives.size();
            }
            oldend = end;
            oldstart = start;
            // subList is a view backed by Mylives, not a copy, so it becomes invalid if Mylives
            // changes size afterwards.
            lives = MainApplication.Mylives.subList(start, end);
            recycleView.setAdapter(mAdapter);
            mAdapter.addData(lives);
            mAdapter.setOnItemClickListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * type 0 appends the page (load-more) and any other type replaces lives with it (refresh).
     * Nothing happens unless the response code is 0.
     */
    public void requestUserLiveList(final int page, int size, final int type) {
        HttpRequest.HttpMethod method = HttpRequest.HttpMethod.GET;
        String requestUrl = LiveApiBean.requestUserLiveList(MainApplication.UserId, MainApplication.Captcha, userID, page, size);
        HttpRequestCallBack<UserLiveListBean> callBack = new HttpRequestCallBack<UserLiveListBean>(new JsonParser(), UserLiveListBean.class) {
            @Override
            protected void handleResult(HttpResponseInfo<UserLiveListBean> response) {
                UserLiveListBean bean = response.result;

                if (bean.getCode() == 0) {
                    newlives = null;
                    newlives = bean.getData();
                    nickname = bean.getNick();
                    // Every successful response resets maxpage, which bounds later load-more
                    // calls.
                    maxpage = bean.getPage().getPages();
                    if (type == 0) {
                        // A load-more page is appended only when the server reports more than one
                        // page.
                        if (maxpage > 1) {
                            // Adapter updates go through h, which runs on the thread the fragment
                            // was created on.
                            h.sendEmptyMessageDelayed(0, 0);
                        }
                    } else {
                        lives.clear();
                        lives.addAll(newlives);
                        h.sendEmptyMessageDelayed(1, 1);
                    }
                }
            }

            @Override
            protected void handleError(HttpException exception, String message) {
            }
        };

        HttpRequestParams params = new HttpRequestParams(method, requestUrl, callBack);
        com.torrevan.framework.http.request.HttpRequest.send(params);
    }


    List<UserLiveEntity> newlives;
    String nickname;
    /**
     * what 0 appends newlives to lives and to the adapter. what 1 hands the replaced lives to the
     * adapter. Both are skipped while the adapter does not exist yet.
     */
    Handler h = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (lives != null && mAdapter != null) {
                        lives.addAll(newlives);
                        mAdapter.addToData(newlives);
                    }
                    break;
                case 1:
                    if (!(lives == null) && !(mAdapter == null)) {
                        mAdapter.addData(lives);
                    }
                    break;
            }
        }
    };
    BitmapUtils bitmap;

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent(getActivity(), LiveBackActivity.class);

        // In the local case positions index Mylives directly, because the shown items are Mylives
        // from index 0 in order. Type 2 opens the recording, type 1 the video address, and other
        // types do nothing.
        if (this.IsMetype == 0) {
            if (MainApplication.Mylives.get(position).getType() == 2) {
                intent.putExtra("jid", MainApplication.Mylives.get(position).getChatroomAddr());
                intent.putExtra("userid", MainApplication.Mylives.get(position).getUserId());
                intent.putExtra("url", MainApplication.Mylives.get(position).getRecordAddr());
                intent.putExtra("liveid", MainApplication.Mylives.get(position).getId());
                getActivity().startActivity(intent);
            } else if (MainApplication.Mylives.get(position).getType() == 1) {
                intent.putExtra("jid", MainApplication.Mylives.get(position).getChatroomAddr());
                intent.putExtra("userid", MainApplication.Mylives.get(position).getUserId());
                intent.putExtra("url", MainApplication.Mylives.get(position).getVideoAddr());
                intent.putExtra("liveid", MainApplication.Mylives.get(position).getId());
                getActivity().startActivity(intent);
            }
        } else {
            if (this.lives.get(position).getType() == 2) {
                intent.putExtra("jid", lives.get(position).getChatroomAddr());
                intent.putExtra("userid", lives.get(position).getUserId());
                intent.putExtra("url", lives.get(position).getRecordAddr());
                intent.putExtra("liveid", lives.get(position).getId());
                getActivity().startActivity(intent);
            } else if (lives.get(position).getType() == 1) {
                intent.putExtra("jid", lives.get(position).getChatroomAddr());
                intent.putExtra("userid", lives.get(position).getUserId());
                intent.putExtra("url", lives.get(position).getVideoAddr());
                intent.putExtra("liveid", lives.get(position).getId());
                getActivity().startActivity(intent);
            }
        }
    }

    @Override
    public void onRefresh(PullLayout pullToRefreshLayout) {
        // Local refresh shows only the first window again and resets start and end so the next
        // load-more continues after it. The indicator is closed at once, before any request
        // answers.
        if (IsMetype == 0) {
            mAdapter.clear();
            end = oldend;
            start = oldstart;
            lives = MainApplication.Mylives.subList(start, end);
            mAdapter.addData(lives);
        } else {
            page = 1;
            //加载数据
            requestUserLiveList(page, 12, 1);
        }
        //结束刷新
        pullToRefreshLayout.refreshFinish(0);
    }

    @Override
    public void onLoadMore(PullLayout pullToRefreshLayout) {
        if (IsMetype == 0) {
            // With 30 entries the windows are 0–12, 12–24, then 24–30. After that start+12 is 36,
            // not below 30, so nothing more loads.
            if (start + 12 < MainApplication.Mylives.size()) {
                start += 12;
                if (end + 12 > MainApplication.Mylives.size()) {
                    end = MainApplication.Mylives.size();
                } else {
                    end += 12;
                }
                newlives = MainApplication.Mylives.subList(start, end);
                // page only counts windows here and is never sent anywhere on the local path.
                page++;
                mAdapter.addToData(newlives);
            }
        } else {
            // Stops once page reaches the count reported by the last response.
            if (page < maxpage) {
                page++;
                //获取当前页面数据
                requestUserLiveList(page, 12, 0);
            }
        }
        //结束加载
        pullToRefreshLayout.loadmoreFinish(0);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
