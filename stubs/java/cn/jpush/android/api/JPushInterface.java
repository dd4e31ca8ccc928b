// Stand-in for the JPush SDK (not served by a registry): no push service; it keeps its settings
// and the alias the app sets (getAlias, for tests).
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {

    private static boolean debugMode;
    private static boolean initialized;
    private static boolean stopped;
    private static String alias;
    private static Set<String> tags;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        initialized = true;
    }

    public static void setAliasAndTags(Context context, String newAlias, Set<String> newTags) {
        alias = newAlias;
        tags = newTags;
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void resumePush(Context context) {
        stopped = false;
    }

    public static void stopPush(Context context) {
        stopped = true;
    }

    public static void clearLocalNotifications(Context context) {
    }

    /** The alias last set by the app (stand-in only). */
    public static String getAlias() {
        return alias;
    }
}
