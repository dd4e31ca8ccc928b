/*
 * Registers the app with the WeChat open SDK each time this receiver gets a broadcast, creating a
 * new IWXAPI instance for the given context.
 */
package com.galsadex.me.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {

	public AppRegister() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		IWXAPI api = WXAPIFactory.createWXAPI(context, null);
		api.registerApp("YOUR_WECHAT_APP_ID");

	}
}
