/*
 * On any broadcast it starts a service through a new implicit intent with the action
 * "com.example.bootstart.autoBoot", ignoring the received intent's action and extras.
 */
package com.galsadex.me.Jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class OpenIphoneReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent newIntent =  new Intent("com.example.bootstart.autoBoot");
		context.startService(newIntent);
	}

}
