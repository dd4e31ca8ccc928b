package com.torrevan.framework.utils;

import android.util.Log;

/**
 * Debug logging of the HTTP helpers.
 */
public class LogUtils {
    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
