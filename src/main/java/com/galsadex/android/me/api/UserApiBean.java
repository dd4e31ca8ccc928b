/*
 * Builds URLs for the user group. GetUrl passes host + user/ + endpoint through
 * StringUtils.ChangeUrl. Each public method appends a query ending in platform=Android after that
 * call, so the query itself never goes through ChangeUrl. Values are inserted as given; toByte
 * offers percent-escaping for strings placed inside a query value. updateAvatar, PostupdateInfo
 * and uploadCheckAnchorInfo return the bare endpoint URL with no query.
 */
package com.galsadex.android.me.api;

import com.galsadex.android.me.utils.publics.StringUtils;

import java.util.Map;

public class UserApiBean extends BaseApiBean {

  private static String GetUrl(String APIMethodName) {
    return StringUtils.ChangeUrl(BaseApiBean.GetBaseHost() + APIType_User + "/" + APIMethodName);
  }

  public static String sendsms(String msisdn) {
    return GetUrl("sendsms.json") + "?msisdn=" + msisdn + "&platform=Android";
  }

  /**
   * This overload calls the same sendsms endpoint, adding a third-party key/value pair and profile
   * fields to the phone number.
   */
  public static String sendsms(String msisdn, String key, String value, String avatar,
      String name, String hometown, String sex) {
    return GetUrl("sendsms.json") + "?msisdn=" + msisdn + "&key=" + key + "&value=" + value
        + "&avatar=" + avatar + "&name=" + name + "&hometown=" + hometown + "&sex=" + sex
        + "&platform=Android";
  }

  public static String isLiving(String username) {
    return GetUrl("isLiving.json") + "?username=" + username + "&platform=Android";
  }

  public static String boundingThirdPartAccount(String username, String captcha, String key,
      String value) {
    return GetUrl("boundingThirdPartAccount.json") + "?username=" + username + "&captcha="
        + captcha + "&key=" + key + "&value=" + value + "&platform=Android";
  }

  public static String Login(String msisdn, String captcha) {
    // Login and thridpartLogin send no username, unlike the account calls below that pass username
    // and captcha together.
    return GetUrl("login.json") + "?msisdn=" + msisdn + "&captcha=" + captcha + "&platform=Android";
  }

  public static String thridpartLogin(String key, String value) {
    return GetUrl("thridpartLogin.json") + "?key=" + key + "&value=" + value + "&platform=Android";
  }

  public static String requestThirdParty(String thirdPartyAccount, String captcha, String password,
      String avatar, String name, String sex) {
    return GetUrl("requestThirdParty.json") + "?thirdPartyAccount=" + thirdPartyAccount
        + "&password=" + password + "&avatar=" + avatar + "&name=" + name + "&sex=" + sex
        + "&captcha=" + captcha + "&platform=Android";

  }

  public static String withdraw(String username, String captcha, String money) {
    // withdrawMark is fixed to meWithdrawSuccess; only username, captcha and money vary between
    // calls.
    return GetUrl("withdraw.json") + "?username=" + username + "&captcha=" + captcha + "&money="
        + money + "&withdrawMark=meWithdrawSuccess" + "&platform=Android";
  }

  public static String updateAvatar() {
    return GetUrl("updateAvatar");
  }

  /**
   * 更新个人信息（用户用户空间）
   * 
   * @param username 自己的登录名
   * @param captcha
   * @param msisdn
   * @param parmap 要更新的键值对
   * @return String
   */
  public static String updateInfo(String username, String captcha,String msisdn,
      Map<String, String> parmap) {
    // Each map entry becomes &key=value, in the map's own iteration order. An empty map adds
    // nothing, and keys and values are not escaped. Example: {name=A, sex=1} in that order gives
    // ...&msisdn=M&name=A&sex=1&platform=Android.
    StringBuffer sb = new StringBuffer();
    for (Map.Entry<String, String> entry : parmap.entrySet()) {
      String sin = "&" + entry.getKey() + "=" + entry.getValue();
      sb.append(sin);
    }
    return GetUrl("updateInfo") + "?username=" + username + "&captcha=" + captcha + "&msisdn="
        + msisdn + sb.toString() + "&platform=Android";
  }
  /**
   * Returns the updateInfo endpoint URL with no query attached, unlike updateInfo.
   */
  public static String PostupdateInfo(){
    return GetUrl("updateInfo");
  }

  /*
   * 用于去拼接由于非法字符导致的连接字符串不完整。
   */

