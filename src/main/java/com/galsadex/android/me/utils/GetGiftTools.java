/*
 * Caches the gift list for one calendar day: a fetch time kept in shared preferences decides
 * whether the rows stored in the database are still usable, and otherwise the list is fetched
 * again from the server, saved, and each icon is preloaded through PicassoUtils. GetGifts also
 * hands the list to a Handler as message what 110, either at once from the store or later from the
 * network callback, while SaveGifts only refreshes the store. getInstance must be called before
 * either method, because it sets the static database handle that both use.
 */
package com.galsadex.android.me.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.galsadex.android.me.api.GiftApiBean;
import com.galsadex.android.me.bean.GiftBean;
import com.galsadex.android.me.bean.GiftInfoBean;
import com.galsadex.android.me.constant.BaseInfo;
import com.galsadex.android.me.utils.bitmap.PicassoUtils;
import com.galsadex.android.me.utils.httputil.HttpUtils;
import com.galsadex.android.me.utils.httputil.JsonUtils;
import com.galsadex.android.me.utils.publics.DateUtils;
import com.galsadex.android.me.utils.publics.DbUtil;
import com.galsadex.android.me.utils.publics.SharePreferenceUtil;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import java.util.Date;
import java.util.List;

public class GetGiftTools {
    /**
     * Static and replaced on every getInstance call, even when the singleton already exists, so
     * the handle from the latest Context is the one in use.
     */
    private static DbUtils dbUtils;
    private static GetGiftTools instance = null;
    /**
     * Shared by both methods and their network callbacks; a null value is what triggers a network
     * fetch.
     */
    List<GiftInfoBean> gifts;
    /**
     * Builds a new DbUtil each time, but creates the GetGiftTools object only once.
     */
    public static GetGiftTools getInstance(Context context){
        DbUtil db = new DbUtil(context);
        dbUtils = db.getDbUtils();
        if (instance == null){
            instance = new GetGiftTools();
        }
        return instance;
    }




    public void GetGifts(final Handler handler, final Context context){
        // A missing fetch time defaults to 0L, which reads as the epoch rather than today, so the
        // first run takes this branch and clears the store.
        if(!DateUtils.isSameDay(new Date(SharePreferenceUtil.getLong(context,BaseInfo.SharePreName_GiftTime,0L)))){ //不是同一天的话
            // Clearing the field forces the network fetch below even if an earlier call had loaded
            // a list.
            gifts = null;
            try {
                dbUtils.deleteAll(GiftInfoBean.class);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }else {
            try {
               // If the lookup throws, gifts keeps whatever value it already had.
               gifts = dbUtils.findAll(GiftInfoBean.class);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }

        if (gifts == null) {
            String requestUrl = GiftApiBean.requstGiftList();
            HttpUtils.get(requestUrl, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String data) {

                    GiftBean userb = JsonUtils.deserialize(data, GiftBean.class);
                    // The field is replaced before the code is checked, so a non-zero code still
                    // overwrites the list, but nothing is saved, stamped or sent.
                    gifts = userb.getData();
                    int code = userb.getCode();
                    if (code == 0) {
                        // The time is stamped only on code 0, so a failed fetch leaves the old
                        // time and the next call tries again.
                        SharePreferenceUtil.setValue(context, BaseInfo.SharePreName_GiftTime, DateUtils.getCurrentTime());
                        Message msg = new Message();
                        msg.what = 110;
                        msg.obj = userb.getData();
                        // Sent before the database save, so the handler gets the list even when
                        // saving fails.
                        handler.sendMessage(msg);
                        try {
                            dbUtils.saveAll(gifts);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        for (int i = 0;i<gifts.size();i++){
                            PicassoUtils.displayImage(gifts.get(i).getIcon());
                        }
                    }
                }

            });
        }else {
            // Cached path: the handler gets the same what value as the fetched path, so one case
            // in the handler covers both.
            Message msg = new Message();
            msg.what = 110;
            msg.obj = gifts;
            handler.sendMessage(msg);
        }
    }

    /**
     * Same steps as GetGifts without a Handler; unlike GetGifts, the stale branch leaves gifts as
     * it was, so a fetch happens only while the field is still null.
     */
    public void SaveGifts(final Context context){
        if(!DateUtils.isSameDay(new Date(SharePreferenceUtil.getLong(context,BaseInfo.SharePreName_GiftTime,0L)))){ //不是同一天的话
            try {
                dbUtils.deleteAll(GiftInfoBean.class);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }else {
            try {
                gifts = dbUtils.findAll(GiftInfoBean.class);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }

        if (gifts == null) {
            String requestUrl = GiftApiBean.requstGiftList();
            HttpUtils.get(requestUrl, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String data) {

                    GiftBean userb = JsonUtils.deserialize(data, GiftBean.class);
                    gifts = userb.getData();
                    int code = userb.getCode();
                    if (code == 0) {
                        SharePreferenceUtil.setValue(context, BaseInfo.SharePreName_GiftTime, DateUtils.getCurrentTime());
                        try {
                            dbUtils.saveAll(gifts);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        for (int i = 0;i<gifts.size();i++){
                            PicassoUtils.displayImage(gifts.get(i).getIcon());
                        }
                    }
                }

            });
        }
    }
}
