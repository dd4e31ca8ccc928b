/*
 * Builds GET URLs for the live group. Each public method joins its arguments into a query and
 * hands it to GetUrl with an endpoint name. GetUrl adds the host, the live segment and
 * platform=Android, then passes the whole URL, query included, through StringUtils.ChangeUrl.
 * Values are concatenated raw; only report encodes one. Endpoint names are used exactly as
 * written, some ending in .json and some not. Key spellings (liveId versus liveid) vary between
 * methods, so each must match what its endpoint expects.
 */
package com.galsadex.android.me.api;

import android.net.Uri;

import com.galsadex.android.me.utils.publics.StringUtils;

/**
 * 直播接口类
 */
public class LiveApiBean extends BaseApiBean {

  private static String GetUrl(String APIMethodName, String Param) {
    // Example: GetUrl("share", "username=u&captcha=c&liveId=9") gives host +
    // live/share?username=u&captcha=c&liveId=9&platform=Android before ChangeUrl is applied.
    return StringUtils.ChangeUrl(BaseApiBean.GetBaseHost() + APIType_Live + "/" + APIMethodName
        + "?" + Param + "&platform=Android");
  }

  /**
   * 热门直播列表接口
   * 
   * @param username
   * @param capcha
   * @param page
   * @param size
   * @return String
   */
  public static String requestHotLiveList(String username, String capcha, int page, int size) {
    // Page and size are ints, so requestHotLiveList("u", "c", 2, 20) adds page=2&size=20 to the
    // query.
    String requestStr =
        "username=" + username + "&captcha=" + capcha + "&page=" + page + "&size=" + size;
    return GetUrl("requestHotLiveList", requestStr);
  }

  public static String sendBulletScreenMessage(String username, String capcha, int liveId) {
    String requestStr = "username=" + username + "&captcha=" + capcha + "&liveId=" + liveId;
    return GetUrl("sendBulletScreenMessage", requestStr);
  }

  public static String share(String username, String capcha, String liveId) {
    String requestStr = "username=" + username + "&captcha=" + capcha + "&liveId=" + liveId;
    return GetUrl("share", requestStr);
  }

  /**
   * @param username
   * @param cap
   * @param userId
   * @param page
   * @param size
   * @return String
   */
  public static String requestUserLiveList(String username, String cap, String userId, int page,
      int size) {
    // The keys come in a different order than in requestHotLiveList, with page before captcha.
    // Only which pairs are present changes the request.
    String requestStr =
        "username=" + username + "&page=" + page + "&captcha=" + cap + "&size=" + size + "&userId="
            + userId;
    return GetUrl("requestUserLiveList", requestStr);
  }

  public static String requestFollowerVideoLiveList(String username, String capth, int page,
      int size) {
    String requestStr =
        "username=" + username + "&page=" + page + "&captcha=" + capth + "&size=" + size;
    return GetUrl("requestFollowerVideoLiveList", requestStr);
  }

  public static String requestNewLiveList(String username, String capth, int page, int size) {
    String requestStr =
        "username=" + username + "&page=" + page + "&captcha=" + capth + "&size=" + size;
    return GetUrl("requestNewLiveList", requestStr);
  }

  /**
   * 获取明星的直播列表
   * 
   * @param username
   * @param capth
   * @param page
   * @param size
   * @return String
   */
  public static String requestStarLiveList(String username, String capth, int page, int size) {
    String requestStr =
        "username=" + username + "&page=" + page + "&captcha=" + capth + "&size=" + size;
    return GetUrl("requestStarLiveList", requestStr);
  }

  /**
   * 获取直播间基本信息
   * 
   * @param liveid
   * @return String
   */
  public static String requestLiveRoomInfo(int liveid) {
    // This key is lowercase liveid, unlike the liveId used by sendBulletScreenMessage, share and
    // the room login calls.
    String requestStr = "liveid=" + liveid;
    return GetUrl("requestLiveRoomInfo", requestStr);
  }

  /**
   * @param username
   * @param captcha
   * @param name
   * @param tag
   * @param chatroomAddr
   * @param isAllowLocation
   * @param longitude
   * @param latitude
   * @return String
   */
  public static String startLive(String username, String captcha, String name, String tag,
      String chatroomAddr, int isAllowLocation, Double longitude, Double latitude) {
    // The Double coordinates are objects, so a null longitude or latitude is written as the text
    // null. isAllowLocation goes in as its int value.
    String requestStr =
        "username=" + username + "&captcha=" + captcha + "&name=" + name + "&tag=" + tag
            + "&chatroomAddr=" + chatroomAddr + "&isAllowLocation=" + isAllowLocation + "&longitude="
            + longitude + "&latitude=" + latitude;
    return GetUrl("startLive", requestStr);
  }

  public static String startLive(String username, String captcha, String name, String tag,
      String chatroomAddr) {
    // This overload calls the same startLive endpoint without the location keys.
    String requestStr =
        "username=" + username + "&captcha=" + captcha + "&name=" + name + "&tag=" + tag
            + "&chatroomAddr=" + chatroomAddr;
    return GetUrl("startLive", requestStr);
  }