  public static String toByte(String str) {
    // % is replaced first, so the % in escapes added by later replacements is not escaped again.
    // ?, | and + are backslash-escaped because replaceAll treats its first argument as a regular
    // expression. A null str throws NullPointerException. Example: a b&c=d becomes a%20b%26c%3Dd.
    return str.replaceAll("%", "%25").replaceAll(" ", "%20").replaceAll("&", "%26").replaceAll(" ", "%20").replaceAll("\\?", "%3F").replaceAll("\\|", "%124").replaceAll("#", "%23").replaceAll("=", "%3D").replaceAll("\\+", "%2B");
  }

  /**
   * 请求用户信息
   * 
   * @param username
   * @param captcha
   * @param userid
   * @return String
   */
  public static String requestUserInfo(String username, String captcha, String userid) {
    // The keys here are username, captcha and lowercase userid, while getCheckAnchorInfo uses
    // userId.
    return GetUrl("requestUserInfo.json") + "?username=" + username + "&captcha=" + captcha
        + "&userid=" + userid + "&platform=Android";
  }

  /**
   * 关注用户接口
   * 
   * @param username
   * @param captcha
   * @param followerid
   * @return String
   */
  public static String dofollow(String username, String captcha, int followerid) {
    // followerid is an int, so dofollow("u", "c", 42) appends followerid=42. cancleFollow builds
    // the same query for its own endpoint.
    return GetUrl("dofollow.json") + "?username=" + username + "&captcha=" + captcha
        + "&followerid=" + followerid + "&platform=Android";
  }

  /**
   * 取消关注用户
   * 
   * @param username
   * @param captcha
   * @param followerid
   * @return String
   */
  public static String cancleFollow(String username, String captcha, int followerid) {
    return GetUrl("cancleFollow.json") + "?username=" + username + "&captcha=" + captcha
        + "&followerid=" + followerid + "&platform=Android";
  }

  /**
   * 关注列表（用户关注的明星）
   * 
   * @param username
   * @param captcha
   * @return String
   */
  public static String getMyFollowerList(String username, String captcha) {
    return GetUrl("getMyFollowerList.json") + "?username=" + username + "&captcha=" + captcha
        + "&platform=Android";
  }

  /**
   * 粉丝列表（明星的粉丝）
   * 
   * @param username
   * @param captcha
   * @return String
   */
  public static String getMyFansList(String username, String captcha) {
    return GetUrl("getMyFansList.json") + "?username=" + username + "&captcha=" + captcha
        + "&platform=Android";
  }

  /**
   * 收礼物列表（明星的木有收到的礼物列表）
   * 
   * @param username
   * @param captcha
   * @return String
   */
  public static String receivedGiftList(String username, String captcha) {
    return GetUrl("receivedGiftList.json") + "?username=" + username + "&captcha=" + captcha
        + "&platform=Android";
  }

  /**
   * 送礼物列表（用户给明星送的列表）
   * 
   * @param username
   * @param captcha
   * @return String
   */
  public static String sentGiftList(String username, String captcha) {
    return GetUrl("sentGiftList.json") + "?username=" + username + "&captcha=" + captcha
        + "&platform=Android";
  }

  /**
   * 账户充值接口。
   * 
   * @param username
   * @param captcha
   * @param money
   * @param mark 这次充值的钱单的编号
   * @return String
   */

  public static String recharge(String username, String captcha, int money, String mark) {
    // money is an int, so recharge("u", "c", 50, "m1") appends
    // username=u&money=50&captcha=c&mark=m1&platform=Android.
    return GetUrl("recharge.json") + "?username=" + username + "&money=" + money + "&captcha="
        + captcha + "&mark=" + mark + "&platform=Android";
  }
  /**
   * 上传认证主播信息
   * @return String
   */
  public static String uploadCheckAnchorInfo(){
    return GetUrl("uploadCheckAnchorInfo.json");
  }
  /**
   * 查看认证主播信息
   * @param userId
   * @param captcha
   * @param page
   * @param size
   * @return String
   */
  public static String getCheckAnchorInfo(String userId,String captcha,Integer page,Integer size){
    // page and size are Integer objects, so a null value is written as the text null rather than
    // throwing.
    return GetUrl("getCheckAnchorInfo.json") + "?userId=" + userId + "&captcha="
        + captcha + "&page=" + page + "&size=" + size + "&platform=Android";
  }
}
