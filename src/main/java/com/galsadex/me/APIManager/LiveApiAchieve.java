/*
 * Starts and stops a live broadcast for the session user identified by MainApplication.IPhone and
 * Captcha. StartLive sends its request and returns the static sb, which its result callback fills
 * with the parsed response. stopLive sends its request and gives the caller nothing back.
 */
package com.galsadex.me.APIManager;

import com.galsadex.me.MainApplication;
import com.galsadex.me.bean.BaseBean;
import com.galsadex.me.bean.StartLiveBean;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;
import com.torrevan.framework.http.callback.HttpRequestCallBack;
import com.torrevan.framework.http.parser.impl.JsonParser;
import com.torrevan.framework.http.request.HttpRequestParams;
import com.torrevan.framework.http.response.HttpResponseInfo;

/*
 * 直播相关接口的网络请求实现
 */
public class LiveApiAchieve {
	static String rtmp = "";
	/**
	 * Written only by StartLive's result callback. An error leaves the earlier bean in place, so
	 * StartLive can return a bean from a previous start, or null if no start has succeeded.
	 */
	static StartLiveBean sb = null;

	/**
	 * @Description: 开始直播
	 * @param RoomName
	 *            房间名
	 * @param ChatRoomAddr
	 *            聊天室地址
	 * @param Tag
	 *            标签
	 * @return 返回类型：开始直播返回的数据
	 */
	public static StartLiveBean StartLive(String RoomName, String ChatRoomAddr,
			String Tag) {
		HttpRequest.HttpMethod requestMethod = HttpRequest.HttpMethod.GET;
		String requestUrl = LiveApiBean.startLive(MainApplication.IPhone,
				MainApplication.Captcha, RoomName, Tag, ChatRoomAddr);
		HttpRequestCallBack<StartLiveBean> requestCallBack = new HttpRequestCallBack<StartLiveBean>(
				new JsonParser(), StartLiveBean.class) {
			@Override
			protected void handleResult(
					HttpResponseInfo<StartLiveBean> response) {
				// Stored without checking its code, so the caller gets the whole bean and must
				// inspect the status itself.
				sb = response.result;
			}

			// Does nothing, so sb keeps whatever it held before.
			protected void handleError(HttpException exception, String message) {
			}
		};
		HttpRequestParams params = new HttpRequestParams(requestMethod,
				requestUrl, requestCallBack);
		com.torrevan.framework.http.request.HttpRequest.send(params);
		// Returns sb as it stands when send returns.
		return sb;
	}

	/**
	 * @Description: 结束直播
	 * @param liveid 直播ID
	 * @return 无返回类型
	 */
	public static void stopLive(String liveid) {
		HttpRequest.HttpMethod requestMethod = HttpRequest.HttpMethod.GET;
		String requestUrl = LiveApiBean.stopLive(MainApplication.IPhone,
				MainApplication.Captcha, liveid);
		HttpRequestCallBack<BaseBean> requestCallBack = new HttpRequestCallBack<BaseBean>(
				new JsonParser(), BaseBean.class) {
			@Override
			protected void handleResult(
					HttpResponseInfo<BaseBean> response) {
				BaseBean user = response.result;
				// The code and description are read but not kept, so no outcome reaches the
				// caller.
				user.getCode();
				user.getDescription();
			}

			protected void handleError(HttpException exception, String message) {

			}
		};
		HttpRequestParams params = new HttpRequestParams(requestMethod,
				requestUrl, requestCallBack);
		com.torrevan.framework.http.request.HttpRequest.send(params);
	}
}
