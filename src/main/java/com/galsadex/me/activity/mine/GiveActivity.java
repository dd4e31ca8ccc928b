/*
 * Shows a ranked list of users in an XListView, choosing between two server lists by the title
 * string passed in the launching Intent. processLogic reads the target user id and title, sets up
 * the adapter, then requests either the like list or the gift-stat list, and records the mode in
 * TYPE so pull-to-refresh repeats the same request. The gift-stat path keeps a cache in static
 * MainApplication fields (OtherGiftTime, OtherGiftlist, SeeGiftListUserId), so a repeat visit for
 * the same user within 10000 units of DateUtils.getCurrentTime reuses the stored list instead of
 * fetching. Each list is sorted by price, highest first, before it reaches the adapter.
 */
package com.galsadex.me.activity.mine;

import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galsadex.android.me.R;
import com.galsadex.me.APIManager.LiveApiBean;
import com.galsadex.me.MainApplication;
import com.galsadex.me.activity.BaseActivity;
import com.galsadex.me.adapter.GiveAdapter;
import com.galsadex.me.bean.MyFollowerBean;
import com.galsadex.me.bean.UserEntity;
import com.galsadex.me.mview.XListView;
import com.galsadex.me.utils.DateUtils;
import com.galsadex.me.utils.MyToastUtils;
import com.galsadex.me.utils.ProDialog;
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
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GiveActivity extends BaseActivity implements XListView.IXListViewListener{

    /**
     * Both view fields stay null until ViewUtils.inject(this) runs in findViews.
     */
    @ViewInject(R.id.contribut_lv)
    private XListView lvFollow;
    @ViewInject(R.id.contribut_main_tv)
    private TextView tvTitle;
    private GiveAdapter adapter;
    private List<UserEntity> list;
    private String id;
    private String userId;
    /**
     * Mode set in processLogic: 0 for the like list, 1 for the gift-stat list; onRefresh branches
     * on it, and it stays 0 when the title matches neither string.
     */
    private int TYPE = 0;


    @Override
    public int getResLayoutId() {
        return R.layout.activity_contribution;
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic() {
        // The request callbacks or the cached-list branch below close this dialog.
        ProDialog.showLoadingDialog(this);
        // MainApplication.UserId must parse as an int; it is the fallback when the Intent has no
        // userId extra, so the list then belongs to the logged-in user.
        int myid = Integer.parseInt(MainApplication.UserId);//用户id

       int id=getIntent().getIntExtra("userId",myid);
        userId=Integer.toString(id);
        if(userId==null){
            userId= MainApplication.UserId;
        }

        lvFollow.setPullLoadEnable(false);//关闭底部加载更多
        lvFollow.setXListViewListener(this);
        tvTitle.setText(getIntent().getStringExtra("title"));
        list = new ArrayList<>();
        adapter = new GiveAdapter(GiveActivity.this);
        lvFollow.setAdapter(adapter);

        // equalsIgnoreCase is called on the title extra, so the Intent must carry one. The like
        // list is requested for the logged-in user whatever userId holds.
        if(getIntent().getStringExtra("title").equalsIgnoreCase("我的支持度")){
            getUserLikeList(LiveApiBean.UserLikeList(MainApplication.UserId, MainApplication.Captcha, MainApplication.UserId));
            TYPE = 0;
        }else if(getIntent().getStringExtra("title").equalsIgnoreCase("蜜糖贡献榜")){
            // A null timestamp means no gift list has been stamped yet, so the time is recorded
            // and a fetch starts.
            if(MainApplication.OtherGiftTime==null) {
                MainApplication.OtherGiftTime=DateUtils.getCurrentTime();
                 getUserGiftStatList(userId);
            }else{
                // The cache is reused only for the user it was last requested for; a different
                // user overwrites SeeGiftListUserId and fetches without restamping OtherGiftTime.
                if (userId.equalsIgnoreCase(MainApplication.SeeGiftListUserId)) {
                    Long newtime = DateUtils.getCurrentTime();
                    // Example: stamp 1000, now 8000, gap 7000 is not over 10000, so the cached
                    // list is shown; at 12000 the gap 11000 triggers a fetch and restamps.
                    if (newtime - MainApplication.OtherGiftTime> 10000) {
                        getUserGiftStatList(userId);
                        MainApplication.OtherGiftTime = newtime;
                    } else {

                        // myPrice sorts in place, so OtherGiftlist itself is reordered too.
                        list=MainApplication.OtherGiftlist;
                        list=myPrice(list);
                        adapter.addData(list);
                        lvFollow.stopRefresh();
                        ProDialog.closeLoadingDialog();
                    }
                }else{
                    MainApplication.SeeGiftListUserId=userId;
                    getUserGiftStatList(userId);
                }

            }
            TYPE = 1;
        }
    }

    @Override
    protected void findViews() {
        ViewUtils.inject(this);
    }
    @OnClick({R.id.contribut_back_btn})
    public void onClick(View v){
        switch (v.getId()){
          case R.id.contribut_back_btn:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Refresh always goes to the server, bypassing the gift cache and leaving OtherGiftTime as
        // it is.
        if(TYPE == 0){
            getUserLikeList(LiveApiBean.UserLikeList(MainApplication.UserId, MainApplication.Captcha, MainApplication.UserId));
        }else{
            getUserGiftStatList(userId);
        }
    }

    @Override
    public void onLoadMore() {
    }

    public void getUserLikeList(String requestUrl){
        HttpRequest.HttpMethod requestMethod = HttpRequest.HttpMethod.GET;
        HttpRequestCallBack<MyFollowerBean> requestCallBack = new HttpRequestCallBack<MyFollowerBean>(new JsonParser(),
                MyFollowerBean.class) {
            @Override
            protected void handleResult(HttpResponseInfo<MyFollowerBean> response) {
                // Code 0 is the only success case; any other code leaves list and the adapter
                // unchanged and only stops the refresh indicator.
                MyFollowerBean user = response.result;
                int code = user.getCode();
                user.getDescription();
                ProDialog.closeLoadingDialog();
                if(code == 0) {
                    list = user.getData();
                    list=myPrice(list);
                    adapter.addData(list);
                }
                lvFollow.stopRefresh();
            }
            @Override
            protected void handleError(HttpException exception, String message) {
                MyToastUtils.showToast(GiveActivity.this, "联网失败" + message);
                lvFollow.stopRefresh();
                ProDialog.closeLoadingDialog();
            }
        };
         HttpRequestParams params= new HttpRequestParams(requestMethod, requestUrl, requestCallBack);
        com.torrevan.framework.http.request.HttpRequest.send(params);

    }

    /**
     * Builds the gift-stat URL from the logged-in user's credentials plus the target userIde and
     * sends a GET. On code 0 the data goes into MainApplication.OtherGiftlist for the cache path
     * in processLogic and, sorted by price, into the adapter; any other code sets list to null.
     */
    public List<UserEntity> getUserGiftStatList(final String userIde){
        HttpRequest.HttpMethod requestMethod = HttpRequest.HttpMethod.GET;
        String requestUrl = LiveApiBean.getUserGiftStatList(MainApplication.UserId, MainApplication.Captcha, userIde);
        HttpRequestCallBack<MyFollowerBean> requestCallBack = new HttpRequestCallBack<MyFollowerBean>(new JsonParser(),
                MyFollowerBean.class) {
            @Override
            protected void handleResult(HttpResponseInfo<MyFollowerBean> response) {
                MyFollowerBean user = response.result;
                int code = user.getCode();
                user.getDescription();
                ProDialog.closeLoadingDialog();
                if(code == 0) {
                     // The cached object and the sorted one are the same list, so the cache ends
                     // up in price order.
                     MainApplication.OtherGiftlist=user.getData();
                    list = user.getData();
                    list=myPrice(list);
                    adapter.addData(list);
                    lvFollow.stopRefresh();
                }else if(code==1004){
                    list=null;
                }
                else{
                    list=null;
                }
                lvFollow.stopRefresh();
            }
            @Override
            protected void handleError(HttpException exception, String message) {
                MyToastUtils.showToast(GiveActivity.this, "联网失败");
                lvFollow.stopRefresh();
                ProDialog.closeLoadingDialog();
            }
        };
        HttpRequestParams params = new HttpRequestParams(requestMethod, requestUrl, requestCallBack);
        com.torrevan.framework.http.request.HttpRequest.send(params);
        return list;
    }

    /**
     * Sorts users in place by getCount, highest first, and returns the same list; counts 3, 7, 5
     * become 7, 5, 3, and equal counts keep their order because Collections.sort is stable.
     */
    private List<UserEntity> mySort(List<UserEntity> users){
        Collections.sort(users, new Comparator<UserEntity>() {

            @Override
            public int compare(UserEntity user1, UserEntity user2) {
                int result = 0;
                if (user1.getCount() > user2.getCount()) {
                    result = -1;
                } else if (user1.getCount() == user2.getCount()) {
                    result = 0;
                } else if (user1.getCount() < user2.getCount()) {
                    result = 1;
                }

                return result;
            }
        });
        return users;
    }
    /**
     * Same in-place descending sort as mySort but keyed on getPrice: prices 10, 30, 20 come out
     * 30, 20, 10.
     */
    private List<UserEntity> myPrice(List<UserEntity> users){
        Collections.sort(users, new Comparator<UserEntity>() {

            @Override
            public int compare(UserEntity user1, UserEntity user2) {
                int result = 0;
                if (user1.getPrice() > user2.getPrice()) {
                    result = -1;
                } else if (user1.getPrice() == user2.getPrice()) {
                    result = 0;
                } else if (user1.getPrice() < user2.getPrice()) {
                    result = 1;
                }

                return result;
            }
        });
        return users;
    }

    @Override
    protected void onPause() {
        super.onPause();
        //当页面退出时告诉图片加载类，清理降低内存消耗
        Glide.with(this).onStop();
    }
    @Override
    protected void onResume() {
        super.onResume();
        Glide.with(this).onStart();//重新绑定activity，恢复图片的加载
    }
}
