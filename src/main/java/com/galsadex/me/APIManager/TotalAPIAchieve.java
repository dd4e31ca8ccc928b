/*
 * Sends GET and POST requests for app-wide data through the torrevan HTTP framework and keeps each
 * parsed reply in static state. Exchange values and the heartbeat time go into MainApplication
 * fields, level data goes to LevelCreatBase, and the advertisement result, feedback reply and
 * banner list go into this class's own static fields. Each method builds its URL with
 * TotalApiBean, wraps a JsonParser-backed callback and calls send. A method that returns a value
 * returns the static field as it reads right after send. getHeartbeat is chained from SetAppInfo's
 * callback only after a code-0 reply.
 */
package com.galsadex.me.APIManager;

import android.content.Context;
import android.os.Environment;

import com.galsadex.me.MainApplication;
import com.galsadex.me.bean.BaseBean;
import com.galsadex.me.bean.LevelBean;
import com.galsadex.me.bean.LevelEntity;
import com.galsadex.me.bean.LoopsBean;
import com.galsadex.me.bean.LoopsEntity;
import com.galsadex.me.bean.TotalApiEntity;
import com.galsadex.me.bean.TotalBean;
import com.galsadex.me.utils.GetIphoneInfoUtil;
import com.galsadex.me.utils.LevelCreatBase;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;
import com.torrevan.framework.http.callback.HttpRequestCallBack;
import com.torrevan.framework.http.parser.impl.JsonParser;
import com.torrevan.framework.http.request.HttpRequestParams;
import com.torrevan.framework.http.response.HttpResponseInfo;

import java.io.File;
import java.util.Iterator;
import java.util.List;

/**
 * 实现总API接口
 * */
public class TotalAPIAchieve {

	/**
	 * Written by getAdvertisement's callback: 0 for a code-0 reply, -1 for any other code and
	 * -1000 on a transport error. It starts at 0 and keeps the last written value between calls.
	 */
	private static int result;
	
	/**
	 * Holds the reply text from SetFeedBack, or "-1000" after a transport error, and keeps the
	 * previous call's value until a callback overwrites it.
	 */
	static String msg1 = "";
	/**
	 * 设置用户版本信息
	 * */
	public static void SetAppInfo(Context context)
	{
		// Runs before the URL is built, and the URL reads the MainApplication device fields.
		GetIphoneInfoUtil.GetIphoneInfo(context);
		HttpRequest.HttpMethod methed = HttpRequest.HttpMethod.GET;
		// Only spaces are escaped, as %20, so a model "Mi 9" becomes "Mi%209" while characters
		// such as "&" go out as is. userId, msisdn and osversion are passed empty, platform as
		// "Android" and otherinfo as the package name, and appversion is NEW_VERSION with ".0"
		// appended.
		String url = TotalApiBean.requestAppInfo(MainApplication.MODEL,MainApplication.BRAND, MainApplication.DeviceId, MainApplication.SCREEN_WIDTH + "", MainApplication.SCREEN_HEIGHT + "",
				MainApplication.NEW_VERSION + ".0", "", "", "Android", MainApplication.PACKNAME, "").replaceAll(" ", "%20");
		HttpRequestCallBack<TotalBean> callBack = new HttpRequestCallBack<TotalBean>(new JsonParser(), TotalBean.class) {

			@Override
			protected void handleResult(HttpResponseInfo<TotalBean> responseInfo) {
				TotalBean b = responseInfo.result;
				int code = b.getCode();
				if(code == 0) //成功
				{
					List<TotalApiEntity> lits = b.getList();
					Iterator<TotalApiEntity> it = lits.iterator();
					while (it.hasNext()) {
						TotalApiEntity totalApiEntity = it.next();
						// Only types 2, 3, 6, 7 and 8 are read, each into one MainApplication
						// field. Any other type is skipped, and a later entry of the same type
						// overwrites an earlier one.
						switch (totalApiEntity.getType()) {
						case 2:
							MainApplication.metochina = totalApiEntity.getValue();
							break;
						case 3:
							MainApplication.rmbtochina = totalApiEntity.getValue();
							break;

						case 6:
							MainApplication.chinatome = totalApiEntity.getValue();
							break;
						case 7:
							MainApplication.chinatormb = totalApiEntity.getValue();
							break;
						case 8:
							MainApplication.metormb = totalApiEntity.getValue();
							break;
						}
					}
					// The heartbeat request goes out only after a code-0 app-info reply, once the
					// loop has stored the values; a nonzero code or a transport error sends
					// nothing further.
					getHeartbeat();
				}
			}

			// Transport errors are ignored, so the MainApplication values keep whatever they held
			// before.
			@Override
			protected void handleError(HttpException error, String msg) {
			}
		};
		HttpRequestParams param = new HttpRequestParams(methed, url, callBack);
		com.torrevan.framework.http.request.HttpRequest.send(param);
		
	}

	public static void getHeartbeat() {
		HttpRequest.HttpMethod methed = HttpRequest.HttpMethod.GET;
		String url = TotalApiBean.getHeartbeat();
		HttpRequestCallBack<LoopsBean> callBack = new HttpRequestCallBack<LoopsBean>(new JsonParser(), LoopsBean.class) {

			@Override
			protected void handleResult(HttpResponseInfo<LoopsBean> responseInfo) {
				LoopsBean b = responseInfo.result;
				int code = b.getCode();
				b.getDescription();
				if(code == 0) //成功
				{
					List<LoopsEntity> lits = b.getList();
					// Only the first list entry is used, and its additionData must be a decimal
					// integer string: "30" gives HeartTime 30, anything else makes parseInt throw,
					// and an empty list makes get(0) throw.
					MainApplication.HeartTime =  Integer.parseInt(lits.get(0).getAdditionData());
					
				}
			}

			@Override
			protected void handleError(HttpException error, String msg) {
			}
		};
		HttpRequestParams param = new HttpRequestParams(methed, url, callBack);
		com.torrevan.framework.http.request.HttpRequest.send(param);
		
	}

