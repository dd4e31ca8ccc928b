/*
 * Builds red-envelope URLs. sendRedEnvelop carries the sender, live id, money and count;
 * grabRedEnvelop carries the user and envelope id. GetUrl wraps host, redEnvelop segment, query
 * and platform=Android together in StringUtils.ChangeUrl.
 */
package com.galsadex.android.me.api;

import com.galsadex.android.me.utils.publics.StringUtils;

/*
 * 发送红包对应红包服务接口
 */
public class RedEnBean extends BaseApiBean {

  private static String GetUrl(String APIMethodName, String Param) {
    return StringUtils.ChangeUrl(BaseApiBean.GetBaseHost() + APIType_red + "/" + APIMethodName + "?"
        + Param + "&platform=Android");
  }

  public static String sendRedEnvelop(String userId, String liveId, int money, int count) {
    // Money and count are ints, so sendRedEnvelop("3", "8", 100, 5) yields
    // userId=3&liveId=8&money=100&count=5.
    String requstStr =
        "userId=" + userId + "&liveId=" + liveId + "&money=" + money + "&count=" + count;
    return GetUrl("sendRedEnvelop.json", requstStr);

  }

  public static String grabRedEnvelop(String userId, String redEnvelopId) {
    String requstStr = "userId=" + userId + "&redEnvelopId=" + redEnvelopId;
    return GetUrl("grabRedEnvelop.json", requstStr);

  }
}
