// Stand-in for xUtils 2 (not served by a registry): BitmapUtils(Context) only; the code constructs it and never calls it.
package com.lidroid.xutils;

import android.content.Context;

public class BitmapUtils {
    private final Context context;

    public BitmapUtils(Context context) {
        this.context = context;
    }
}
