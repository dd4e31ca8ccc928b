/*
 * Application subclass that sets up process-wide services at startup and holds state shared across
 * screens. onCreate sets up app configuration, logging, a connectivity receiver, a single-thread
 * gift executor, push messaging, the image loader and an optional native library. It publishes the
 * instance and the application context through static getters. Static fields carry lists and flags
 * shared between activities, and a static activity list lets every registered screen be finished
 * at once. A lazily built Volley queue serves network requests, and instance fields store media
 * playback settings, including per-URL resume times kept as single-entry maps.
 */
package com.galsadex.android.me;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import cn.valrerex.sdk.common.ValreRexApplication;
import cn.jpush.android.api.JPushInterface;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.Volley;
import com.galdeza.libs.util.Config;
import com.galsadex.android.me.bean.GiftInfoBean;
import com.galsadex.android.me.bean.RedPaBean;
import com.galsadex.android.me.bean.UserEntity;
import com.galsadex.android.me.server.NetReceiver;
import com.galsadex.android.me.ui.base.BaseActivity;
import com.galsadex.android.me.utils.publics.LogUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MainApplication extends ValreRexApplication {
    public static final Boolean IS_DEBUG = false;
    public static int NEW_VERSION = 1;
    public static Bitmap Advert = null;
    /**
     * Resolved once when the class loads, before onCreate runs.
     */
    public static final String SD_ROOT = Environment.getExternalStorageDirectory().getPath();
    /**
     * Starting value only; onCreate replaces it with the app's private databases directory.
     */
    public static String DB_ROOT = SD_ROOT + "me";
    public static String SeeGiftListUserId = "";
    public static boolean Islive = false;
    public static List<UserEntity> MyGiftlist;
    /**
     * Only this list is created eagerly; MyGiftlist and OtherGiftlist start null.
     */
    public static List<UserEntity> MyAttentUsers = new ArrayList<>();
    public static List<UserEntity> OtherGiftlist;
    public static long appOnlineStart = 0L;
    public static Long MyGiftTime;
    public static Long OtherGiftTime;
    public static boolean appOnline = false;
    public static int userID = 0;
    /**
     * Null until onCreate creates it.
     */
    public static ExecutorService SendGiftPool;
    public static List<GiftInfoBean> gifts;
    public static List<RedPaBean> RDPIDS;
    public static final int ToastTime = 2000;
    public static Bundle SeeLiveBundle;
    public static String mediaRef = "index";
    private static final String TAG = "ME+";

    /**
     * Application context set in onCreate; getContext returns null before then.
     */
    private static Context context;

    /**
     * Holds a strong reference to each registered activity until removeActivity is called with it.
     */
    private static List<BaseActivity> listActivitie = new ArrayList<BaseActivity>();


    public static Context getContext() {
        return context;
    }

    /**
     * Set in onCreate, so getInstance returns null if it is called earlier.
     */
    private static MainApplication mInstance;
    private RequestQueue mRequestQueue;
    /**
     * Registered in onCreate for connectivity broadcasts and never unregistered by this class.
     */
    NetReceiver mReceiver = new NetReceiver();
    IntentFilter mFilter = new IntentFilter();

    public static MainApplication getInstance() {
        return mInstance;

    }

    public void onCreate() {
        super.onCreate();
        // Stores the app ID and key in Config, which AuthUtil.auth later reads through
        // Config.getAppId.
        Config.init(this, "YOUR_APP_ID", "YOUR_APP_KEY");
        mInstance = this;
        new LogUtil();
        // IS_DEBUG is false, so this call and the JPush setDebugMode call below turn debug output
        // off.
        LogUtil.SetDEBUG(IS_DEBUG, TAG);
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        // For example, package com.galsadex.android.me gives /data/data/com.galsadex.android.me/databases.
        DB_ROOT = "/data/data" + "/" + getPackageName() + "/databases";
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mReceiver, mFilter);
        context = getApplicationContext();
        // One worker thread, so submitted gift tasks run one at a time in submission order.
        SendGiftPool = Executors.newSingleThreadExecutor();
        gifts = new ArrayList<GiftInfoBean>();
        RDPIDS = new ArrayList<RedPaBean>();
        if (!IS_DEBUG) {
        }
        JPushInterface.setDebugMode(IS_DEBUG); 	//设置日志开关
        JPushInterface.init(this);     		// 初始化 JPush
        initImageLoader(MainApplication.this);



        //加载mg20p插件
        try
        {
            // If the native library is absent, the UnsatisfiedLinkError is caught and startup
            // continues without it.
            System.loadLibrary("mg20pbase");
        }catch(UnsatisfiedLinkError e)
        {
        }
    }

    /**
     * Sets the default options for every ImageLoader display call: ARGB_8888 bitmaps scaled
     * exactly to the target, a 100 ms fade-in, memory and disk caching, and EXIF orientation
     * applied. A transparent placeholder is shown while loading, for an empty URI and on failure,
     * and load tasks run first in, first out.
     */
    public static void initImageLoader(Context context) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.ARGB_8888).imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new FadeInBitmapDisplayer(100)).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .showImageOnLoading(android.R.color.transparent)
                .showImageForEmptyUri(android.R.color.transparent)
                .showImageOnFail(android.R.color.transparent)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(options).tasksProcessingOrder(QueueProcessingType.FIFO)
                .build();
        // The shared ImageLoader must be initialized before any image is displayed through it,
        // which is why onCreate calls this at startup.
        ImageLoader.getInstance().init(config);
    }

    /**
     * 添加到activity集合
     */
    public static void addActivity(BaseActivity activity) {
        // Duplicates are not checked, so an activity added twice needs two removals.
        listActivitie.add(activity);
    }

    public static void removeActivity(Activity activity) {
        // Removes the first entry equal to the activity; an activity that was never added leaves
        // the list unchanged.
        listActivitie.remove(activity);
    }

    /**
     * 结束所有Activity
     */
    public static void finishActivity() {

        // Walks from the newest entry down to index 0, so if finishing removes an activity from
        // this list, the entries still to visit keep their indices; finish only asks each activity
        // to close and does not clear the list.
        for (int i = listActivitie.size() - 1; i >= 0; i--) {
            listActivitie.get(i).finish();
        }
    }

    public static void degugFinishActivity() {
        // Same backward walk as finishActivity.
        for (int i = listActivitie.size() - 1; i >= 0; i--) {
            listActivitie.get(i).finish();
        }
    }

    /**
     * Volley can cancel queued requests by tag; for example, a tag of "" becomes "ME+".
     */
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // set the default tag if tag is empty
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        VolleyLog.d("Adding request to queue: %s", req.getUrl());
        getRequestQueue().add(req);
    }

    /**
     * Unlike the tagged overload, this one does not log the URL.
     */
    public <T> void addToRequestQueue(Request<T> req) {
        // use the default tag
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // Built once, on first use, from the application context, so the queue is tied to the
            // process rather than to one screen.
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public void setVideoADList(String adList) {
        mVideoADList = adList;
    }

    private String mVideoADList;

    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so classes in secondary dex files can be loaded
        // by the time startup code needs them.
        MultiDex.install(this);
    }

    /**
     * 设置应用的断点时间
     */
    public void setBreakPointTime(String UrlName, int breakPointTime) {
        // With a null list, nothing is stored.
        if (breakPointList != null) {
            // Matches are collected first and removed after the loop, because removing from
            // breakPointList while iterating over it would throw ConcurrentModificationException.
            List<Map<String, Integer>> list = new ArrayList<>();
            for (Map<String, Integer> m : breakPointList) {
                Set<String> keyset = m.keySet();
                for (String key : keyset) {
                    if (key.equals(UrlName)) {
                        list.add(m);
                    }
                }
            }
            breakPointList.removeAll(list);
            Map<String, Integer> urlMap = new HashMap<>();
            urlMap.put(UrlName, breakPointTime);
            // The URL ends up with one entry at the end of the list; for example, [{a=5},{b=7}]
            // with ("a", 9) becomes [{b=7},{a=9}].
            breakPointList.add(urlMap);
        }
    }

    /**
     * Every numeric playback setting below starts at 0 except logcatFlag, which starts at 1; the
     * setters store any value given.
     */
    private int videoRenderID = 0;
    private int audioRenderID = 0;

    private int curFPSFlg = 0;
    private int ccFlg = 0;
    private int localCache = 0;
    private int localCacheTimeLength = 0;
    private String localCachePath = "";
    private int maxBitrate = 0;
    private int subtlDisMode = 0;
    private int logLevel = 0;
    private int trackBufferTime = 0;
    private float playSpeed = 0;
    private int logcatFlag = 1;
    private int breakPointFlag = 0;
    /**
     * Each element maps a URL name to its stored time; setBreakPointTime drops a whole map when
     * any of its keys matches, so a map holding several keys loses all of them.
     */
    private List<Map<String, Integer>> breakPointList = new ArrayList<>();
    private static final int OUTLOG_CONSOLE = 0;
    private int outLogType = OUTLOG_CONSOLE;
    private String outlogPath = "";

    private int CpuMonitorFlag = 0;

    private String audioRenderType = "OPENSLES";
    private String videoRenderType = "OPENGLES";
    private int videoDecoderType = 0;
    private int audioDecoderType = 0;

    /**
     * Reads the same field as getSubtlDisMode.
     */
    public int getSubtlDisplayMode() {
        return subtlDisMode;
    }

    /**
     * Returns the value from the first map, in list order, that holds UrlName; a null or empty
     * list, or no match, gives 0.
     */
    public int getBreakPointTime(String UrlName) {
        int breakPointTime = 0;
        if (breakPointList != null && breakPointList.size() != 0) {
            for (Map<String, Integer> m : breakPointList) {
                Set<String> keyset = m.keySet();
                for (String key : keyset) {
                    if (key.equals(UrlName)) {
                        // Unboxes the stored Integer, so a null value supplied through
                        // setBreakPointList would throw NullPointerException here.
                        breakPointTime = m.get(key);
                        return breakPointTime;
                    }
                }
            }
        }
        return breakPointTime;
    }

    /**
     * Reads the same field as getBreakPointFlag.
     */
    public int getBreakPointFlg() {
        return breakPointFlag;
    }

    /**
     * Reads the same field as getLocalCache.
     */
    public int getLocalCacheFlg() {
        return localCache;
    }

    public String getAudioRenderType() {
        return audioRenderType;
    }

    public int getAudioDecoderType() {
        return audioDecoderType;
    }

    public void setAudioDecoderType(int value) {
        audioDecoderType = value;
    }

    public String getVideoRenderType() {
        return videoRenderType;
    }

    public int getVideoDecoderType() {
        return videoDecoderType;
    }

    public void setVideoDecoderType(int value) {
        videoDecoderType = value;
    }

    public int getVideoRenderID() {
        return videoRenderID;
    }

    public void setVideoRenderID(int videoRenderID) {
        this.videoRenderID = videoRenderID;
    }

    public int getAudioRenderID() {
        return audioRenderID;
    }

    public void setAudioRenderID(int audioRenderID) {
        this.audioRenderID = audioRenderID;
    }

    public void setCurFPS(int value) {
        curFPSFlg = value;
    }

    public int getCurFPS() {
        return curFPSFlg;
    }

    public void setCCFlg(int value) {
        ccFlg = value;
    }

    public int getCCFlg() {
        return ccFlg;
    }

    public void setMaximumBitrate(int value) {
        maxBitrate = value;
    }

    public int getMaximumBitrate() {
        return maxBitrate;
    }

    public void setOutlogType(int value) {
        outLogType = value;
    }

    /**
     * OUTLOG_CONSOLE until setOutlogType changes it.
     */
    public int getOutlogType() {
        return outLogType;
    }

    public int getLocalCache() {
        return localCache;
    }

    public void setLocalCache(int localCache) {
        this.localCache = localCache;
    }

    public int getLocalCacheTimeLength() {
        return localCacheTimeLength;
    }

    public void setLocalCacheTimeLength(int localCacheTimeLength) {
        this.localCacheTimeLength = localCacheTimeLength;
    }

    public String getLocalCachePath() {
        return localCachePath;
    }

    public void setLocalCachePath(String localCachePath) {
        this.localCachePath = localCachePath;
    }

    public int getSubtlDisMode() {
        return subtlDisMode;
    }

    public void setSubtlDisMode(int subtlDisMode) {
        this.subtlDisMode = subtlDisMode;
    }

    public int getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    public int getTrackBufferTime() {
        return trackBufferTime;
    }

    public void setTrackBufferTime(int trackBufferTime) {
        this.trackBufferTime = trackBufferTime;
    }

    /**
     * Starts at 0 until setPlaySpeed is called.
     */
    public float getPlaySpeed() {
        return playSpeed;
    }

    public void setPlaySpeed(float playSpeed) {
        this.playSpeed = playSpeed;
    }

    public int getLogcatFlag() {
        return logcatFlag;
    }

    public void setLogcatFlag(int logcatFlag) {
        this.logcatFlag = logcatFlag;
    }

    public int getBreakPointFlag() {
        return breakPointFlag;
    }

    public void setBreakPointFlag(int breakPointFlag) {
        this.breakPointFlag = breakPointFlag;
    }

    /**
     * Returns the live list rather than a copy, so changes the caller makes affect
     * getBreakPointTime and setBreakPointTime.
     */
    public List<Map<String, Integer>> getBreakPointList() {
        return breakPointList;
    }

    /**
     * Replaces the list entirely; passing null makes setBreakPointTime do nothing and
     * getBreakPointTime return 0.
     */
    public void setBreakPointList(List<Map<String, Integer>> breakPointList) {
        this.breakPointList = breakPointList;
    }

    public void setOutlogPath(String value) {
        outlogPath = value;
    }

    public String getOutlogPath() {
        return outlogPath;
    }

    public void setCpuMonitor(int CpuMonitorFlg) {
        CpuMonitorFlag = CpuMonitorFlg;
    }

    public int getCpuMonitor() {
        return CpuMonitorFlag;
    }
}
