package com.galsadex.android.me.server;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galsadex.android.me.bean.evenbus.FaterCodeBean;
import com.galsadex.android.me.constant.BaseInfo;

import de.greenrobot.event.EventBus;

/**
 * 网络状态监听. MainApplication registers it for connectivity changes. It keeps
 * BaseInfo.ISNETCONTEXT up to date and tells the open screens (BaseActivity) about a switch to
 * mobile data (-5003) or the loss of the network (-5005).
 */
public class NetReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            BaseInfo.ISNETCONTEXT = true;
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                // 切换为移动网络
                EventBus.getDefault().post(new FaterCodeBean(-5003));
            }
        } else {
            BaseInfo.ISNETCONTEXT = false;
            // 当前无网络
            EventBus.getDefault().post(new FaterCodeBean(-5005));
        }
    }
}
