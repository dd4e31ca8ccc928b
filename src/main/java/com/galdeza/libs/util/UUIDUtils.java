package com.galdeza.libs.util;

import android.content.Context;

import java.util.UUID;

public class UUIDUtils {

    /**
     * A new id on every call: 32 hex digits, "_", then the creation time in milliseconds, for
     * example "3f2a..._1700000000123". ProbeUtil reads the time back from the part after "_".
     */
    public static String getUUID(Context context) {
        return UUID.randomUUID().toString().replace("-", "") + "_" + System.currentTimeMillis();
    }
}
