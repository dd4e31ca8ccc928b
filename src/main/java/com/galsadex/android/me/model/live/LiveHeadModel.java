/*
 * Keeps allList, the users shown in an RVHeadAdapter on the given RecyclerView, and updates it
 * from network callbacks that post Messages to handler. Message 0 carries the owner's gift
 * statistics: they are sorted by price in descending order, up to ten are kept in OwnerGiftTen,
 * and getlistMore then puts those ranked users at the front and requests the rest. Message 111
 * carries one user, who is ranked among the top-ten block when first is false and isSort is true,
 * and appended otherwise. With isSort false, as initialised, the constructor calls getlistAgo, and
 * every user is appended as their info arrives. addDate and removeDate add or remove one user by
 * id after that.
 */
package com.galsadex.android.me.model.live;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galsadex.android.me.api.LiveApiBean;
import com.galsadex.android.me.api.UserApiBean;
import com.galsadex.android.me.bean.MyFollowerBean;
import com.galsadex.android.me.bean.UserBean;
import com.galsadex.android.me.bean.UserEntity;
import com.galsadex.android.me.constant.BaseInfo;
import com.galsadex.android.me.model.uplive.LiveView;
import com.galsadex.android.me.ui.activity.mine.UserDetilas;
import com.galsadex.android.me.ui.adapter.RVHeadAdapter;
import com.galsadex.android.me.utils.httputil.HttpUtils;
import com.galsadex.android.me.utils.httputil.JsonUtils;
import com.galsadex.android.me.utils.publics.ClickUtil;
import com.galsadex.android.me.utils.publics.MyToastUtils;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Describe: 前十名切换后排行榜的功能
 */
@SuppressLint("NewApi")
public class LiveHeadModel {
    /**
     * Static, so it is shared by all instances; the gift-stat callback sets it to the last list
     * received, or to null.
     */
    static List<UserEntity> serList = null;
    private static String TAG = "LiveHeadTool===";
    /**
     * Static and shared; each GetUserInfo answer overwrites it.
     */
    private static UserEntity userinfo = null;
    private boolean isSort = false;
    /**
     * The adapter's backing list; every insertion or removal here is followed by an adapter notify
     * call.
     */
    private List<UserEntity> allList = new ArrayList<>();
    /**
     * Up to ten entries, taken from the front of the sorted gift list in handler case 0; it is
     * null before that message arrives.
     */
    private List<UserEntity> OwnerGiftTen;
    /**
     * Created in getOwnerGiftlist, so case 0 can only addAll into it after getOwnerGiftlist has
     * run.
     */
    private List<UserEntity> OwnerGiftlist;
    /**
     * Number of ranked users at the front of allList; insertion positions are bounded by it,
     * isInTen increments it and removeDate decrements it.
     */
    private int listfiredNums;
    /**
     * Stays true until addDate runs; while it is true, every message 111 is simply appended.
     */
    private boolean first = true;
    private List<UserEntity> listfired;
    private String roomId;
    private String owner;
    private Context context;
    private RVHeadAdapter adapter;
    private List<String> listMore;
    private List<String> listPeople;

    /**
     * A Handler made with no Looper argument uses the Looper of the thread that builds this
     * object, so all list changes in handleMessage run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Example: 14 stat entries are sorted by price, nums is capped at 10, and the
                // first 10 are copied into a fresh OwnerGiftTen.
                case 0:
                    OwnerGiftTen = new ArrayList<>();
                    OwnerGiftlist.addAll((List<UserEntity>) msg.obj);
                    OwnerGiftlist = mySort(OwnerGiftlist);
                    int nums = 10;
                    if (OwnerGiftlist.size() < nums) {
                        nums = OwnerGiftlist.size();
                    }
                    for (int i = 0; i < nums; i++) {
                        OwnerGiftTen.add(OwnerGiftlist.get(i));
                        // Each entry's id is set to its userId, so isInTen and isTen can compare
                        // it with member ids; this changes the objects that are also in
                        // OwnerGiftlist.
                        OwnerGiftTen.get(i).setId(OwnerGiftTen.get(i).getUserId());
                    }
                    getlistMore();
                    break;
                case 111:
                    UserEntity entity = (UserEntity) msg.obj;
                    if (!first) {
                        if (isSort) {
                            // On a match, isInTen has already added the user to listfired and
                            // raised listfiredNums by one before the position checks below.
                            UserEntity user = isInTen(entity.getId() + "");
                            if (user != null) {
                                entity = user;
                                // With no ranked users yet, the first one found goes to the top.
                                if (listfired.size() == 0) {
                                    allList.add(0, entity);
                                    adapter.notifyItemInserted(0);
                                    break;
                                } else if (allList.size() == 0) {
                                    allList.add(entity);
                                    adapter.notifyDataSetChanged();
                                    break;
                                } else if (allList.size() >= listfiredNums - 1 && entity.getPrice() < allList.get(listfiredNums - 1).getPrice()) {
                                    allList.add(listfiredNums - 1, entity);
                                    adapter.notifyItemInserted(listfiredNums - 1);
                                    break;
                                } else {
                                    // This scans the ranked block and inserts before the first
                                    // entry whose price is no higher. The return leaves
                                    // handleMessage; if nothing matches, control falls through to
                                    // the plain append below.
                                    for (int i = 0; i < listfiredNums; i++) {
                                        if (entity.getPrice() >= allList.get(i).getPrice()) {
                                            allList.add(i, entity);
                                            adapter.notifyItemInserted(i);
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Users who are not ranked, or who arrive while ranking is off, go to the end.
                    allList.add(entity);
                    adapter.notifyDataSetChanged();
                    break;
                default:
            }
        }
    };
    private RecyclerView rvHead;
    private LiveView liveView;

    /**
     * liveView must not be null, because item clicks call it. init has to run before the load,
     * because the callbacks notify the adapter it creates.
     */
    public LiveHeadModel(@NonNull LiveView liveView, List<String> memberlist, RecyclerView rvHead, Context context, String owner, String roomId) {
        this.listPeople = memberlist;
        this.context = context;
        this.owner = owner;
        this.roomId = roomId;
        this.rvHead = rvHead;
        this.liveView = liveView;
        rvHead.setHasFixedSize(true);
        init();
        // isSort is false at this point, so getlistAgo is the path taken.
        if (isSort) {
            getOwnerGiftlist();
        } else {
            getlistAgo();
        }
    }

