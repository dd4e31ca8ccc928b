package com.galsadex.me.APIManager;

import android.net.Uri;

/**
 * URL builders for the "live" endpoints. Each method only returns a GET URL string; nothing is
 * sent here.
 */
public class LiveApiBean extends BaseApiBean {

	/**
	 * Every URL has the shape base + "live/" + method + "?" + param + "&platform=Android". For
	 * example, share("a", "b", "7") yields base +
	 * "live/share?username=a&captcha=b&liveId=7&platform=Android". Values other than report's
	 * message are appended without escaping, so an "&", "=" or space inside one becomes part of
	 * the query syntax.
	 */
	private static String GetUrl(String APIMethodName ,String param)
	{
		return GetBaseHost() + "live" + "/" + APIMethodName + "?" + param +  "&platform=Android";
	}

	/**
	 * 请求热门直播间列表
	 *
	 * @param username
	 * @param capcha
	 * @param page
	 * @return
	 */
	public static String requestHotLiveList(String username, String capcha,int page, int size) {
		// Query keys are literal, and their case differs between endpoints: "liveId" here, in
		// share and in like, but "liveid" in report, giftGiving and getGiftStat. Keep each key
		// exactly as written.
		String param = "username=" + username + "&captcha=" + capcha + "&page=" + page+"&size="+size;
		return GetUrl("requestHotLiveList", param);
	}

	//发送 弹屏评论
	public static String  sendBulletScreenMessage(String username, String capcha,int liveId){
		String param = "username=" + username + "&captcha=" + capcha + "&liveId=" + liveId;
		return GetUrl("sendBulletScreenMessage", param);
	}
	//直播间分享
	public static String  share(String username, String capcha,String liveId){
		String param = "username=" + username + "&captcha=" + capcha + "&liveId=" + liveId;
		return GetUrl("share", param);
	}

	/**
	 * loginLiveRoom and logoutLiveRoom send identical keys. Only the method name differs.
	 */
	public static String  loginLiveRoom(String username, String capcha,String liveId,String userId){
		String param = "username=" + username + "&captcha=" + capcha + "&liveId=" + liveId+"&userId="+userId;
		return GetUrl("loginLiveRoom", param);
	}

	public static String  logoutLiveRoom(String username, String capcha,String liveId,String userId){
		String param = "username=" + username + "&captcha=" + capcha + "&liveId=" + liveId+"&userId="+userId;
		return GetUrl("logoutLiveRoom", param);
	}
	/**
	 * Only liveId is sent. Unlike most calls here, no username or captcha goes with it.
	 */
	public static String  updateLiveHeartbeat(String liveId){
		String param =  "liveId=" + liveId;
		return GetUrl("updateLiveHeartbeat", param);
	}


	/**
	 * 请求用户主播直播过的列表
	 *
	 * @param username
	 * @param cap
	 * @param userId
	 * @param page
	 * @param size
	 * @return
	 */
	public static String requestUserLiveList(String username,String cap,String userId,int page,int size) {
		String param = "username=" + username + "&page=" + page + "&captcha=" + cap+ "&size=" + size+"&userId="+userId;
		return GetUrl("requestUserLiveList", param);
	}
	/**
	 * 直播间视频列表
	 *
	 * @param username
	 *            : Android 将手机号
	 * @param capth
	 *            : 验证码
	 * @param page
	 *            : 从0开始
	 * @param size
	 * @return
	 */
	public static String requestFollowerVideoLiveList(String username, String capth, int page, int size) {
		String param = "username=" + username + "&page=" + page + "&captcha=" + capth + "&size=" + size;
		return GetUrl("requestFollowerVideoLiveList", param);
	}
	/**
	 * 请求新人列表
	 * @param username
	 * @param capth
	 * @param page
	 * @param size
	 * @return
	 */
	public static String requestNewLiveList(String username, String capth, int page, int size) {
		String param = "username=" + username + "&page=" + page + "&captcha=" + capth + "&size=" + size;
		return GetUrl("requestNewLiveList", param);
	}
	/**
	 * 请求关注列表
	 * @param username
	 * @param capth
	 * @param page
	 * @param size
	 * @return
	 */
	public static String requestStarLiveList(String username, String capth, int page, int size) {
		String param = "username=" + username + "&page=" + page + "&captcha=" + capth + "&size=" + size;
		return GetUrl("requestStarLiveList", param);
	}
	/**
	 * 请求直播间信息
	 * @param liveid
	 * @return
	 */
	public static String requestLiveRoomInfo(int liveid) {
		String param = "liveid=" + liveid;
		return GetUrl("requestLiveRoomInfo", param);
	}
	
	/**
	 * 主播 - 开始直播,带地点
	 *
	 * @param username
	 *            : Andro 将手机号
	 * @param captcha
	 *            : 验证码
	 * @param name
	 *            : 直播间名字
	 * @param tag
	 *            : 标签
	 * @param isAllowLocation
	 *            : 是否允许定位（1表示允许，0表示不允许）
	 * @param longitude
	 *            : 经度
	 * @param latitude
	 *            : 纬度
	 * @return
	 */
	public static String startLive(String username, String captcha, String name, String tag, String chatroomAddr, int isAllowLocation, Double longitude, Double latitude) {
		// The Double arguments go through Java string conversion, so 121.5 is sent as "121.5" and
		// a null longitude or latitude is sent as the text "null".
		String param = "username=" + username + "&captcha=" + captcha + "&name=" + name+"&tag="+tag + "&chatroomAddr="+chatroomAddr+"&isAllowLocation=" + isAllowLocation + "&longitude=" + longitude + "&latitude=" + latitude;
		return GetUrl("startLive", param);
	}
	
