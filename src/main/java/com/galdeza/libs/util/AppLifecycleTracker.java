/*
 * Detects when the app moves to the foreground and background by counting started minus stopped
 * activities. The first start after a background period records startTime and sends a start probe.
 * When the count falls back to zero, it records stopTime and uploads cached events if authorised,
 * or re-authenticates otherwise. It then sends an exit probe with the foreground time in
 * milliseconds.
 */
package com.galdeza.libs.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.galdeza.libs.util.auth.AuthUtil;

public class AppLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Static, so every tracker instance shares one count and one started flag.
     */
    private static int activityCount;

    private static boolean started = false;
    //app启动时间
    public static long startTime;

    //app退出时间
    public static long stopTime;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // When one activity opens another, the next one starts before the previous one stops. The
        // count therefore stays above zero and no exit/start pair is reported.
        activityCount++;
        if (!started) {
            started = true;
            startTime = System.currentTimeMillis();
            reportAppStart();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        activityCount--;
        if (activityCount == 0) {
            // The started flag makes sure one foreground period produces at most one exit report.
            if (started) {
                started = false;
                stopTime = System.currentTimeMillis();
                reportAppExit(activity);
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    /**
     * App启动的统计
     */
    private void reportAppStart() {
        ProbeUtil.probeApp(Config.SDK_USER, Config.SDK_USER_VERSION, Config.EVENT_START, null, null, null);
    }

    /**
     * App退出的统计
     *
     * @param activity 当前停止的Activity
     */
    private void reportAppExit(final Activity activity) {
        // The cached event string is uploaded only when AuthUtil reports valid authorisation;
        // otherwise it stays cached and a new auth attempt starts. The exit probe below is sent in
        // both cases and carries stopTime minus startTime, for example "65000" after 65 seconds in
        // front.
        if (AuthUtil.isValid()) {
            //app已经授权，可以上报了
            SharedPreferencesHelper preferences = SharedPreferencesHelper.getInstance(activity);
            String value = preferences.getValue(Config.PROBE_SP_TAG);
            if (!TextUtils.isEmpty(value)) {
                //有缓存的自定义声明信息，需要上报
                ProbeUtil.reportCachedEvents(value);
            }
        } else {
            //未授权，重新校验一次
            AuthUtil.auth();
        }

        //提交app退出的时间
        ProbeUtil.probeApp(Config.SDK_USER, Config.SDK_USER_VERSION, Config.EVENT_EXIT, null, null, (stopTime - startTime) + "");

    }
}