	/**
	 * 获取广告信息
	 * */
	public static int getAdvertisement()
	{
		HttpRequest.HttpMethod methed = HttpRequest.HttpMethod.GET;
		String url = TotalApiBean.getAdvertisement();
		HttpRequestCallBack<BaseBean> callBack = new HttpRequestCallBack<BaseBean>(new JsonParser(), BaseBean.class) {

			@Override
			protected void handleResult(HttpResponseInfo<BaseBean> responseInfo) {
				BaseBean b = responseInfo.result;
				int code = b.getCode();
				b.getDescription();
				if(code == 0) //成功
				{
					result = 0;
				}else if( code == 1004)
				{
					result = -1;
				}
				else
				{
					result = -1;
				}
			}

			@Override
			protected void handleError(HttpException error, String msg) {
				result = -1000;
			}
		};
		HttpRequestParams param = new HttpRequestParams(methed, url, callBack);
		com.torrevan.framework.http.request.HttpRequest.send(param);
		// Returns result as it reads right after send, which need not be this request's outcome;
		// before any callback has run it is 0.
		return result;
		
	}

	/**
	 * 设置用户反食信息
	 * */
	public static  String SetFeedBack(String msg)
	{
		// POST is used because the body carries a file part along with the text fields.
		HttpRequest.HttpMethod methed = HttpRequest.HttpMethod.POST;
		String url = TotalApiBean.feedback();
		HttpRequestCallBack<String> callBack = new HttpRequestCallBack<String>(new JsonParser(), String.class) {

			@Override
			protected void handleResult(HttpResponseInfo<String> responseInfo) {
				
				msg1 = responseInfo.result;
			}

			@Override
			protected void handleError(HttpException error, String msg) {
				msg1 = "-1000";
			}
		};
		HttpRequestParams param = new HttpRequestParams(methed, url, callBack);
		param.addBodyParameter("username", MainApplication.IPhone);
		// Attaches whatever file sits at me/fankui.jpg under external storage when the request is
		// built; the path is the same on every call.
		param.addBodyParameter("mesFile", new File((Environment.getExternalStorageDirectory()), "me/" + "fankui.jpg"));
		param.addBodyParameter("captcha", MainApplication.Captcha);
		param.addBodyParameter("message", msg);
		com.torrevan.framework.http.request.HttpRequest.send(param);
		// Returns msg1 as it reads right after send, so a caller may see "" or the reply to an
		// earlier feedback call.
		return msg1;
		
	}
	/**
	 * 获取所有等级数据
	 * */
	public static void getAllLevel()
	{
		HttpRequest.HttpMethod methed = HttpRequest.HttpMethod.GET;
		String url = TotalApiBean.getAllLevel();
		HttpRequestCallBack<LevelBean> callBack = new HttpRequestCallBack<LevelBean>(new JsonParser(), LevelBean.class) {

			@Override
			protected void handleResult(HttpResponseInfo<LevelBean> responseInfo) {
				LevelBean b = responseInfo.result;
				int code = b.getCode();
				b.getDescription();
				if(code == 0) //成功
				{
					// The level list reaches LevelCreatBase.SaveLocation only on code 0; nonzero
					// codes and transport errors leave the saved levels untouched.
					List<LevelEntity> levels = b.getList();
					LevelCreatBase lb = new LevelCreatBase();
					lb.SaveLocation(levels);
				}
			}

			@Override
			protected void handleError(HttpException error, String msg) {
			}
		};
		HttpRequestParams param = new HttpRequestParams(methed, url, callBack);
		com.torrevan.framework.http.request.HttpRequest.send(param);
		
	}
	/**
	 * Written by getLoopBannerList's callback: the list on code 0, and null for any other code or
	 * a transport error.
	 */
	static List<LoopsEntity> loops = null;
	/**
	 * 获取轮播图数据
	 * */
	public static List<LoopsEntity> getLoopBannerList()
	{
		HttpRequest.HttpMethod methed = HttpRequest.HttpMethod.GET;
		String url = TotalApiBean.getLoopBannerList();
		HttpRequestCallBack<LoopsBean> callBack = new HttpRequestCallBack<LoopsBean>(new JsonParser(), LoopsBean.class) {

			@Override
			protected void handleResult(HttpResponseInfo<LoopsBean> responseInfo) {
				LoopsBean b = responseInfo.result;
				int code = b.getCode();
				b.getDescription();
				if(code == 0) //成功
				{
					loops = b.getList();
				}else if( code == 1004)
				{
					loops = null;
				}
				else
				{
					loops = null;
				}
			}

			@Override
			protected void handleError(HttpException error, String msg) {
				loops = null;
			}
		};
		HttpRequestParams param = new HttpRequestParams(methed, url, callBack);
		com.torrevan.framework.http.request.HttpRequest.send(param);
		// Like getAdvertisement, this returns loops as it reads right after send, which may be
		// null or the list from an earlier call.
		return loops;
		
	}
	
}
