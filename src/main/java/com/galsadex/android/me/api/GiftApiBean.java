/*
 * Builds gift URLs under the gift path using two GetUrl overloads. The parameterless overload
 * passes its result through StringUtils.ChangeUrl; the overload with a query does not.
 */
package com.galsadex.android.me.api;

import com.galsadex.android.me.utils.publics.StringUtils;

public class GiftApiBean extends BaseApiBean {

  private static String GetUrl(String APIMethodName) {
    // With no parameters, the query starts ?&platform=Android, leaving an empty first pair.
    return StringUtils.ChangeUrl(BaseApiBean.GetBaseHost() + APIType_gift + "/" + APIMethodName
        + "?&platform=Android");
  }

  private static String GetUrl(String APIMethodName, String Param) {

    return BaseApiBean.GetBaseHost() + APIType_gift + "/" + APIMethodName + "?" + Param
        + "&platform=Android";
  }

  public static String requstGiftList() {
    return GetUrl("requestGiftList.json");
  }

  public static String sendGiftDetail(String fromUserId, String toUserId, String liveId,
      String giftId, String count) {
    // The ids and count are inserted as given, without encoding.
    String msg =
        "fromUserId=" + fromUserId + "&toUserId=" + toUserId + "&liveId=" + liveId + "&giftId="
            + giftId + "&count=" + count;
    return GetUrl("sendGiftDetail.json", msg);

  }

}
