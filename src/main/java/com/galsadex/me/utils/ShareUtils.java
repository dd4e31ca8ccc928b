/*
 * Shares a web page (title, summary, link and image) to QQ friends, Qzone, WeChat chats, WeChat
 * Moments or Weibo through each platform's SDK. Both full constructors store the content and a
 * Context, then init() creates and registers the QQ, WeChat and Weibo clients that every private
 * share method relies on. Callers pass a TypeUtils code to shareWebPage, which checks that the
 * needed app is installed and dispatches to one builder per target. QQ results go to the caller's
 * listener or to a toast fallback, and Weibo results are handled in onResponse.
 */
package com.galsadex.me.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Toast;

import com.galsadex.android.me.R;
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
     * Static, so each construction replaces the Tencent instance shared by every ShareUtils
     * object.
     */
    public static Tencent mTencent;
    private int type ;
    private String msg ;
    private String title ;
    private String icon ;
    private String url;
    private Context context;
    private String mAppid = "YOUR_QQ_APP_ID";
    private IUiListener qqShareListener;
    private int shareType = 1;
    private String WBAppid="YOUR_WEIBO_APP_KEY";
    private IWeiboShareAPI  mWeiboShareAPI ;
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private String QQpackageName="com.tencent.mobileqq";
    private String QQpackageName1="com.tencent.qqlite";
    private String WXpackageName="com.tencent.mm";
    private IWXAPI api;
    /**
     * Fallback QQ callback, used when no listener was given to the constructor; each outcome
     * becomes a toast, and onComplete shows the response's toString.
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
     * Stores the content and runs init(), leaving qqShareListener null so QQ results go to the
     * toast fallback.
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


    /**
     * Same as the six-argument constructor, but QQ and Qzone results are delivered to the given
     * listener instead of the toast fallback.
     */
    public ShareUtils(int type, String msg, String title, String icon, String url, Context context, IUiListener qqShareListener) {
        this.type = type;
        this.msg = msg;
        this.title = title;
        this.icon = icon;
        this.url = url;
        this.context = context;
        this.qqShareListener = qqShareListener;
        init();

    }

    /**
     * Sets no context and creates no SDK clients, while the check and share methods dereference
     * both, so only instances from the other constructors can share.
     */
    public ShareUtils() {

    }



    /**
     * True when PackageManager resolves the package and false when it throws
     * NameNotFoundException; GET_UNINSTALLED_PACKAGES also matches packages removed but whose data
     * was kept.
     */
    public boolean isApkInstalled(String packageName) {
        boolean b = false;
        try {
            context.getPackageManager().getApplicationInfo(packageName, 
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            b = true;
        } catch (PackageManager.NameNotFoundException e) {

        }

        return b;
    }
    
    /**
     * Dispatches like shareWebPage but shows no toasts. The WeChat-friend branch tests the
     * parameter, and the remaining branches test the shareType field. QQ targets are skipped
     * silently when neither QQ package is installed.
     */
    private void HaveShareApp(int type){
        if (type==TypeUtils.WXUSERSHAR){
            ShareWXUser();
        }else if (shareType==TypeUtils.QQUSERSHAR){
            if (isApkInstalled(QQpackageName)|| isApkInstalled(QQpackageName1)){
                ShareQQUser();
            }
        }else if (shareType==TypeUtils.QQHOOMRSHAR){
            if (isApkInstalled(QQpackageName)|| isApkInstalled(QQpackageName1)){
                ShareQQRoom();
            }
        }else if(shareType==TypeUtils.WBROOMSHAR){
            ShareWB();
        }else if (shareType==TypeUtils.WXROOMSHAR){
            ShareWXHoome();
        }

    }

    /**
     * Each SDK client is created from the stored context and then registered, and the share
     * methods use mTencent, api and mWeiboShareAPI, so this must run before any share.
     */
    private void init() {
        mTencent = Tencent.createInstance(mAppid, context);
        api = WXAPIFactory.createWXAPI(context, APP_ID, true);
        api.registerApp(APP_ID);
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context, WBAppid);
        mWeiboShareAPI.registerApp();

    }

    /**
     * Reports whether the app for shareType is installed, showing an install prompt when it is
     * not. Weibo always yields true, and an unknown code yields false without a toast. Example:
     * QQUSERSHAR (1000) with only the lite QQ package installed returns true.
     */
    public Boolean IsHavePage(int shareType){
        Boolean isHavePage = false;
        if (shareType==TypeUtils.WXUSERSHAR){
            if (isApkInstalled(WXpackageName)){
                isHavePage =  true;

            }else {
                MyToastUtils.showToast(context,"请安装微信");

            }

        }else if (shareType==TypeUtils.QQUSERSHAR){
            if (isApkInstalled(QQpackageName)|| isApkInstalled(QQpackageName1)){
                isHavePage =  true;

            }else {
                MyToastUtils.showToast(context,"请安装QQ");

            }
        }else if (shareType==TypeUtils.QQHOOMRSHAR){
            if (isApkInstalled(QQpackageName)|| isApkInstalled(QQpackageName1)){
                isHavePage =  true;

            }else {
                MyToastUtils.showToast(context,"请安装QQ");

            }
        }else if(shareType==TypeUtils.WBROOMSHAR){
            isHavePage =  true;

        }else if (shareType==TypeUtils.WXROOMSHAR){
            if (isApkInstalled(WXpackageName)){
                isHavePage =  true;

            }else {
                MyToastUtils.showToast(context,"请安装微信");

            }
        }
        return isHavePage;
    }

    /**
     * Public entry point, using the same checks as IsHavePage but calling the matching builder
     * when the app is present. Weibo is sent without an install check, and an unrecognised code
     * does nothing.
     */
    public void shareWebPage(int shareType) {

        if (shareType==TypeUtils.WXUSERSHAR){
            if (isApkInstalled(WXpackageName)){
                ShareWXUser();
            }else {
                MyToastUtils.showToast(context,"请安装微信");
            }
        }else if (shareType==TypeUtils.QQUSERSHAR){
        if (isApkInstalled(QQpackageName)|| isApkInstalled(QQpackageName1)){
            ShareQQUser();
        }else {
            MyToastUtils.showToast(context,"请安装QQ");
        }
        }else if (shareType==TypeUtils.QQHOOMRSHAR){
        if (isApkInstalled(QQpackageName)|| isApkInstalled(QQpackageName1)){
            ShareQQRoom();
        }else {
            MyToastUtils.showToast(context,"请安装QQ");
        }
        }else if(shareType==TypeUtils.WBROOMSHAR){
            ShareWB();
        }else if (shareType==TypeUtils.WXROOMSHAR){
            if (isApkInstalled(WXpackageName)){
                ShareWXHoome();
            }else {
                MyToastUtils.showToast(context,"请安装微信");
            }
        }
    }

    /**
     * Qzone takes image URLs as a list, so the single icon is wrapped in a one-element ArrayList.
     * The context must be an Activity or the cast throws ClassCastException.
     */
    private void ShareQQRoom() {//分享到QQ room
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", this.title);
        params.putString("summary", this.msg);
        params.putString("targetUrl", this.url);
        ArrayList<String> picList = new ArrayList<>();
        picList.add(icon);
        params.putStringArrayList("imageUrl", picList);
        mTencent.shareToQzone((Activity) context, params, qqShareListener != null ? qqShareListener : qqShareListener1);
    }
    /**
     * Unlike Qzone, QQ takes imageUrl as a single string plus an app name; the same Activity cast
     * applies.
     */
    private void ShareQQUser() {//分享到QQ 个人
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", this.title);
        params.putString("summary", this.msg);
        params.putString("targetUrl", this.url);
        params.putString("imageUrl", this.icon);
        params.putString("appName", "蜜家直播");
        mTencent.shareToQQ((Activity) context, params, qqShareListener != null ? qqShareListener : qqShareListener1);
    }
    private void ShareWB() {//分享到微博
        WeiboMessage weiboMessage = new WeiboMessage();

        // A fresh GUID identifies each shared page object.
        WebpageObject mediaObject = new WebpageObject();
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = this.title;
        mediaObject.description = this.msg;

        // The thumbnail is the bundled launcher icon, not the icon URL passed to the constructor.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
        mediaObject.setThumbImage(bitmap);
        mediaObject.actionUrl = url;
        mediaObject.defaultText = "Webpage 默认文案";
        weiboMessage.mediaObject = mediaObject;
        // 初始化从第三方到微博的消息请求
        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
        // The current time in milliseconds serves as the request's transaction id.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.message = weiboMessage;
        mWeiboShareAPI.sendRequest((Activity) context, request);
    }

    //分享微信个人
    private void ShareWXUser() {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title =title;
        msg.description = this.msg;
        // The thumbnail comes from a bundled drawable, scaled to 120 by 120 pixels before
        // conversion to bytes for thumbData.
        Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.advertimage);
        Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, 120, 120, true);
        thumb.recycle();
        if (thumb==null){
            Toast.makeText(context,"图片不能为空",Toast.LENGTH_SHORT).show();
        }else {
            msg.thumbData =WXUtil.bmpToByteArray(thumbBmp, true);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The "img" prefix plus the current milliseconds form the transaction id.
        req.transaction = "img" + String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // 将信息分享到个人
        req.scene = SendMessageToWX.Req.WXSceneSession;

        api.sendReq(req);

    }


    //分享微信朋友圈
    private void ShareWXHoome() {

        // Builds the same message as ShareWXUser; only the scene differs, posting to Moments
        // instead of a chat.
        WXWebpageObject webpage= new WXWebpageObject();
        webpage.webpageUrl =url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = this.msg;
        Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.advertimage);
        Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, 120, 120, true);
        thumb.recycle();
        if (thumb==null){
            Toast.makeText(context,"图片不能为空",Toast.LENGTH_SHORT).show();
        }else {
            msg.thumbData = WXUtil.bmpToByteArray(thumbBmp, true);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "img" + String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // 将信息分享到朋友圈
        req.scene = SendMessageToWX.Req.WXSceneTimeline;

        api.sendReq(req);

    }

    //分享微博
    @Override
    public void onResponse(BaseResponse baseResp) {
        // errCode 0, 1 and 2 map to success, cancel and failure toasts, and failure appends
        // errMsg; any other code or a null response shows nothing.
        if (baseResp != null) {
            switch (baseResp.errCode) {
                case 0:
                    MyToastUtils.showToast(context,"成功");
                    break;
                case 1:
                    MyToastUtils.showToast(context,"取消");
                    break;
                case 2:
                    MyToastUtils.showToast(context,"失败"+baseResp.errMsg);
                    break;
            }
        }
    }
}
