/*
 * Shows the newest live sessions in a MyGridView fed by NewestAdapter, with fields and the
 * theme_more click bound by xUtils injection. processLogic creates the adapter and requests page 1
 * once; a pull-to-refresh clears lives and requests page 1 again, and load-more fetches the next
 * page while page is below maxpage. The response callback replaces lives and the adapter data when
 * ISFrist is set, clearing the flag itself, and otherwise appends. Grid clicks are ignored during
 * a fast double click and otherwise open SeeLiveActivity for the entry at that index of lives.
 */
package com.galsadex.me.mfragment.hall;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsadex.android.me.R;
import com.galsadex.me.APIManager.LiveApiBean;
import com.galsadex.me.MainApplication;
import com.galsadex.me.activity.live.SeeLiveActivity;
import com.galsadex.me.adapter.NewestAdapter;
import com.galsadex.me.bean.UserLiveEntity;
import com.galsadex.me.bean.UserLiveListBean;
import com.galsadex.me.mfragment.BaseFragment;
import com.galsadex.me.mview.pullrefresh.PullLayout;
import com.galsadex.me.mview.view.MyGridView;
import com.galsadex.me.utils.ClickUtil;
import com.galsadex.me.utils.MyToastUtils;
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

/**
 * 最新
 */
public class NewestFragment extends BaseFragment implements PullLayout.OnRefreshListener, AdapterView.OnItemClickListener {


    /**
     * These annotated fields stay null until ViewUtils.inject runs in findViews.
     */
    @ViewInject(R.id.theme_more)
    private TextView theme_more;
    @ViewInject(R.id.newman_grid)
    private MyGridView newman_grid;
    @ViewInject(R.id.newest_layout)
    private PullLayout ptrl;
    private LinearLayout layout;
    @ViewInject(R.id.no_new)
    private TextView no_new;

    private NewestAdapter adapter;
    private int page = 1;
    /**
     * True until the first successful response is applied; onRefresh sets it again so the next
     * response replaces the list.
     */
    private boolean ISFrist = true;
    /**
     * Page count from the latest successful response, used to stop load-more.
     */
    private int maxpage;
    /**
     * Indexed by grid position in onItemClick, so it must hold the adapter's order.
     */
    private List<UserLiveEntity> lives = new ArrayList<>();

    @Override
    protected void getSaveData(Bundle savedInstanceState) {

    }

    @Override
    protected View setConentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hall_newest, null);
    }

    @Override
    protected void findViews(View view) {
        layout = (LinearLayout) view.findViewById(R.id.layout_title);
        // Injection fills the @ViewInject fields and binds the @OnClick method onclick to
        // theme_more.
        ViewUtils.inject(this, view);
    }

    @Override
    protected void setListener() {
        ptrl.setOnRefreshListener(this);
    }

    @Override
    protected void processLogic() {
        adapter = new NewestAdapter(getContext(), 0);
        // The adapter is set before the request is sent, so the response callback can hand it
        // data.
        newman_grid.setAdapter(adapter);
        // Page 1 with size 100; the response arrives later, after the click listener below is set.
        requestNewLiveList(1, 100);
        newman_grid.setOnItemClickListener(this);
    }

    @OnClick({R.id.theme_more})
    public void onclick(View v) {
        Intent i = null;
        boolean start = false;
        // Only theme_more is handled, and it just shows a toast; start stays false, so no activity
        // is started.
        switch (v.getId()) {
            case R.id.theme_more:
                MyToastUtils.showToast(getActivity(), "暂缓开通");
                break;
        }
        if (start) startActivity(i);
    }

    @Override
    public void onRefresh(PullLayout pullToRefreshLayout) {
        page = 1;
        ISFrist = true;
        if (lives != null) {
            // lives is emptied and the adapter gets a fresh empty list through the same call used
            // for a first batch.
            lives.clear();
            adapter.addData(new ArrayList<UserLiveEntity>());
        }
        // Refresh and load-more both use size 100, matching the first request.
        requestNewLiveList(page, 100);
        pullToRefreshLayout.refreshFinish(0);
    }

    @Override
    public void onLoadMore(PullLayout pullToRefreshLayout) {
        // Example: with maxpage 2, the first load-more fetches page 2 and later ones send nothing;
        // loadmoreFinish is called each time.
        if (page < maxpage) {
            page++;
            requestNewLiveList(page, 100);
        }
        pullToRefreshLayout.loadmoreFinish(0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rapid repeat taps return here without opening anything.
        if (ClickUtil.isFastDoubleClick()) {
            return;
        } else {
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


    public void requestNewLiveList(int page, int size) {
        HttpRequest.HttpMethod requestMethod = HttpRequest.HttpMethod.GET;
        String requestUrl = LiveApiBean.requestNewLiveList(MainApplication.IPhone, MainApplication.Captcha, page, size);
        HttpRequestCallBack<UserLiveListBean> requestCallBack = new HttpRequestCallBack<UserLiveListBean>(new JsonParser(), UserLiveListBean.class) {
            @Override
            protected void handleResult(HttpResponseInfo<UserLiveListBean> responseInfo) {
                UserLiveListBean bean = responseInfo.result;
                if (bean.getCode() == 0) {
                    List<UserLiveEntity> newlives = bean.getData();
                    maxpage = bean.getPage().getPages();
                    // ISFrist is cleared inside the callback, so the response after this one
                    // appends.
                    if (ISFrist) {
                        lives.clear();
                        // lives now refers to the response's list, and later appends go into that
                        // object.
                        lives = newlives;
                        adapter.addData(lives);
                        ISFrist = false;
                    } else {
                        // Appends keep lives and the adapter in the same order, new entries at the
                        // end.
                        lives.addAll(newlives);
                        adapter.addToData(newlives);
                    }
                }
            }

            @Override
            protected void handleError(HttpException error, String message) {
                MyToastUtils.showToast(getActivity(), "联网失败");
            }
        };
        HttpRequestParams params = new HttpRequestParams(requestMethod, requestUrl, requestCallBack);
        com.torrevan.framework.http.request.HttpRequest.send(params);
    }

}
