/*
 * Builds URLs for endpoints that sit directly under the host with no group segment. GetUrl passes
 * host + endpoint name through StringUtils.ChangeUrl. Each public method then appends its query
 * outside that call, so the query never goes through ChangeUrl.
 */
package com.galsadex.android.me.api;

import com.galsadex.android.me.utils.publics.StringUtils;

public class TotalApiBean extends BaseApiBean {

  private static String GetUrl(String APIMethodName) {

    return StringUtils.ChangeUrl(BaseApiBean.GetBaseHost() + APIMethodName);
  }

  public static String requestAppInfo(String model, String brand, String deviceID, String width,
      String heigth, String appversion, String userId, String msisdn, String platform,
      String otherinfo, String osversion) {
    new BBean(model, brand, deviceID, width, heigth, appversion, userId, msisdn, platform,
        otherinfo, osversion);

    // Pairs are joined with the static and field. Static initializers run before the class's first
    // static method call, so and already holds & here. Each value goes in raw, giving
    // ?model=X&brand=Y ... &osversion=Z. The only platform pair is the caller's platform argument,
    // not a fixed Android value.
    String Str =
        GetUrl("requestAppInfo.json") + "?model=" + model + and + "brand=" + brand + and
            + "deviceID=" + deviceID + and + "width=" + width + and + "heigth=" + heigth + and
            + "appversion=" + appversion + and + "userId=" + userId + and + "msisdn=" + msisdn
            + and + "platform=" + platform + and + "otherinfo=" + otherinfo + and + "osversion="
            + osversion;
    return Str;
  }



  private static String and = "&";

  public static String search(String keyword, int page, int size) {
    // The keyword is inserted as given, without encoding.
    return GetUrl("search.json") + "?keyword=" + keyword + "&page=" + page + "&size=" + size
        + "&platform=Android";
  }

  public static String getAllLevel() {
    return GetUrl("getAllLevel.json") + "?platform=Android";
  }

  public static String getConversionPrice() {
    return GetUrl("getConversionPrice.json") + "?platform=Android";
  }

  public static String meExchangeChina() {
    return GetUrl("meExchangeChina.json") + "?platform=Android";
  }

  public static String feedback() {
    // feedback returns the bare URL with no query at all. getLoopBannerList and the methods after
    // it append ?&platform=Android, whose first pair is empty.
    return GetUrl("feedback");
  }

  public static String getLoopBannerList() {
    return GetUrl("getLoopBannerList") + "?&platform=Android";
  }

  /**
   * 收入栏的说明
   * 
   * @return String
   */
  public static String withdrawExpression() {
    return GetUrl("withdrawExpression") + "?&platform=Android";
  }

  /**
   * 获取广告图
   * 
   * @return String
   */
  public static String getAdvertisement() {
    return GetUrl("getAdvertisement") + "?&platform=Android";
  }

  /**
   * 请求心跳包
   * 
   * @return String
   */
  public static String getHeartbeat() {
    return GetUrl("getHeartbeat") + "?&platform=Android";
  }

}
