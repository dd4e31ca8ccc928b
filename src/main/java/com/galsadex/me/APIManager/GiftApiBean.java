package com.galsadex.me.APIManager;

/**
 * @Title: GiftApiBean.java
 * @Package com.galsadex.me.APIManager
 * 礼物
 */
public class GiftApiBean extends BaseApiBean {
	private static String and = "&";

	private static String GetUrl(String APIMethodName) {
		// 礼物接口的请求Url拼接
		return BaseApiBean.GetBaseHost() + APIType_gift + "/" + APIMethodName
				+ "?" + "&platform=Android";
	}

	private static String GetUrl(String APIMethodName, String param) {

		// 礼物接口的请求Url拼接
		return BaseApiBean.GetBaseHost() + APIType_gift + "/" + APIMethodName
				+ "?" + param + "&platform=Android";
	}

	/**
	 * @Description: 请求礼物列表
	 * @return string 请求Url
	 */
	public static String requstGiftList() {
		return GetUrl("requestGiftList");

	}
	/**
	 * @Description: 请求礼物发送
	 * @param fromUserId
	 *            来自用户名
	 * @param toUserId
	 *            给用户发手机号
	 * @param liveId
	 *            房间id
	 * @param giftId
	 *            礼物id
	 * @param count
	 * 			  礼物数量
	 * @return string 请求Url
	 */
	public static String sendGiftDetail(String fromUserId, String toUserId,
			String liveId, String giftId , String count) {
		String param = "fromUserId=" + fromUserId + and + "toUserId=" + toUserId
				+ and + "liveId=" + liveId + and + "giftId=" + giftId + and + "count=" + count;
		return GetUrl("sendGiftDetail", param);
	}

}
