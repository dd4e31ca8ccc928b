/*
 * Sends chat-administrator and chat-permission requests through HttpUtils.get, using URLs built by
 * ChatApiBean and LiveApiBean. Admin listing, adding and removing report back by posting a Message
 * to the caller's Handler from the success callback. The two chat-permission methods instead write
 * the response body, or -1000 on error, into the shared static msg1. They return whatever msg1
 * holds at the moment they return.
 */
package com.galsadex.android.me.api;

import android.os.Handler;
import android.os.Message;

import com.galsadex.android.me.bean.BaseBean;
import com.galsadex.android.me.bean.ChatAdminBean;
import com.galsadex.android.me.utils.httputil.HttpUtils;
import com.galsadex.android.me.utils.httputil.JsonUtils;
import com.lidroid.xutils.http.client.HttpRequest;

public class ChatApiAchieve {
  /**
   * addChatAuth and cancleChatAuth share this field, and every callback overwrites it. Either
   * method therefore returns the last value written by either one.
   */
  static String msg1 = "";

  /**
   * 获取所有管理员
   * 
   * @param liveId
   * @param handler
   */
  public static void listAdmins(final String liveId,final Handler handler) {

    String requestUrl = ChatApiBean.listAdmins(liveId);
    HttpUtils.get(requestUrl, new HttpUtils.HttpCallback() {

      @Override
      public void onSuccess(String json) {
       
        ChatAdminBean user1 = JsonUtils.deserialize(json, ChatAdminBean.class);
        int code = user1.getCode();
        //两个属性的值（一个是管理员字符串数组，一个是status的值
        Message me = new Message();
        // A nonzero code posts what=4 with the text erro; success posts what=5 with the admin id
        // array. A handler also used for addAdmin or removeAdmin receives what=4 from those too,
        // but with an Integer code, so it can only tell the cases apart by the type of obj.
        if(code !=0){
          me.obj ="erro";
          me.what =4;
          handler.sendMessage(me);
        }else{
          String[] data = user1.getData();
          me.obj =data;
          me.what =5;
          handler.sendMessage(me);
        }
      }
    });
  }

  /**
   * 添加管理员
   * 
   * @param liveId
   * @param userId
   * @param handler
   */
  public static void addAdmin(String liveId, String userId,final Handler handler) {
    String requestUrl = ChatApiBean.addAdmin(liveId, userId);
    HttpUtils.get(requestUrl, new HttpUtils.HttpCallback() {

      @Override
      public void onSuccess(String json) {
        BaseBean user1 = JsonUtils.deserialize(json, BaseBean.class);
        int code = user1.getCode();
        Message me = new Message();
          // The code is boxed and sent whatever its value, with no check here, so the handler
          // decides what counts as success.
          me.obj =code;
          me.what =4;
          handler.sendMessage(me);
      }
    });

  }

  /**
   * 去除管理
   * 
   * @param liveId
   * @param userId
   * @param handler
   */
  public static void removeAdmin(String liveId, String userId,final Handler handler) {
    String requestUrl = ChatApiBean.removeAdmin(liveId, userId);
    HttpUtils.get(requestUrl, new HttpUtils.HttpCallback() {

      @Override
      public void onSuccess(String json) {
        BaseBean user1 = JsonUtils.deserialize(json, BaseBean.class);
        int code = user1.getCode();
        Message me = new Message();
          me.obj =code;
          me.what =4;
          handler.sendMessage(me);
      }
    });
    
  }


  public static String addChatAuth(String userId, String liveId) {
    final HttpRequest.HttpMethod method = HttpRequest.HttpMethod.GET;
    String requestUrl = LiveApiBean.addChatAuth(userId, liveId);
    HttpUtils.get(requestUrl, new HttpUtils.HttpCallback() {


      @Override
      public void onSuccess(String json) {
        msg1 = json;

      }


      @Override
      public void onError(String strMsg) {
        // The parent callback runs first, and then -1000 is stored in place of a response body to
        // mark the failure.
        super.onError(strMsg);
        msg1 = "-1000";
      }

    });
    return msg1;
  }


  public static String cancleChatAuth(String userId, String liveId) {
    final HttpRequest.HttpMethod method = HttpRequest.HttpMethod.GET;
    String requestUrl = LiveApiBean.cancleChatAuth(userId, liveId);
    HttpUtils.get(requestUrl, new HttpUtils.HttpCallback() {

      @Override
      public void onSuccess(String json) {
        msg1 = json;
      }


      @Override
      public void onError(String strMsg) {
        super.onError(strMsg);
        msg1 = "-1000";
      }

    });
    return msg1;
  }


}
