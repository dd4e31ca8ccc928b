/*
 * Holds the SDK and event code constants used by the probe code, plus process-wide state set by
 * init: app ID, signing key, app version and the Application context. init must run before the
 * HTTP and probe helpers, which read the context and key through the getters. The string getters
 * turn unset values into empty strings, but getContext returns null until init has run.
 */
package com.galdeza.libs.util;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.galdeza.libs.util.auth.AuthUtil;

public class Config {

    /* 支持sdk,模块类型定义*/
    public static final String SDK_PLAYER = "2001";        //播放sdk
    public static final String SDK_PLAYER_UI = "2002";     //播放UIsdk
    public static final String SDK_STREAM = "2003";        //流服务sdk
    public static final String SDK_CHAT = "2004";          //聊天sdk
    public static final String SDK_USER = "2005";          //用户sdk
    public static final String SDK_PROBE = "2006";          //统计sdk

    /*版本定义*/
    public static final String SDK_PLAYER_VERSION = "1.3";
    public static final String SDK_PLAYER_UI_VERSION = "1.0";
    public static final String SDK_STREAM_VERSION = "1.1";
    public static final String SDK_CHAT_VERSION = "1.2";
    public static final String SDK_USER_VERSION = "1.0";
    public static final String SDK_PROBE_VERSION = "1.0";

    /* 事件类型定义*/
    public static final String EVENT_EXCEPTION = "1000";        //用于记录导致播放器崩溃异常信息
    public static final String EVENT_PLAY_TIME = "1001";        //用于记录点播播放完成时调用
    public static final String EVENT_START = "1300";     		//用于记录app 进入前台
    public static final String EVENT_EXIT = "1311";          	//用于记录app 进入后台
    public static final String EVENT_PLAYER = "1400";          	//用于新播放器播放相关
    public static final String EVENT_PLAYER_UI = "1500";        //用于播放器ui相关统计
    public static final String EVENT_STREAM = "1600";          	//用于流相关统计
    public static final String EVENT_CHAT = "1700";     		//用于聊天相关统计

    /*存储在sp中相关数据统计键值*/
    public static final String PROBE_SP_TAG = "galdeza_probe_event";

    /*objId 字段 类型定义（目前对vod|vid,live|cid）*/
    public static final String TYPE_VOD = "vod";
    public static final String TYPE_LIVE = "live";
    public static final String TYPE_VID = "vid";
    public static final String TYPE_CID = "cid";

    public static final String TYPE_PLAY_RATE_1 = "1";
    public static final String TYPE_PLAY_RATE_2 = "2";
    public static final String TYPE_PLAY_RATE_3 = "3";
    public static final String TYPE_PLAY_RATE_4 = "4";

    private static String appId;

    private static String spKey;

    private static String appVersion;

    private static AppLifecycleTracker lifecycle;

    /**
     * Stores the application context rather than the passed one, so the reference outlives any
     * single activity. The lifecycle tracker is registered on that Application so foreground and
     * background changes are counted from this point on.
     */
    public static void init(Context context, String appId, String spKey) {
        Config.appId = appId;
        Config.spKey = spKey;
        lifecycle = new AppLifecycleTracker();
        Config.context = (Application) context.getApplicationContext();
        Config.context.registerActivityLifecycleCallbacks(lifecycle);
        try {
            // A failed lookup is only logged. appVersion then stays null, and getAppVersion
            // returns an empty string, which ends up in the probes' plat field.
            appVersion = getContext().getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            Log.e("Config", "error ", e);
        }
        AuthUtil.auth();
    }

    /**
     * Assigned only in init. The probe senders in ProbeUtil check it for null and skip sending
     * before then.
     */
    private static Application context;

    public static String getAppId() {
        return appId == null ? "" : appId;
    }

    public static String getSpKey() {
        return spKey == null ? "" : spKey;
    }

    public static String getAppVersion() {
        return appVersion == null ? "" : appVersion;
    }

    public static Context getContext() {
        return context;
    }

}
