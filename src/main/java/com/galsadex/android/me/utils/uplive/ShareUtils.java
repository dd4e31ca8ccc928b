/*
 * Shares a web page (title, summary, icon, link) to QQ, Qzone, Weibo, WeChat chat or WeChat
 * Moments through each platform's SDK. The constructor stores the content and context and creates
 * the three SDK handles. shareWebPage then picks a target, checks where needed that the matching
 * app is installed, and either sends the platform request or shows an install toast. IsHavePage
 * runs the same target and install checks without sharing. QQ and Qzone results come back through
 * qqShareListener1 and Weibo results through onResponse, and both are shown as toasts.
 */
package com.galsadex.android.me.utils.uplive;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Toast;

import com.galsadex.android.me.R;
import com.galsadex.android.me.constant.BaseInfo;
import com.galsadex.android.me.utils.publics.MyToastUtils;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class ShareUtils implements IWeiboHandler.Response {
    /**
     * Static, so each new ShareUtils replaces the QQ handle for every instance.
     */
    public static Tencent mTencent;
    private IWXAPI api;
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";// 微信APPID
    private String mAppid = "YOUR_QQ_APP_ID";
    private Context context;
    private String msg;
    private String title;
    private String icon;
    private String url;
    private int type;
    private int shareType = 1;
    /**
     * 微博分享的接口实例
     */
    private IWeiboShareAPI mWeiboShareAPI;
    private String WBAppid = "YOUR_WEIBO_APP_KEY";

    /**
     * Either of the two QQ package names counts as QQ being installed.
     */
    private String QQpackageName = "com.tencent.mobileqq";
    private String QQpackageName1 = "com.tencent.qqlite";
    private String WXpackageName = "com.tencent.mm";

    /**
     * getApplicationInfo throws NameNotFoundException for a package it cannot find, and that
     * exception is the not-installed answer; the flag also matches apps that were uninstalled but
     * kept their data.
     */
    public boolean isApkInstalled(String packageName) {
        boolean installed = false;
        try {
            context.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * The context must be an Activity for the QQ, Qzone and Weibo shares, which cast it. init runs
     * here, so the share methods can be called right after construction.
     */
    public ShareUtils(int type, String msg, String title, String icon, String url, Context context) {
        this.type = type;
        this.msg = msg;
        this.title = title;
        this.icon = icon;
        this.url = url;
        this.context = context;
        init();
    }

    private void init() {
        // **********设置QQ的APPId********
        mTencent = Tencent.createInstance(mAppid, context);
        // **********设置微信的APPId********
        api = WXAPIFactory.createWXAPI(context, APP_ID, true);
        api.registerApp(APP_ID);
        // **********设置微博的APPId********
        // 创建微博 SDK 接口实例
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context, WBAppid);
        // 注册到新浪微博
        mWeiboShareAPI.registerApp();
    }


    /**
     * The parameter shadows the shareType field. The WeChat-friend branch is chosen by the
     * constructor's type and the others by the argument, so when type is WXUSERSHAR the argument
     * is never consulted. Returns false and shows a toast when the needed app is missing; Weibo
     * always returns true without an install check.
     */
    public Boolean IsHavePage(int shareType) {
        boolean haspage = false;
        if (type == BaseInfo.WXUSERSHAR) {
            if (isApkInstalled(WXpackageName)) {
                haspage = true;
            } else {
                MyToastUtils.showToast(context, "请安装微信");
            }
        } else if (shareType == BaseInfo.QQUSERSHAR) {
            if (!isApkInstalled(QQpackageName) && !isApkInstalled(QQpackageName1)) {
                MyToastUtils.showToast(context, "请安装QQ");
            } else {
                haspage = true;
            }
        } else if (shareType == BaseInfo.QQHOOMRSHAR) {
            if (!isApkInstalled(QQpackageName) && !isApkInstalled(QQpackageName1)) {
                MyToastUtils.showToast(context, "请安装QQ");
            } else {
                haspage = true;
            }
        } else if (shareType == BaseInfo.WBROOMSHAR) {
            haspage = true;
        } else if(shareType == BaseInfo.WXROOMSHAR){
            if (isApkInstalled(WXpackageName)) {
                haspage = true;
            } else {
                MyToastUtils.showToast(context, "请安装微信");
            }
        }
        return haspage;
    }

    /**
     * 分享网页
     */
    public void shareWebPage(int shareType) {
        // Uses the same branch order and checks as IsHavePage, so a true result there means this
        // call reaches a share method rather than a toast.
        if (type == BaseInfo.WXUSERSHAR) {
            if (isApkInstalled(WXpackageName)) {
                ShareWXUser();
            } else {
                MyToastUtils.showToast(context, "请安装微信");
            }
        } else if (shareType == BaseInfo.QQUSERSHAR) {
            if (!isApkInstalled(QQpackageName) && !isApkInstalled(QQpackageName1)) {
                MyToastUtils.showToast(context, "请安装QQ");
            } else {
                ShareQQUser();
            }
        } else if (shareType == BaseInfo.QQHOOMRSHAR) {
            if (!isApkInstalled(QQpackageName) && !isApkInstalled(QQpackageName1)) {
                MyToastUtils.showToast(context, "请安装QQ");
            } else {
                ShareQQRoom();
            }
        } else if (shareType == BaseInfo.WBROOMSHAR) {
            ShareWB();
        } else if(shareType == BaseInfo.WXROOMSHAR){
            if (isApkInstalled(WXpackageName)) {
                ShareWXHoome();
            } else {
                MyToastUtils.showToast(context, "请安装微信");
            }
        }
    }

    /**
     * Receives the results of both the QQ and Qzone shares and shows each outcome, including the
     * response text or error message, as a toast.
     */
    IUiListener qqShareListener1 = new IUiListener() {
        @Override
        public void onCancel() {
            MyToastUtils.showToast(context, "onCancel: ");
        }

        @Override
        public void onComplete(Object response) {
            MyToastUtils.showToast(context, "onComplete: " + response.toString());
        }

        @Override
        public void onError(UiError e) {
            MyToastUtils.showToast(context, "onError: " + e.errorMessage);
        }
    };

    /**
     * 分享到QQ空间
     */
    private void ShareQQRoom() {
        Bundle params = new Bundle();
        // Qzone takes a list of image URLs, so the single icon URL is wrapped in a one-element
        // list.
        params.putInt("req_type", 1);
        params.putString("title", title);//必填
        params.putString("summary", msg);//选填
        params.putString("targetUrl", url);//必填
        ArrayList<String> imageUrls = new ArrayList<>();
        imageUrls.add(icon);
        params.putStringArrayList("imageUrl", imageUrls);
        // The cast throws ClassCastException unless the context given to the constructor is an
        // Activity; the same holds for the QQ and Weibo sends.
        mTencent.shareToQzone((Activity) context, params, qqShareListener1);
    }

    /**
     * 分享到QQ
     */
    private void ShareQQUser() {
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);//必填
        params.putString("summary", msg);//选填
        params.putString("targetUrl", url);//必填
        params.putString("imageUrl", icon);//图片的url
        params.putString("appName", "蜜家直播");//选填
        mTencent.shareToQQ((Activity) context, params, qqShareListener1);
    }

    /**
     * 分享到微博
     */
    private void ShareWB() {
        // 1. 初始化微博的分享消息
        WeiboMessage weiboMessage = new WeiboMessage();

        //网页地址
        WebpageObject mediaObject = new WebpageObject();
        // A fresh GUID identifies this media object, and its thumbnail is the ic_launcher
        // drawable, not the icon URL passed to the constructor.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = title;
        mediaObject.description = msg;
        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
        mediaObject.setThumbImage(bmp);
        mediaObject.actionUrl = url;
        mediaObject.defaultText = "Webpage 默认文案";
        weiboMessage.mediaObject = mediaObject;

        // 2. 初始化从第三方到微博的消息请求
        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.message = weiboMessage;
        // 3. 发送请求消息到微博，唤起微博分享界面
        mWeiboShareAPI.sendRequest((Activity) context, request);
    }




    /**
     * 分享给微信好友
     */
    private void ShareWXUser() {
        // Builds a WeChat web-page message whose thumbnail is the advertimage drawable scaled to
        // 120x120 pixels and converted by WXUtil.bmpToByteArray, not the icon URL.
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = this.msg;
        Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.advertimage);
        Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, 120, 120, true);
        thumb.recycle();
        if (thumb == null) {
            Toast.makeText(context, "图片不能为空", Toast.LENGTH_SHORT).show();
        } else {
            msg.thumbData = WXUtil.bmpToByteArray(thumbBmp, true);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is "img" followed by the current time in milliseconds, which keeps
        // requests sent in different milliseconds apart.
        req.transaction = "img" + String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // WXSceneSession sends the page to a chat; ShareWXHoome builds the same message and
        // differs only in using WXSceneTimeline.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }
    /**
     * 分享到微信朋友圈
     */
    private void ShareWXHoome() {
        // Builds the same message as ShareWXUser, including the 120x120 advertimage thumbnail, but
        // posts it to the timeline scene instead of a chat.
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = this.msg;
        Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.advertimage);
        Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, 120, 120, true);
        thumb.recycle();
        if (thumb == null) {
            Toast.makeText(context, "图片不能为空", Toast.LENGTH_SHORT).show();
        } else {
            msg.thumbData = WXUtil.bmpToByteArray(thumbBmp, true);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "img" + String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }

    /**
     * Handles Weibo share responses passed to this handler: 0 shows success, 1 cancel, and 2
     * failure with errMsg. Any other code, or a null response, shows nothing.
     */
    @Override
    public void onResponse(BaseResponse baseResp) {
        if (baseResp != null) {
            switch (baseResp.errCode) {
                case 0:
                    MyToastUtils.showToast(context, "成功");
                    break;
                case 1:
                    MyToastUtils.showToast(context, "取消");
                    break;
                case 2:
                    MyToastUtils.showToast(context, "失败" +
                            "" + baseResp.errMsg);
                    break;
            }
        }
    }
}
