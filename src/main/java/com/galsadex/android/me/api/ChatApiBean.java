/*
 * Builds chat-admin URLs under the chat path. Each method adds the current BaseInfo.UserId (sent
 * as username) and BaseInfo.Captcha, both read at call time, plus the live and user ids passed in.
 */
package com.galsadex.android.me.api;

import com.galsadex.android.me.constant.BaseInfo;

public class ChatApiBean extends BaseApiBean {

  private static String GetUrl(String APIMethodName, String Param) {

    // This result is not passed through StringUtils.ChangeUrl. For example, listAdmins("7") yields
    // host + chat/listAdmins.json?username=...&captcha=...&liveId=7&platform=Android.
    return BaseApiBean.GetBaseHost() + APIType_chat + "/" + APIMethodName + "?" + Param + "&platform=Android";
  }

  public static String addAdmin(String liveId, String userId) {
    String requestUrl =
        "username=" + BaseInfo.UserId + "&" + "captcha=" + BaseInfo.Captcha + "&liveId=" + liveId
            + "&userId=" + userId;
    return GetUrl("addAdmin.json", requestUrl);
  }

  public static String removeAdmin(String liveId, String userId) {
    String requestUrl =
        "username=" + BaseInfo.UserId + "&" + "captcha=" + BaseInfo.Captcha + "&liveId=" + liveId
            + "&userId=" + userId;
    return GetUrl("removeAdmin.json", requestUrl);
  }

  public static String listAdmins(String liveId) {
    String requestUrl =
        "username=" + BaseInfo.UserId + "&" + "captcha=" + BaseInfo.Captcha + "&liveId=" + liveId;
    return GetUrl("listAdmins.json", requestUrl);
  }


}
