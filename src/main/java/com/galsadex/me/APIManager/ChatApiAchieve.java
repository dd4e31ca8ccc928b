/*
 * Sends chat-room administrator requests and reports each outcome to the caller's Handler instead
 * of returning it. Each method builds its URL with ChatApiBean, which adds the session UserId and
 * captcha. It then posts one Message per response: what 4 carries a string, and what 5 carries the
 * admin list as a String array.
 */
package com.galsadex.me.APIManager;

import android.os.Handler;
import android.os.Message;

import com.galsadex.me.bean.BaseBean;
import com.galsadex.me.bean.ChatAdminBean;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;
import com.torrevan.framework.http.callback.HttpRequestCallBack;
import com.torrevan.framework.http.parser.impl.JsonParser;
import com.torrevan.framework.http.request.HttpRequestParams;
import com.torrevan.framework.http.response.HttpResponseInfo;

public class ChatApiAchieve {
	/**
	 * Posts what 5 with the admin id array when the code is 0. A non-zero code and a request error
	 * both post what 4 with the same fixed string, so the handler cannot tell them apart.
	 */
	public static void listAdmins(String liveId,final Handler handle) {
		HttpRequest.HttpMethod requestMethod = HttpRequest.HttpMethod.GET;
		String requestUrl = ChatApiBean.listAdmins(liveId);
		HttpRequestCallBack<ChatAdminBean> requestCallBack = new HttpRequestCallBack<ChatAdminBean>(
				new JsonParser(), ChatAdminBean.class) {
			@Override
			protected void handleResult(
					HttpResponseInfo<ChatAdminBean> response) {
				ChatAdminBean user = response.result;
				// Only the code decides the branch; the description is not read here.
				int code = user.getCode();
				Message me = new Message();
				if (0 != code) {
					String des = "erro";
					me.obj = des;
					me.what = 4;
					handle.sendMessage(me);
				}else{
					String[] data = user.getData();
					me.obj = data;
					me.what = 5;
					handle.sendMessage(me);
				}
			}

			protected void handleError(HttpException exception, String message) {
				
				Message me = new Message();
				me.obj = "erro";
				me.what = 4;
				handle.sendMessage(me);
			}
		};
		HttpRequestParams params = new HttpRequestParams(requestMethod,
				requestUrl, requestCallBack);
		com.torrevan.framework.http.request.HttpRequest.send(params);
	}
	/**
	 * Always posts what 4. On any response code, success included, it carries the server's
	 * description; on a request error it carries the framework's message. The handler has to read
	 * that text to learn the outcome.
	 */
	public static void addAdmin(String liveId,String userId,final Handler handle) {
		HttpRequest.HttpMethod requestMethod = HttpRequest.HttpMethod.GET;
		String requestUrl = ChatApiBean.addAdmin(liveId,userId);
		HttpRequestCallBack<BaseBean> requestCallBack = new HttpRequestCallBack<BaseBean>(
				new JsonParser(), BaseBean.class) {
			@Override
			protected void handleResult(
					HttpResponseInfo<BaseBean> response) {
				BaseBean user = response.result;
				String des = user.getDescription();
				Message me = new Message();
				me.obj = des;
				me.what = 4;
				handle.sendMessage(me);
			}

			protected void handleError(HttpException exception, String message) {
				
				Message me = new Message();
				me.obj = message;
				me.what = 4;
				handle.sendMessage(me);
			}
		};
		HttpRequestParams params = new HttpRequestParams(requestMethod,
				requestUrl, requestCallBack);
		com.torrevan.framework.http.request.HttpRequest.send(params);
	}
	/**
	 * Reports like addAdmin: one what 4 message holding either the server description or the error
	 * message.
	 */
	public static void removeAdmin(String liveId,String userId,final Handler handle) {
		HttpRequest.HttpMethod requestMethod = HttpRequest.HttpMethod.GET;
		String requestUrl = ChatApiBean.removeAdmin(liveId,userId);
		HttpRequestCallBack<BaseBean> requestCallBack = new HttpRequestCallBack<BaseBean>(
				new JsonParser(), BaseBean.class) {
			@Override
			protected void handleResult(
					HttpResponseInfo<BaseBean> response) {
				BaseBean user = response.result;
				String des = user.getDescription();
				Message me = new Message();
				me.obj = des;
				me.what = 4;
				handle.sendMessage(me);
			}

			protected void handleError(HttpException exception, String message) {
				
				Message me = new Message();
				me.obj = message;
				me.what = 4;
				handle.sendMessage(me);
			}
		};
		HttpRequestParams params = new HttpRequestParams(requestMethod,
				requestUrl, requestCallBack);
		com.torrevan.framework.http.request.HttpRequest.send(params);
	}
}
