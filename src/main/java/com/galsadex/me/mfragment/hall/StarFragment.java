package com.galsadex.me.mfragment.hall;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galsadex.android.me.R;
import com.galsadex.me.APIManager.LiveApiBean;
import com.galsadex.me.MainApplication;
import com.galsadex.me.activity.live.SeeLiveActivity;
import com.galsadex.me.adapter.LikeLvAdapter;
import com.galsadex.me.adapter.NewestAdapter;
import com.galsadex.me.bean.UserLiveEntity;
import com.galsadex.me.bean.UserLiveListBean;
import com.galsadex.me.mfragment.BaseFragment;
import com.galsadex.me.mview.pullrefresh.PullLayout;
import com.galsadex.me.mview.view.MyGridView;
import com.galsadex.me.mview.view.MyListView;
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
 * 明星界面
 */
public class StarFragment extends BaseFragment implements PullLayout.OnRefreshListener,AdapterView.OnItemClickListener {

    private MyGridView star_grid;
    private MyListView star_list;
    /**
     * Page last requested; reset by onRefresh and raised by onLoadMore.
     */
    private int page = 1;
    /**
     * Page count from the latest successful response; load-more stops once page reaches it.
     */
    private int maxpage;
    private TextView no_star;
    /**
     * True means the next successful response is split afresh between list and grid; cleared in
     * the callback once that is done.
     */
    private boolean ISFrist = true;
    private NewestAdapter gridadapter;
    private LikeLvAdapter listAdapter;
    /**
     * Single source for both views: entries 0 and 1 are the list items, entries from 2 on are the
     * grid items.
     */
    private List<UserLiveEntity> lives = new ArrayList<>();

    @Override
    protected void getSaveData(Bundle savedInstanceState) {

    }

    @Override
    protected View setConentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hall_star, null);
    }

    @Override
    protected void findViews(View view) {
        PullLayout ptrl = (PullLayout) view.findViewById(R.id.star_layout);
        ptrl.setOnRefreshListener(this);
        star_grid = (MyGridView) view.findViewById(R.id.star_grid);
        star_list = (MyListView) view.findViewById(R.id.star_list);
        no_star = (TextView) view.findViewById(R.id.no_star);
        // Start state: only the empty text is visible until data arrives.
        no_star.setVisibility(View.VISIBLE);
        star_list.setVisibility(View.GONE);
        star_grid.setVisibility(View.GONE);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic() {
        // Both adapters exist before the request goes out, so the callback can fill them.
        listAdapter = new LikeLvAdapter(getActivity());
        star_list.setAdapter(listAdapter);
        gridadapter = new NewestAdapter(getContext(), 0);
        star_grid.setAdapter(gridadapter);
        // Page 1 with size 100, the same size used by refresh and load-more.
        requestStarLiveList(1, 100);
        star_list.setOnItemClickListener(this);
        // One listener serves both views; onItemClick tells them apart by the parent.
        star_grid.setOnItemClickListener(this);
    }

    @Override
    public void onRefresh(PullLayout pullToRefreshLayout) {
        page = 1;
        ISFrist = true;
        if (lives != null) {
            // Only lives is emptied here; both adapters keep their old items until the new
            // response is applied.
            lives.clear();
        }
        requestStarLiveList(page, 100);
        pullToRefreshLayout.refreshFinish(0);
    }

    @Override
    public void onLoadMore(PullLayout pullToRefreshLayout) {
        // Example: with maxpage 2, page goes from 1 to 2 once, then no further requests are sent.
        if (page < maxpage) {
            page++;
            requestStarLiveList(page, 100);
        }
        pullToRefreshLayout.loadmoreFinish(0);
    }

    public void requestStarLiveList(int page, int size) {
        HttpRequest.HttpMethod requestMethod = HttpRequest.HttpMethod.GET;
        String requestUrl = LiveApiBean.requestStarLiveList(MainApplication.IPhone, MainApplication.Captcha, page, size);
        HttpRequestCallBack<UserLiveListBean> requestCallBack = new HttpRequestCallBack<UserLiveListBean>(new JsonParser(), UserLiveListBean.class) {
            @Override
            protected void handleResult(HttpResponseInfo<UserLiveListBean> responseInfo) {
                UserLiveListBean bean = responseInfo.result;
                if (bean.getCode() == 0) {
                    // On code 0 maxpage is refreshed first, then the batch is either split afresh
                    // or appended.
                    List<UserLiveEntity> newlives = bean.getData();
                    maxpage = bean.getPage().getPages();
                    if (ISFrist) {
                        lives.clear();
                        lives = newlives;
                        if (lives != null && lives.size() > 0) {
                            no_star.setVisibility(View.GONE);
                            star_grid.setVisibility(View.VISIBLE);
                            star_list.setVisibility(View.VISIBLE);
                            // the first two entries go to the list, the rest to the grid
                            List<UserLiveEntity> listlive = new ArrayList<>();
                            List<UserLiveEntity> grid = new ArrayList<>();
                            for (int t = 0; t < lives.size(); t++) {
                                // Example: five entries give the list indices 0 and 1 and the grid
                                // indices 2, 3 and 4.
                                if (t < 2) {
                                    listlive.add(lives.get(t));
                                } else {
                                    grid.add(lives.get(t));
                                }
                            }
                            // The list adapter is only handed a part that has entries; the grid always gets its part.
                            if (listlive.size() > 0) {
                                listAdapter.addData(listlive);
                            }
                            gridadapter.addData(grid);
                        } else {
                            no_star.setVisibility(View.VISIBLE);
                            star_grid.setVisibility(View.GONE);
                            star_list.setVisibility(View.GONE);
                        }
                        // Cleared even for an empty first batch, so the next response takes the
                        // append path.
                        ISFrist = false;
                    } else {
                        // Later pages extend lives; the grid is given every entry after the first two.
                        lives.addAll(newlives);
                        // Example: five entries plus three new make eight, and the grid is given
                        // indices 2 to 7, six entries.
                        if (lives.size() > 2) {
                            // The sublist is copied because a subList view of lives becomes
                            // unusable once lives is structurally changed by a later append or
                            // clear.
                            gridadapter.addData(new ArrayList<>(lives.subList(2, lives.size())));
                        }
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Comparing the parent by identity decides whether the position counts from the grid or
        // the list.
        if (parent == star_grid) {
            // grid items start after the two entries shown in the list
            position += 2;
        }
        // Guards against positions past the end of lives, such as taps made after onRefresh
        // emptied lives while the views still showed old items.
        if (position >= lives.size()) {
            return;
        }
        // The session is opened only when MainApplication.ISNETCONTEXT is true; otherwise a toast
        // is shown.
        if (MainApplication.ISNETCONTEXT) {
            Intent intent = new Intent(getActivity(), SeeLiveActivity.class);
            intent.putExtra("jid",lives.get(position).getChatroomAddr());
            intent.putExtra("url",lives.get(position).getVideoAddr());
            intent.putExtra("roomid",lives.get(position).getId());
            intent.putExtra("owner",lives.get(position).getUserId());
            getActivity().startActivity(intent);
        } else {
            MyToastUtils.showToast(getActivity(), "网络异常");
        }
    }
}