  public static String stopLive(String username, String cap, String liveId) {
    String requestStr = "username=" + username + "&liveId=" + liveId + "&captcha=" + cap;
    return GetUrl("stopLive", requestStr);
  }

  public static String loginLiveRoom(String username, String capcha, String liveId, String userId) {
    String requestStr =
        "username=" + username + "&captcha=" + capcha + "&liveId=" + liveId + "&userId=" + userId;
    return GetUrl("loginLiveRoom", requestStr);
  }

  public static String logoutLiveRoom(String username, String capcha, String liveId, String userId) {
    String requestStr =
        "username=" + username + "&captcha=" + capcha + "&liveId=" + liveId + "&userId=" + userId;
    return GetUrl("logoutLiveRoom", requestStr);
  }


  /**
   * Only the live id is sent, with no username or captcha.
   */
  public static String updateLiveHeartbeat(String liveId) {
    String requestStr = "liveId=" + liveId;
    return GetUrl("updateLiveHeartbeat", requestStr);
  }

  /**
   * 增加黑名单
   * 
   * @param userId
   * @param blockUserId
   * @return String
   */
  public static String addBlacklist(String userId, String blockUserId) {
    String requestStr = "userId=" + userId + "&blockUserId=" + blockUserId;
    return GetUrl("addBlacklist", requestStr);
  }

  /**
   * Cancelling takes the id of the blacklist entry, not the two user ids that addBlacklist and
   * checkBlacklist use.
   */
  public static String cancleBlacklist(String blacklistId) {
    String requestStr = "blacklistId=" + blacklistId;
    return GetUrl("cancleBlacklist", requestStr);
  }

  public static String getBlacklist(String userId) {
    String requestStr = "userId=" + userId;
    return GetUrl("getBlacklist", requestStr);
  }

  public static String checkBlacklist(String userId, String blockUserId) {
    String requestStr = "userId=" + userId + "&blockUserId=" + blockUserId;
    return GetUrl("checkBlacklist", requestStr);
  }

  public static String report(String username, String captcha, int liveid, String message) {
    // The message is the only value passed through Uri.encode, so spaces, & and = inside it stay
    // part of that one value. Every other value is inserted raw.
    String requestStr =
        "username=" + username + "&captcha=" + captcha + "&liveid=" + liveid + "&message="
            + Uri.encode(message);
    return GetUrl("report", requestStr);
  }

  public static String requestLiveInfo(int liveid) {
    String requestStr = "liveid=" + liveid;
    return GetUrl("requestLiveInfo", requestStr);
  }

  /**
   * Here liveid is a String sent under the key liveId. giftGiving takes an int and sends it as
   * liveid.
   */
  public static String like(String username, String captcha, String liveid, int count) {
    String requestStr =
        "username=" + username + "&captcha=" + captcha + "&liveId=" + liveid + "&count=" + count;
    return GetUrl("like", requestStr);
  }

  public static String giftGiving(String username, String captcha, int liveid, int giftid, int count) {
    String requestStr =
        "username=" + username + "&captcha=" + captcha + "&liveid=" + liveid + "&giftid=" + giftid
            + "&count=" + count;
    return GetUrl("giftGiving", requestStr);
  }

  public static String getGiftStat(int liveid) {
    String requestStr = "liveid=" + liveid;
    return GetUrl("getGiftStat", requestStr);
  }

  public static String getUserGiftStatList(String username, String captcha, String userId,
      int page, int size) {
    String requestStr =
        "username=" + username + "&captcha=" + captcha + "&userId=" + userId + "&page=" + page
            + "&size=" + size;
    return GetUrl("getUserGiftStatList.json", requestStr);
  }

  // 以下为直播中 禁言的业务

  public static String addChatAuth(String userId, String liveId) {
    // The three chat-permission builders send the same userId and liveId query and differ only in
    // endpoint name.
    String requestStr = "userId=" + userId + "&liveId=" + liveId;
    return GetUrl("addChatAuth.json", requestStr);
  }

  public static String cancleChatAuth(String userId, String liveId) {
    String requestStr = "userId=" + userId + "&liveId=" + liveId;
    return GetUrl("cancleChatAuth.json", requestStr);
  }

  public static String chechChatAuth(String userId, String liveId) {
    String requestStr = "userId=" + userId + "&liveId=" + liveId;
    return GetUrl("chechChatAuth.json", requestStr);
  }

  public static String UserLikeList(String username, String captch, String userId, int page,
      int size) {
    // The method name and the endpoint differ: this builds a getUserGiftToOtherList URL.
    String requestStr =
        "username=" + username + "&captcha=" + captch + "&userId=" + userId + "&page=" + page
            + "&size=" + size;
    return GetUrl("getUserGiftToOtherList", requestStr);
  }

}