    public List<UserEntity> getAllList() {
        return allList;
    }

    public void init() {
        adapter = new RVHeadAdapter(context, allList);
        rvHead.setAdapter(adapter);
        adapter.setOnItemClickListener(new RVHeadAdapter.OnRecycItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                liveView.softKeyB();
                if (!BaseInfo.ISNETCONTEXT) {
                    MyToastUtils.showNoNet(context);
                } else {
                    if (!ClickUtil.isSeeGiftDoubleClick()) {
                        // xx is 1 when the tapped user's id differs from BaseInfo.UserId and 0
                        // when it is the current user.
                        int xx = !BaseInfo.UserId.equals(allList.get(position).getId() + "") ? 1 : 0;
                        UserDetilas.GoToUserDetilas(context, xx, allList.get(position), roomId);
                    }
                }
            }
        });
    }

    /**
     * This skips null entries and the owner; each answer arrives as message 111 and is appended in
     * arrival order.
     */
    public void getlistAgo() {
        listMore = new ArrayList<>();
        for (int i = 0; i < listPeople.size(); i++) {
            if (listPeople.get(i) != null && !listPeople.get(i).equals(owner)) {
                GetUserInfo(listPeople.get(i));
            }
        }
    }

    /**
     * Runs from handler case 0 once OwnerGiftTen exists. Each non-owner id is added to listMore,
     * and isTen takes it out again if it is ranked, so listMore ends up holding only the unranked
     * ids. The ranked entities are sorted and placed first, and info is requested only for the
     * rest.
     */
    public void getlistMore() {
        listMore = new ArrayList<>();
        listfired = new ArrayList<>();
        for (int i = 0; i < listPeople.size(); i++) {
            if (!listPeople.get(i).equals(owner)) {
                listMore.add(listPeople.get(i));
                isTen(listPeople.get(i));
            }
        }

        listfired = mySort(listfired);
        listfiredNums = listfired.size();
        allList.addAll(listfired);
        adapter.notifyDataSetChanged();

        for (int i = 0; i < listMore.size(); i++) {
            GetUserInfo(listMore.get(i));
        }
    }

    /**
     * Returns the matching OwnerGiftTen object itself, after adding it to listfired and counting
     * it in listfiredNums; it returns null when there is no match or the list is empty.
     */
    public UserEntity isInTen(String userId) {
        if (OwnerGiftTen.size() != 0) {
            for (int i = 0; i < OwnerGiftTen.size(); i++) {
                if (userId.equals(OwnerGiftTen.get(i).getId() + "")) {
                    UserEntity entity = new UserEntity();
                    listfired.add(OwnerGiftTen.get(i));
                    listfiredNums += 1;
                    entity = OwnerGiftTen.get(i);
                    return entity;
                }
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * Expects to be called right after the same id was added to listMore, because on a match it
     * removes the last element of listMore.
     */
    public void isTen(String userId) {
        for (int i = 0; i < OwnerGiftTen.size(); i++) {
            if (userId.equals(OwnerGiftTen.get(i).getId() + "")) {
                listfired.add(OwnerGiftTen.get(i));
                listMore.remove(listMore.size() - 1);
                return;
            }
        }

    }

    public void getOwnerGiftlist() {
        OwnerGiftlist = new ArrayList<>();
        getUserGiftStatList(owner);
    }

    public void addDate(String userId) {
        // Clearing first makes later message 111 arrivals go through the ranking checks in the
        // handler.
        first = false;
        UserEntity entity = null;
        if (entity == null) {
            // The user's entity comes back from GetUserInfo as message 111, and the handler places
            // it there.
            GetUserInfo(userId);
        } else if (entity.getAvatar() == null) {
            GetUserInfo(userId);
        } else {
            if (isSort) {
                //只排前十名时
                UserEntity user = isInTen(entity.getId() + "");
                if (user != null) {
                    entity = user;
                    if (listfired.size() == 0) {
                        allList.add(0, entity);
                        adapter.notifyItemInserted(0);
                        return;
                    } else if (allList.size() >= listfiredNums - 1 && entity.getPrice() < allList.get(listfiredNums - 1).getPrice()) {
                        allList.add(listfiredNums - 1, entity);
                        adapter.notifyItemInserted(listfiredNums - 1);
                        return;
                    } else {
                        for (int i = 0; i < listfiredNums; i++) {
                            if (entity.getPrice() >= allList.get(i).getPrice()) {
                                allList.add(i, entity);
                                adapter.notifyItemInserted(i);
                                return;
                            }
                        }
                    }
                }
            }
            //不在前十名时,添加新用户
            allList.add(entity);
            adapter.notifyDataSetChanged();

        }
    }


    public void removeDate(String userId) {
        if (allList.size() >= 1) {
            for (int i = 0; i < allList.size(); i++) {
                if (userId.equals(allList.get(i).getId() + "")) {
                    // Example: with listfiredNums at 3, removing index 1 lowers the count to 2, so
                    // the ranked block shrinks along with the list.
                    if (i <= listfiredNums) {
                        listfiredNums -= 1;
                    }
                    allList.remove(i);
                    adapter.notifyItemRemoved(i);
                    // The range change makes rows after i rebind, so their positions match the
                    // shortened list.
                    adapter.notifyItemRangeChanged(i, allList.size());
                    break;
                }
            }
        }
    }

    /**
     * Returns the static userinfo as it is when the method returns; the callers in this class
     * ignore the return value and rely on message 111.
     */
    public UserEntity GetUserInfo(String userid) {
        String requestUrl = UserApiBean.requestUserInfo(BaseInfo.UserId, BaseInfo.Captcha, userid);
        HttpUtils.get(requestUrl, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String data) {
                UserBean user = (UserBean) JsonUtils.deserialize(data, UserBean.class);
                int code = user.getCode();
                if (code == 0) {
                    userinfo = user.getData();
                    Message mes = new Message();
                    mes.what = 111;
                    mes.obj = userinfo;
                    handler.sendMessage(mes);
                } else if (code == 1004) {
                    userinfo = null;
                } else {
                    userinfo = null;
                }
            }
        });
        return userinfo;
    }


    public List<UserEntity> getUserGiftStatList(String userId) {
        HttpRequest.HttpMethod method = HttpRequest.HttpMethod.GET;
        // Asks for page 1 with 10 entries of the given user's gift statistics; on code 0 the list
        // is posted as message 0.
        String requestUrl = LiveApiBean.getUserGiftStatList(BaseInfo.UserId, BaseInfo.Captcha, userId, 1, 10);
        HttpUtils.get(requestUrl, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String data) {
                MyFollowerBean user = (MyFollowerBean) JsonUtils.deserialize(data, MyFollowerBean.class);
                int code = user.getCode();
                if (code == 0) {
                    serList = user.getData();
                    Message mes = new Message();
                    mes.what = 0;
                    mes.obj = serList;
                    handler.sendMessage(mes);
                } else if (code == 1004) {
                    serList = null;
                } else {
                    serList = null;
                }
            }
        });
        // Like GetUserInfo, this returns the static serList as it stands when the call returns,
        // not the answer to this request.
        return serList;
    }

    /**
     * Sorts the given list in place, highest price first, and returns that same list. Example:
     * prices [5, 20, 10] become [20, 10, 5]. Equal prices compare as 0, and Collections.sort keeps
     * equal elements in their original order.
     */
    private List<UserEntity> mySort(List<UserEntity> users) {
        Collections.sort(users, new Comparator<UserEntity>() {
            @Override
            public int compare(UserEntity lhs, UserEntity rhs) {
                if (lhs.getPrice() > rhs.getPrice()) {
                    return -1;
                } else if (lhs.getPrice() == rhs.getPrice()) {
                    return 0;
                } else if (lhs.getPrice() < rhs.getPrice()) {
                    return 1;
                }
                return 0;
            }


        });
        return users;
    }


}
