/*
 * Reads the last known position, trying the GPS provider first and the network provider when GPS
 * has none, and stores longitude and latitude in BaseInfo. It does not request fresh location
 * updates.
 */
package com.galsadex.android.me.utils.publics;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.galsadex.android.me.MainApplication;
import com.galsadex.android.me.constant.BaseInfo;

public class GetLocationUtil {
	static LocationManager locationManager;

	public static  void GetGPS(){
		LocationManager locationManager = (LocationManager) MainApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
        // 获取所有可用的位置提供器
        locationManager.getProviders(true);
        boolean loc_user_gps=false;
        Location location = null;
        if (locationManager != null) {
            try{
            	if (!loc_user_gps) {
                    location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                }
                 // The network provider is asked only when GPS gave no location. An exception from
                 // either lookup shows a failure toast and leaves location null.
                 if (location == null) {
                	// GPS不能定位，使用网络
                    location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
                   
            }catch(Exception e){
            	MyToastUtils.showToast(MainApplication.getInstance(), "定位失败");
            }
        	
        }
        if(location!=null){
        	BaseInfo.longitude=location.getLongitude();
        	BaseInfo.latitude=location.getLatitude();
        }else{
        	// Without any location, both coordinates are set to 0.0, replacing any earlier values.
        	BaseInfo.longitude=0.0;
        	BaseInfo.latitude=0.0;
        }
        
	}
	
	
	

}
