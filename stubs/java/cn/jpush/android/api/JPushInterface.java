// Stand-in for the JPush SDK (not served by a registry): no push service, so every call does nothing.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void setAliasAndTags(Context context, String alias, Set<String> tags) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void resumePush(Context context) {
    }

    public static void stopPush(Context context) {
    }

    public static void clearLocalNotifications(Context context) {
    }
}
