/*
 * Lists the users the current user has blocked, refetching from the server on every onResume and
 * opening a user's home page on tap. processLogic only attaches the adapter; getBlacklist replaces
 * its rows after each successful load. The same entities are kept in the list field, so
 * onItemClick can map a row position back to the entity passed to UserHomeActivity.
 */
package com.galsadex.me.activity.mine;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galsadex.android.me.R;
import com.galsadex.me.APIManager.LiveApiBean;
import com.galsadex.me.MainApplication;
import com.galsadex.me.activity.BaseActivity;
import com.galsadex.me.adapter.MyFollowAdapter;
import com.galsadex.me.bean.MyFollowerBean;
import com.galsadex.me.bean.UserEntity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.torrevan.framework.http.callback.HttpRequestCallBack;
import com.torrevan.framework.http.parser.impl.JsonParser;
import com.torrevan.framework.http.request.HttpRequestParams;
import com.torrevan.framework.http.response.HttpResponseInfo;

import java.util.List;

public class MineBlackListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    @ViewInject(R.id.blist_list)
    private ListView lv;
    private MyFollowAdapter mAdapter;
    /**
     * Last list received; null until the first load returns a non-null list.
     */
    private List<UserEntity> list;
    @Override
    public int getResLayoutId () {
        return R.layout.activity_mine_blacklist;
    }
    @Override
    protected void setListener () {

    }
    @Override
    protected void processLogic () {
        mAdapter=new MyFollowAdapter(this,false);
        lv.setAdapter(mAdapter);
        lv.setOnItemClickListener(this);
    }
    @Override
    protected void findViews () {
        ViewUtils.inject(this);
    }
    @OnClick({ R.id.blist_back_btn })
    public void onClick (View v) {
        switch (v.getId()) {
        case R.id.blist_back_btn:
            finish();
            break;
        default:
            break;
        }
    }
    /**
     * GETs the block list for MainApplication.UserId; on code 0 with a non-null list it replaces
     * the adapter's rows. Errors, nonzero codes and a null list all leave the current rows as they
     * are.
     */
    public void getBlacklist () {
        HttpRequest.HttpMethod method = HttpRequest.HttpMethod.GET;
        String url = LiveApiBean.getBlacklist(MainApplication.UserId);
        HttpRequestCallBack<MyFollowerBean> callback = new HttpRequestCallBack<MyFollowerBean>(new JsonParser(),
                MyFollowerBean.class) {
            @Override
            protected void handleResult (HttpResponseInfo<MyFollowerBean> response) {
                MyFollowerBean user = response.result;
                if (user.getCode() == 0) {
                    list = user.getList();
                    if (list != null) {
                        // Clearing first keeps repeated loads from onResume from stacking
                        // duplicate rows.
                        mAdapter.clear();
                        for (UserEntity user1 : list) {
                            // Copies each entry's blocked-user id into its id, so code reading
                            // getId on the entity, such as the home screen it is sent to, sees the
                            // blocked user.
                            int id = user1.getBlockUserId();
                            user1.setBlockUserId(id);
                            user1.setId(id);
                        }
                        mAdapter.addData(list);
                    }
                }
            }
            @Override
            protected void handleError (HttpException error, String msg) {
            }
        };
        HttpRequestParams params = new HttpRequestParams(method, url, callback);
        com.torrevan.framework.http.request.HttpRequest.send(params);
    }
    @Override
    public void onItemClick (AdapterView<?> parent, View view, int position, long id) {
        // Null before the first successful load, when taps are ignored; afterwards position
        // indexes the same list given to the adapter.
        if(list!=null){
            Intent intent = new Intent(MineBlackListActivity.this, UserHomeActivity.class);
            intent.putExtra("user", list.get(position));
            startActivity(intent);
        }
    }
    @Override
    protected void onResume () {
        super.onResume();
        // Runs on the first start and on every later return to the foreground, so the list is
        // refetched each time.
        getBlacklist();
    }
}
