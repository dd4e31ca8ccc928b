package com.galsadex.android.me.ui.activity.pay;

import android.content.Context;

/**
 * After an accepted order: records that the ordered resource is authorised.
 */
public class CmSdkUtil {
	public static void serviceAuth(Context context) {
		context.getSharedPreferences("pay", Context.MODE_PRIVATE).edit().putBoolean(Constant.RESOURCE_ID, true).apply();
	}
}
