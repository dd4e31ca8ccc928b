package com.galsadex.me.APIManager;

import com.galsadex.me.MainApplication;

public class ChatApiBean extends BaseApiBean {
	private static String GetUrl(String APIMethodName, String param) {
		
		// 聊天接口的请求Url拼接
		return BaseApiBean.GetBaseHost() + APIType_chat + "/" + APIMethodName + "?"
				+ param + "&platform=Android";
	}
	/**
	 * @Description: 添加管理员
	 * @param liveId
	 *            房间id
	 * @param userId
	 *            用户id
	 * @return string 请求Url
	 */
	public static String addAdmin(String liveId,String userId){
		String param ="username=" +MainApplication.UserId 					+ "&"
					+ "captcha="  +MainApplication.Captcha 					+ "&"
					+ "liveId="   + liveId									+ "&" 
					+ "userId="   + userId  								+ "";
		return GetUrl("addAdmin",param);
		
	}
	/**
	 * @Description: 删除管理员接口
	 * @param liveId
	 *            房间id
	 * @param userId
	 *            用户id
	 * @return string 请求Url
	 */
	public static String removeAdmin(String liveId,String userId){
		String param ="username=" + MainApplication.UserId 					+ "&"
					+ "captcha="  +MainApplication.Captcha 					+ "&"
					+ "liveId="   + liveId  									+ "&" 
					+ "userId="   + userId  								+ "";
		return GetUrl("removeAdmin",param);
	}
	/**
	 * @Description: 获取管理员列表接口
	 * @param liveId
	 *            房间id
	 * @return string 请求Url
	 */
	public static String listAdmins(String liveId){
		String param ="username=" + MainApplication.UserId 					+ "&"
					+ "captcha="  + MainApplication.Captcha 					+ "&"
					+ "liveId="   + liveId  ;
		return GetUrl("listAdmins",param);
	}
}
