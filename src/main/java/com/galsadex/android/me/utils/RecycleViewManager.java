/*
 * Builds a LinearLayoutManager scrolling in the requested direction.
 */
package com.galsadex.android.me.utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;

public class RecycleViewManager {
     public static LinearLayoutManager manager(Context context, int orientation) {
         final LinearLayoutManager manager = new LinearLayoutManager(context);
         // Only 0 gives vertical; any other value, including negatives, gives horizontal.
         if (orientation == 0) {
             manager.setOrientation(OrientationHelper.VERTICAL);// 设置垂直滚动
         } else {
             manager.setOrientation(OrientationHelper.HORIZONTAL);// 设置水平滚动
         }
         return manager;
    }
 }
