/*
 * Gathers the device id, model, brand and screen size into one "&"-joined key=value string. It
 * also copies each value into MainApplication static fields as a side effect.
 */
package com.galsadex.me.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.galsadex.me.MainApplication;

/****
 * 
 * 提供手机信息的工具类
 * 
 * **/
public class GetIphoneInfoUtil {
	private static String imei;
	private static String mtype;// 手机型号
	private static String mtyb; // 手机品牌
	
	public static String GetIphoneInfo(Context context){
		// Gives text shaped like "DeviceId=…&MODEL=…&BRAND=…&width=1080&heigth=1920".
		return getInfo(context)+"&"+getHeightAndWidth(context);
		
	}
	private static String  getInfo(Context context) {
		
		TelephonyManager mTm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// A null device id is concatenated as the text "null".
		imei =mTm.getDeviceId();
		mtype = Build.MODEL;//手机型号
		mtyb= Build.BRAND;//手机品牌
		MainApplication.MODEL=mtype;
		MainApplication.BRAND=mtyb;
		MainApplication.DeviceId=imei;
		
		return "DeviceId="+imei+"&MODEL="+mtype+"&BRAND="+mtyb;
		}
	public static String getHeightAndWidth(Context context){
		
		// The context must be an Activity, or this cast throws ClassCastException.
		Activity activity=(Activity)context;
		DisplayMetrics dm = new DisplayMetrics();
	    int width = activity.getWindowManager().getDefaultDisplay().getWidth();
	    int heigth = activity.getWindowManager().getDefaultDisplay().getHeight();
	    MainApplication.SCREEN_HEIGHT=heigth;
	    MainApplication.SCREEN_WIDTH=width;
		return "width="+width+"&heigth="+heigth;
	}
	

    
}
