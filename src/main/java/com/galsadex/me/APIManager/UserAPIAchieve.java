/*
 * Sends user-related requests: it fetches a user's info, uploads an avatar, and adds, cancels or
 * checks chat permission for a user in a live room. Each method builds its URL from UserApiBean or
 * LiveApiBean, attaches a JsonParser callback that writes the reply into a static field, calls
 * send and returns that field. SetHead and the three chat-permission methods share one msg1 field,
 * so one method can return a reply written for another. In each of them "-1000" marks a transport
 * error.
 */
package com.galsadex.me.APIManager;

import android.os.Environment;

import com.galsadex.me.MainApplication;
import com.galsadex.me.bean.UserBean;
import com.galsadex.me.bean.UserEntity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;
import com.torrevan.framework.http.callback.HttpRequestCallBack;
import com.torrevan.framework.http.parser.impl.JsonParser;
import com.torrevan.framework.http.request.HttpRequestParams;
import com.torrevan.framework.http.response.HttpResponseInfo;

import java.io.File;

/**
 * 实现用户API接口类
 * */
public class UserAPIAchieve {

	
	/**
	 * Written by GetUserInfo's callback: the data on code 0, and null for any other code. A
	 * transport error also sets it to null.
	 */
	static UserEntity userinfo = null;
	/**
	 * 根据用户id获得用户信息
	 * */
	public static UserEntity GetUserInfo(String userid)
	{
		HttpRequest.HttpMethod methed = HttpRequest.HttpMethod.GET;
		// Sends the logged-in phone number and captcha from MainApplication together with the id
		// of the user being looked up.
		String url = UserApiBean.requestUserInfo(MainApplication.IPhone, MainApplication.Captcha, userid);
		HttpRequestCallBack<UserBean> callBack = new HttpRequestCallBack<UserBean>(new JsonParser(), UserBean.class) {

			@Override
			protected void handleResult(HttpResponseInfo<UserBean> responseInfo) {
				UserBean b = responseInfo.result;
				int code = b.getCode();
				b.getDescription();
				if (code == 0) // 成功
				{
					userinfo = b.getData();
				} else if (code == 1004) {
					userinfo = null;
				} else {
					userinfo = null;
				}
			}

			@Override
			protected void handleError(HttpException error, String msg) {
				userinfo = null;
			}
		};
		HttpRequestParams param = new HttpRequestParams(methed, url, callBack);
		com.torrevan.framework.http.request.HttpRequest.send(param);
		// This returns userinfo as it stands here. It may still hold an earlier call's result,
		// possibly for another user id.
		return userinfo;
		
	}
	/**
	 * Holds the last reply text for SetHead, addChatAuth, cancleChatAuth and chechChatAuth, or
	 * "-1000" after a transport error. It starts as "" and is not reset before a request.
	 */
	static String msg1 = "";
	/**
	 * 上传用户头像
	 * */
	public static String SetHead()
	{
		// POST is used because the avatar goes into the body as a file part.
		HttpRequest.HttpMethod methed = HttpRequest.HttpMethod.POST;
		String url = UserApiBean.updateAvatar();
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
		// Uploads whatever file sits at me/head.jpg under external storage when the request is
		// built.
		param.addBodyParameter("avatar", new File((Environment.getExternalStorageDirectory()), "me/" + "head.jpg"));
		param.addBodyParameter("captcha", MainApplication.Captcha);
		com.torrevan.framework.http.request.HttpRequest.send(param);
		// Returns msg1 as it reads right after send, so it may hold the reply to a chat-permission
		// call made earlier.
		return msg1;
		
	}
	
	/**
	 * 添加聊天权限
	 * @return
	 */
	public static String addChatAuth(String userId,String liveId)
	{
		HttpRequest.HttpMethod methed = HttpRequest.HttpMethod.GET;
		// The URL comes from LiveApiBean as base +
		// "live/addChatAuth.json?userId=...&liveId=...&platform=Android". It carries no username
		// or captcha.
		String url = LiveApiBean.addChatAuth(userId,liveId);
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
		com.torrevan.framework.http.request.HttpRequest.send(param);
		return msg1;
		
	}
	/**
	 * 取消添加聊天权限
	 * @return
	 */
	public static String cancleChatAuth(String userId,String liveId)
	{
		HttpRequest.HttpMethod methed = HttpRequest.HttpMethod.GET;
		// Same shape as addChatAuth but with cancleChatAuth.json, and the reply goes into the same
		// msg1.
		String url = LiveApiBean.cancleChatAuth(userId,liveId);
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
		com.torrevan.framework.http.request.HttpRequest.send(param);
		return msg1;
		
	}
	/**
	 * 检测聊天权限
	 * @return
	 */
	public static String chechChatAuth(String userId,String liveId)
	{
		HttpRequest.HttpMethod methed = HttpRequest.HttpMethod.GET;
		// Same shape but with chechChatAuth.json. Because msg1 is shared, the returned text may
		// belong to another of these calls.
		String url = LiveApiBean.chechChatAuth(userId,liveId);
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
		com.torrevan.framework.http.request.HttpRequest.send(param);
		return msg1;
		
	}

}
