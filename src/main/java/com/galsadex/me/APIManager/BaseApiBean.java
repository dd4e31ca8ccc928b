/*
 * Supplies the module path segments and the host root that each API bean puts in front of its
 * method names. GetBaseHost chooses the debug or production root from MainApplication.IS_DEBUG on
 * every call and stores it back into Base_HOST.
 */
package com.galsadex.me.APIManager;

import com.galsadex.me.MainApplication;

/**
 * @Title: BaseApiBean.java
 * @Package com.galsadex.me.APIManager
 * 所有APIBean的基类
 */
public class BaseApiBean {
	              //首页，个人中心，我的直播，直播界面
	public final static String APIType_Total = "";
	              //用户api模块
	public final static String APIType_User = "user";
	              //礼物api模块
	public final static String APIType_gift = "gift";
	              //直播api模块
	public final static String APIType_Live = "live";
	              //聊天室api模块
	public final static String APIType_chat = "chat";
	              //红包api模块
	public final static String APIType_red = "redEnvelop";
	
	//根据环境选着不同的请求地址
	public static String Base_HOST = "https://demo.example/api/";
	/**
	 * 得到BaseHost
	 */
	public static String GetBaseHost(){
		
		//根据不同环境来区分请求地址
		if(MainApplication.IS_DEBUG){
			//开发环境
			Base_HOST = "https://demo.example/api/";
		}else{
			//生产环境
			Base_HOST = "https://api.example/";
		}
		// Base_HOST keeps the last root chosen, so code that reads the field directly sees the
		// initial value until GetBaseHost has run.
		return Base_HOST;
	}
	
}
