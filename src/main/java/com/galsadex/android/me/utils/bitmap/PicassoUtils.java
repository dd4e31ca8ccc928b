/*
 * getUrl turns a relative server path into a full URL and getOptions maps the type code to display
 * options, and each displayImage variant passes both to the ImageLoader singleton. Types 1 and 2
 * display as circles, type 2 skips both caches, type 3 decodes as ARGB_8888, and every other type
 * decodes as RGB_565.
 */
package com.galsadex.android.me.utils.bitmap;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.galsadex.android.me.api.BaseApiBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

/**
 * 图片加载工具类, over the ImageLoader that MainApplication.initImageLoader sets up.
 * type: 0 封面/缩略图, 1 圆形头像, 2 圆形头像(刚修改过的, 不走缓存), 3 礼物图片.
 */
public class PicassoUtils {

    /**
     * Full URLs and local URIs are used as they are; a server path is put after the API host.
     */
    private static String getUrl(String url) {
        // Null, empty and any string with a scheme separator pass through unchanged; e.g.
        // "/img/a.jpg" becomes the host followed by "img/a.jpg".
        if (url == null || url.length() == 0 || url.contains("://")) {
            return url;
        }
        // Only one leading slash is removed.
        if (url.startsWith("/")) {
            url = url.substring(1);
        }
        return BaseApiBean.GetBaseHost() + url;
    }

    private static DisplayImageOptions getOptions(int type, int resId) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY)
                .cacheInMemory(type != 2).cacheOnDisk(type != 2).considerExifParams(true);
        if (type == 1 || type == 2) {
            builder.displayer(new CircleBitmapDisplayer());
        }
        if (type == 3) {
            // 礼物图片带透明通道
            builder.bitmapConfig(Bitmap.Config.ARGB_8888);
        }
        // Without a placeholder, a transparent color is shown while loading, for an empty URL and
        // on failure, so a reused ImageView does not keep its previous picture.
        if (resId != 0) {
            builder.showImageOnLoading(resId).showImageForEmptyUri(resId).showImageOnFail(resId);
        } else {
            builder.showImageOnLoading(android.R.color.transparent)
                    .showImageForEmptyUri(android.R.color.transparent)
                    .showImageOnFail(android.R.color.transparent);
        }
        return builder.build();
    }

    /**
     * 只下载到缓存, 不显示 (礼物图标预加载)
     */
    public static void displayImage(String url) {
        // Uses the type 3 options, so the caches are filled with an ARGB_8888 decode.
        ImageLoader.getInstance().loadImage(getUrl(url), getOptions(3, 0), null);
    }

    /**
     * 显示本地资源图片
     */
    public static void displayImage(int resId, ImageView imageView) {
        imageView.setImageResource(resId);
    }

    public static void displayImage(String url, ImageView imageView, int type) {
        displayImage(url, imageView, type, 0);
    }

    /**
     * @param resId 加载中、地址为空和加载失败时显示的图片
     */
    public static void displayImage(String url, ImageView imageView, int type, int resId) {
        ImageLoader.getInstance().displayImage(getUrl(url), imageView, getOptions(type, resId));
    }

    /**
     * 热门大图
     */
    public static void displayHotImage(String url, ImageView imageView) {
        displayImage(url, imageView, 0, 0);
    }
}
