package com.galsadex.me.APIManager;

/**
 * These builders produce the same URL shape as LiveApiBean but under "redEnvelop/". For example,
 * grabRedEnvelop("5", "9") gives base +
 * "redEnvelop/grabRedEnvelop?userId=5&redEnvelopId=9&platform=Android".
 */
public class RedEnBean extends BaseApiBean {

	private static String GetUrl(String APIMethodName ,String param) {
		return GetBaseHost() + "redEnvelop" + "/" + APIMethodName + "?" + param + "&platform=Android";
	}

	/**
	 * 发红包
	 *
	 * @param userId
	 * @param liveId
	 * @param money
	 * @param count
	 * @return
	 */
	public static String sendRedEnvelop(String userId, String liveId, int money,int count) {
		String param = "userId=" + userId + "&liveId=" + liveId + "&money=" + money + "&count=" + count;
		return GetUrl("sendRedEnvelop", param);
	}

	/**
	 * 抢红包 redEnvelopId
	 *
	 * @param userId
	 * @param redEnvelopId
	 * @return
	 */
	public static String grabRedEnvelop(String userId, String redEnvelopId) {
		String param = "userId=" + userId + "&redEnvelopId=" + redEnvelopId;
		return GetUrl("grabRedEnvelop", param);
	}

}
