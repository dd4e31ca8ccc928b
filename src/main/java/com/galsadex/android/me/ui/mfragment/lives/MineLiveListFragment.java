package com.galsadex.me.mfragment.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.galsadex.android.me.R;
import com.galsadex.me.APIManager.LiveApiBean;
import com.galsadex.me.MainApplication;
import com.galsadex.me.activity.live.LiveBackActivity;
import com.galsadex.me.adapter.NewestAdapter;
import com.galsadex.me.bean.UserLiveEntity;
import com.galsadex.me.bean.UserLiveListBean;
import com.galsadex.me.mfragment.BaseFragment;
import com.galsadex.me.mview.pullrefresh.PullLayout;
import com.galsadex.me.mview.view.MyGridView;
import com.galsadex.me.utils.MyToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torrevan.framework.http.callback.HttpRequestCallBack;
import com.torrevan.framework.http.parser.impl.JsonParser;
import com.torrevan.framework.http.request.HttpRequestParams;
import com.torrevan.framework.http.response.HttpResponseInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * * 直播的界面Fragment
 */
public class MineLiveListFragment extends BaseFragment implements PullLayout.OnRefreshListener, AdapterView.OnItemClickListener {

    /**
     * newman_grid and ptrl are filled by ViewUtils.inject in findViews and stay null until that
     * call.
     */
    @ViewInject(R.id.newman_grid)
    private MyGridView newman_grid;

    private LinearLayout layout;

    @ViewInject(R.id.newest_layout)
    private PullLayout ptrl;

    private NewestAdapter adapter;
    /**
     * page starts at 1. maxpage starts at 2 so the first load-more can ask for page 2 before any
     * response has set the real page count.
     */
    private int page = 1;
    private int maxpage = 2;
    private List<UserLiveEntity> lives = new ArrayList<UserLiveEntity>();
    /**
     * start and end bound the current window of Mylives, with end exclusive. oldstart and oldend
     * keep the first window for refresh.
     */
    private int start = 0;

    private int end = 12;

    private int oldstart = 0;

    private int oldend = 0;
    private String userId;
    Context context;
    int IsMetype;

    public MineLiveListFragment(Context context, String userId, int Type) {
        super();
        this.userId = userId;
        this.context = context;
        this.IsMetype = Type;
    }


    /**
     * Shows a list handed in from outside in a new adapter. When the fragment is not attached,
     * getContext would return null, so the application context is used instead.
     */
    public void AddDate(List<UserLiveEntity> newlives, String nickname) {
        this.newlives = newlives;
        nick = nickname;
        if (getActivity() == null) {
            adapter = new NewestAdapter(MainApplication.getInstance(), 1);
        } else {
            adapter = new NewestAdapter(MineLiveListFragment.this.getContext(), 1);
        }
        lives = newlives;
        if (adapter != null) {
            newman_grid.setAdapter(adapter);
            adapter.addData(newlives);
        }
    }


    @Override
    protected void getSaveData(Bundle savedInstanceState) {

    }

    @Override
    protected View setConentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine_live, null);

        return view;
    }

    @Override
    protected void findViews(View view) {
        // layout has no @ViewInject, so it is looked up by hand. inject then fills the annotated
        // fields.
        layout = (LinearLayout) view.findViewById(R.id.layout_title);
        ViewUtils.inject(this, view);
    }

    @Override
    protected void setListener() {
        // Depends on findViews having injected ptrl and newman_grid.
        ptrl.setOnRefreshListener(this);
        newman_grid.setOnItemClickListener(this);
    }

    @Override
    protected void processLogic() {
        // Only the local case fills the grid here. Remote data arrives through AddDate or a
        // refresh.
        if (IsMetype == 0) {
            adapter = new NewestAdapter(context, 1);
            // Clamp so subList never runs past the end. With 5 entries the first window is 0 to 5.
            if (end > MainApplication.Mylives.size()) {
                end = MainApplication.Mylives.size();
            }
            oldend = end;
            oldstart = start;
            // lives becomes a view backed by Mylives, not a copy.
            lives = MainApplication.Mylives.subList(start, end);
            newman_grid.setAdapter(adapter);
            adapter.addData(lives);
        }
    }


    @Override
    public void onRefresh(PullLayout pullToRefreshLayout) {
        // Local refresh resets to the first window so the next load-more continues after it. The
        // indicator is closed at once, before a request answers.
        if (IsMetype == 0) {
            adapter.clear();
            end = oldend;
            start = oldstart;
            lives = MainApplication.Mylives.subList(start, end);
            adapter.addData(lives);
        } else {
            page = 1;
            //加载数据
            requestNewLiveList(page, 12, 1);
        }

        pullToRefreshLayout.refreshFinish(0);

    }

    @Override
    public void onLoadMore(PullLayout pullToRefreshLayout) {
        if (IsMetype == 0) {
            // With 20 entries the windows are 0–12, then 12–20, since end+12 is 24 and gets
            // clamped to 20. Then start+12 is 24, not below 20, so loading stops.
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
                adapter.addToData(newlives);
            }
        } else {
            // Stops once page reaches the count reported by the last response.
            if (page < maxpage) {
                page++;
                //获取最新直播
                requestNewLiveList(page, 12, 0);
            }
        }
        //结束加载

        pullToRefreshLayout.loadmoreFinish(0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), LiveBackActivity.class);

        // In the local case positions index Mylives directly, because the grid shows Mylives from
        // index 0 in order. Type 2 opens the recording, type 1 the video address, and other types
        // do nothing.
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

    /**
     * 请求直播
     *
     * @param page
     * @param size
     */
    public void requestNewLiveList(final int page, int size, final int type) {
        // type 0 appends the page (load-more) and any other type replaces lives with it (refresh).
        // Nothing happens unless the response code is 0.
        HttpRequest.HttpMethod method = HttpRequest.HttpMethod.GET;
        String requestUrl = LiveApiBean.requestUserLiveList(MainApplication.UserId, MainApplication.Captcha, userId, page, size);
        HttpRequestCallBack<UserLiveListBean> callBack = new HttpRequestCallBack<UserLiveListBean>(new JsonParser(), UserLiveListBean.class) {
            @Override
            protected void handleResult(HttpResponseInfo<UserLiveListBean> response) {
                UserLiveListBean bean = response.result;
                if (bean.getCode() == 0) {
                    newlives = bean.getData();
                    nick = bean.getNick();
                    // Every successful response resets maxpage, which bounds later load-more
                    // calls.
                    maxpage = bean.getPage().getPages();
                    if (type == 0) {
                        // A load-more page is appended only when the server reports more than one
                        // page.
                        if (maxpage > 1) {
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
                MyToastUtils.showToast(getActivity(), "联网失败");
            }

        };
        HttpRequestParams params = new HttpRequestParams(method, requestUrl, callBack);
        com.torrevan.framework.http.request.HttpRequest.send(params);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    List<UserLiveEntity> newlives;
    String nick;

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Runs adapter updates on the thread the fragment was created on. what 0 appends newlives,
     * what 1 reloads the replaced lives. Both are skipped while the adapter does not exist.
     */
    Handler h = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (!(lives == null) && !(adapter == null)) {
                        lives.addAll(newlives);
                        adapter.addToData(newlives);
                    }
                    break;
                case 1:
                    if (!(lives == null) && !(adapter == null)) {
                        adapter.addData(lives);
                    }
                    break;
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