	/**
	 * 主播 - 开始直播,不带地点
	 *
	 * @param username
	 *            : Android,将手机号
	 * @param captcha
	 *            : 验证码
	 * @param name
	 *            : 直播间名字
	 * @param tag
	 *            : 标签
	 * @return
	 */
	public static String startLive(String username, String captcha, String name, String tag, String chatroomAddr) {
		// This uses the same "startLive" endpoint as the overload above but omits the
		// isAllowLocation, longitude and latitude keys.
		String param = "username=" + username + "&captcha=" + captcha + "&name=" + name+"&tag="+tag + "&chatroomAddr="+chatroomAddr;
		return GetUrl("startLive", param);
	}
	
	/**
	 * 主播 - 停止直播
	 *
	 * @param username
	 *            : Android将手机号
	 * @param cap
	 *            : 验证码
	 * @param liveId
	 *            : 直播id
	 * @return
	 */
	public static String stopLive(String username, String cap, String liveId) {
		String param = "username=" + username + "&liveId=" + liveId + "&captcha=" + cap ;
		return GetUrl("stopLive",param);
	}
	
	/**
	 * 添加黑名单
	 *
	 * @param userId
	 *            : 屏蔽人id
	 * @param blockUserId
	 *            : 被屏蔽人的id
	 * @return
	 */
	public static String addBlacklist(String userId, String blockUserId) {
		String param = "userId=" + userId + "&blockUserId=" + blockUserId;
		return GetUrl("addBlacklist",param);
	}
	
	/**
	 * 取消屏蔽
	 *
	 * @param blacklistId
	 * @return
	 */
	public static String cancleBlacklist(String blacklistId) {
		String param = "blacklistId=" + blacklistId;
		return GetUrl("cancleBlacklist",param);
	}
	
	/**
	 * 获取屏蔽用户名单列表
	 *
	 * @param userId
	 * @return
	 */
	public static String getBlacklist(String userId) {
		String param = "userId=" + userId;
		return GetUrl("getBlacklist",param);
	}
	
	/**
	 * 检查是否黑名单X关系
	 *
	 * @param userId
	 * @param blockUserId
	 * @return
	 */
	public static String checkBlacklist(String userId, String blockUserId) {
		String param = "userId=" + userId + "&blockUserId=" + blockUserId;
		return GetUrl("checkBlacklist",param);
	}
	
	/**
	 * 举报直播间
	 *
	 * @param username
	 * @param captcha
	 * @param liveid
	 * @param message
	 * @return
	 */
	public static String report(String username, String captcha, int liveid, String message) {
		// message is escaped, so text containing "&", "=" or spaces stays one value.
		String param = "username=" + username + "&captcha=" + captcha + "&liveid=" + liveid+"&message="+Uri.encode(message);
		return GetUrl("report",param);
	}
	/**
	 * 请求直播信息
	 *
	 * @param liveid
	 * @return
	 */
	public static String requestLiveInfo(int liveid) {
		String param = "liveid=" + liveid;
		return GetUrl("requestLiveInfo",param);
	}
	/**
	 * 喜欢
	 *
	 * @param username
	 * @param captcha
	 * @param liveid
	 * @param count
	 * @return
	 */
	public static String like(String username, String captcha, String liveid,int count) {
		String param = "username=" + username + "&captcha=" + captcha + "&liveId=" + liveid+"&count="+count;
		return GetUrl("like",param);
	}
	
	public static String giftGiving(String username, String captcha, int liveid, int giftid,int count) {
		String param = "username=" + username + "&captcha=" + captcha + "&liveid=" + liveid+"&giftid="+giftid+"&count="+count;
		return GetUrl("giftGiving",param);
	}
	
	public static String getGiftStat(int liveid) {
		String param = "liveid=" + liveid;
		return GetUrl("getGiftStat",param);
	}
	
	public static String getUserGiftStatList(String username, String captcha, String userId) {
		String param = "username=" + username + "&captcha=" + captcha + "&userId=" + userId;
		// The ".json" suffix is part of the method name, giving
		// "live/getUserGiftStatList.json?...&platform=Android".
		return GetUrl("getUserGiftStatList.json",param);
	}
	/**
	 * This hits the same endpoint as the overload above, with the paging keys page and size added.
	 */
	public static String getUserGiftStatList(String username, String captcha, String userId, int page, int size) {
		String param = "username=" + username + "&captcha=" + captcha + "&userId=" + userId+"&page="+page+"&size="+size;
		return GetUrl("getUserGiftStatList.json",param);
	}
	
	/**
	 * The chat-auth builders send only userId and liveId, with no username or captcha.
	 */
	public static String addChatAuth(String userId, String liveId) {
		String param = "userId=" + userId + "&liveId=" + liveId;
		return GetUrl("addChatAuth.json",param);
	}
	
	public static String cancleChatAuth(String userId, String liveId) {
		String param = "userId=" + userId + "&liveId=" + liveId;
		return GetUrl("cancleChatAuth.json",param);
	}
	
	public static String chechChatAuth(String userId, String liveId) {
		String param = "userId=" + userId + "&liveId=" + liveId;
		return GetUrl("chechChatAuth.json",param);
	}
	
	/**
	 * Despite the method name, this builds the URL for the "getUserGiftToOtherList" endpoint.
	 */
	public static String UserLikeList(String username, String captch, String userId) {
		String param = "username=" + username + "&captcha=" + captch + "&userId=" + userId;
		return GetUrl("getUserGiftToOtherList",param);
	}
}
