/*
 * Builds a query-string fragment of the form DeviceId=...&MODEL=...&BRAND=...&width=...&heigth=...
 * and, as a side effect, stores each value in BaseInfo.
 */
package com.galsadex.android.me.utils.publics;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.galsadex.android.me.constant.BaseInfo;

public class GetIphoneInfoUtil {
	private static String imei;
	private static String mtype;
	private static String mtyb;
	public static String GetIphoneInfo(Context context){
		return getInfo(context)+"&"+getHeightAndWidth(context);
	}
	private static String getInfo(Context context) {  
		  TelephonyManager mTm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE); 
		  // When getDeviceId returns null, a fixed placeholder is used instead, so the string
		  // never contains null.
		  imei = mTm.getDeviceId()==null?"0000000000000000":mTm.getDeviceId();  //IMEI
		  mtype = Build.MODEL; // 手机型号
		  mtyb = Build.BRAND;//手机品牌
		BaseInfo.MODEL=mtype;
		BaseInfo.BRAND=mtyb;
		BaseInfo.DeviceId=imei;
		  return "DeviceId="+imei+"&MODEL="+mtype+"&BRAND="+mtyb;
	}
	
	private static String getHeightAndWidth(Context context){
		  // The context must be an Activity, or the cast throws ClassCastException. Width and
		  // height are read from the default display.
		  Activity activity = (Activity) context;
		  int width =activity.getWindowManager().getDefaultDisplay().getWidth();
		  int heigth =activity.getWindowManager().getDefaultDisplay().getHeight();
		  BaseInfo.SCREEN_HEIGHT=heigth;
		  BaseInfo.SCREEN_WIDTH=width;
		  return "width="+width+"&heigth="+heigth;
	}
}
