// Stand-in for the ValreRex pay SDK (not served by a registry): the SDK's own preferences.
package cn.valrerex.sdk.common.util;

import android.content.Context;

public class SharedPreferUtil {
    static final String NAME = "valrerex_sdk";

    /** "" when the key is not stored. */
    public static String read(Context context, String key) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, "");
    }
}
