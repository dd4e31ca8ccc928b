/*
 * Shows the gift-stat ranking for a user in a window 90% of the display height, pinned to the
 * bottom. processLogic reads the target user id and title from the Intent; only the gift title
 * triggers a request, while the like title sets TYPE to 0 and loads nothing. Gift results are
 * cached in the static MainApplication.MyGiftlist with their fetch time in MyGiftTime, and the
 * class-wide giftOwnerId records whose list that is, so reopening for the same user within 50000
 * units reuses it. Gift lists are sorted by price, highest first, before display.
 */
package com.galsadex.me.activity.mine;

import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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

public class LiveMinGiveActivity extends BaseActivity implements XListView.IXListViewListener{

    @ViewInject(R.id.contribut_lv)
    private XListView lvFollow;
    @ViewInject(R.id.contribut_main_tv)
    private TextView tvTitle;
    private GiveAdapter adapter;
    private List<UserEntity> list;
    private String id;
    private String userId;
    /**
     * 0 for the like title, where nothing loads and refresh only stops the indicator; 1 for the
     * gift list.
     */
    private int TYPE = 0;
    private View total;
    /**
     * Static, so it outlives the activity alongside MyGiftlist; it is set only when a gift fetch
     * returns code 0, so an unsuccessful fetch leaves the previous owner recorded.
     */
    private static String giftOwnerId;

    @Override
    public int getResLayoutId() {
        // Example: a 1920-pixel-high display gives a window 1728 pixels high at the full display
        // width, anchored to the bottom.
        Window w = getWindow();
        w.setGravity(Gravity.BOTTOM);
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay(); //为获取屏幕宽、高

        WindowManager.LayoutParams p = w.getAttributes();
        p.height = (int)(d.getHeight()*0.9);
        p.width=d.getWidth();
        getWindow().setAttributes(p);
        return R.layout.activity_min_contribution;
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic() {
        // MainApplication.UserId must parse as an int; it is used when the Intent has no userId
        // extra.
        int myid = Integer.parseInt(MainApplication.UserId);//用户id

        int id=getIntent().getIntExtra("userId",myid);
        userId=Integer.toString(id);

        if(userId==null){
            userId= MainApplication.UserId;
        }
        lvFollow.setXListViewListener(this);
        tvTitle.setText(getIntent().getStringExtra("title"));
        lvFollow.setPullLoadEnable(false);//关闭底部加载更多
        adapter = new GiveAdapter(LiveMinGiveActivity.this);
        lvFollow.setAdapter(adapter);
        list = new ArrayList<>();
        if(getIntent().getStringExtra("title").equalsIgnoreCase("我的支持度")){
            TYPE = 0;
        }else if(getIntent().getStringExtra("title").equalsIgnoreCase("蜜糖贡献榜")){
            // The time is stamped before the request is sent, so it is set even if that request
            // fails.
            if(MainApplication.MyGiftTime==null) {
                MainApplication.MyGiftTime=DateUtils.getCurrentTime();
                 getUserGiftStatList(userId);
            }else{
                Long newtime=DateUtils.getCurrentTime();
                // Within 50000 units of DateUtils.getCurrentTime since the last fetch, MyGiftlist
                // is shown without a request, but only when it was fetched for this same userId.
                if(newtime-MainApplication.MyGiftTime>50000 || !userId.equals(giftOwnerId)){
                     // Example: stamp 1000, now 40000, same owner: gap 39000 is not over 50000, so
                     // MyGiftlist is shown; at 60000 the gap 59000 triggers a fetch and restamps.
                     getUserGiftStatList(userId);
                     MainApplication.MyGiftTime=newtime;
                }else {
                    // myPrice sorts MyGiftlist in place, so the cached list is reordered as well.
                    list=MainApplication.MyGiftlist;
                    list= myPrice(list);
                    adapter.addData(list);
                    lvFollow.stopRefresh();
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
                this.finish();
                break;
        }

    }

    @Override
    public void onRefresh() {
        // Only the gift mode refetches; refresh always goes to the server and does not update
        // MyGiftTime.
        if(TYPE != 0){
            getUserGiftStatList(userId);
        }else{
            lvFollow.stopRefresh();
        }
    }

    @Override
    public void onLoadMore() {
    }

    /**
     * On code 0 stores getList() in MyGiftlist, sorts it by getCount highest first and adds it to
     * the adapter; other codes leave everything unchanged. It shares MyGiftlist with the gift path
     * but touches neither giftOwnerId nor MyGiftTime.
     */
    public void getUserLikeList(String requestUrl){
        HttpRequest.HttpMethod requestMethod = HttpRequest.HttpMethod.GET;
        HttpRequestCallBack<MyFollowerBean> requestCallBack = new HttpRequestCallBack<MyFollowerBean>(new JsonParser(),
                MyFollowerBean.class) {
            @Override
            protected void handleResult(HttpResponseInfo<MyFollowerBean> response) {
                MyFollowerBean user = response.result;
                int code = user.getCode();
                user.getDescription();
                ProDialog.closeLoadingDialog();
                if(code == 0) {
                    MainApplication.MyGiftlist=user.getList();
                    list = user.getList();
                     list= mySort(list);
                    adapter.addData(list);
                    lvFollow.stopRefresh();
                }
            }
            @Override
            protected void handleError(HttpException exception, String message) {
                MyToastUtils.showToast(LiveMinGiveActivity.this , "联网失败");
                lvFollow.stopRefresh();
                ProDialog.closeLoadingDialog();
            }
        };
        HttpRequestParams params = new HttpRequestParams(requestMethod, requestUrl, requestCallBack);
        com.torrevan.framework.http.request.HttpRequest.send(params);

    }

    /**
     * Builds the gift-stat URL from the logged-in credentials and target userIde and sends a GET.
     * On code 0 it records the data and its owner for the cache check in processLogic, sorts by
     * price and adds it to the adapter; any other code sets list to null.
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
                if(code == 0) {
                     MainApplication.MyGiftlist=user.getData();
                     // userIde is final so this callback can record which user the cached list
                     // belongs to.
                     giftOwnerId=userIde;
                    list = user.getData();
                    list= myPrice(list);
                    adapter.addData(list);
                    lvFollow.stopRefresh();
                }else if(code==1004){
                    list=null;
                }
                else{
                    list=null;
                }
            }
            @Override
            protected void handleError(HttpException exception, String message) {
                MyToastUtils.showToast(LiveMinGiveActivity.this , "联网失败");
                lvFollow.stopRefresh();
            }
        };
        HttpRequestParams params = new HttpRequestParams(requestMethod, requestUrl, requestCallBack);
        com.torrevan.framework.http.request.HttpRequest.send(params);
        return list;
    }

    /**
     * Sorts users in place by getCount, highest first, returning the same list; counts 3, 7, 5
     * become 7, 5, 3, with ties kept in order since Collections.sort is stable.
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
     * Same in-place descending sort keyed on getPrice: prices 10, 30, 20 come out 30, 20, 10.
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
        // Pauses Glide requests tied to this activity while it is hidden; onResume restarts them.
        Glide.with(this).onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Glide.with(this).onStart();
        Glide.with(this).onLowMemory();//主动回收缓存
    }
}
