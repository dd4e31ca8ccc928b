/*
 * Reports whether the device has a connected default network, as read from the ConnectivityManager
 * system service.
 */
package com.galdeza.libs.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtil {

    /**
     * True when an active network is connected; false without a context.
     */
    public static boolean checkNetwork(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network yields a null NetworkInfo, read as offline; a network that is still
        // connecting also gives false.
        return info != null && info.isConnected();
    }
}
