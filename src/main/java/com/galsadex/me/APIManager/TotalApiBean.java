/*
 * Builds GET URLs for app-wide endpoints that sit directly under the base host, with no module
 * segment such as "live/". Each method appends "?" and its query to GetUrl's result. Most add only
 * platform=Android, search adds a keyword, and requestAppInfo lists eleven fields and takes
 * platform as an argument. No value is escaped here.
 */
package com.galsadex.me.APIManager;

/**
 * 总的API接口
 * */
public class TotalApiBean extends BaseApiBean {
	
	/**
	 * Separator between requestAppInfo's key=value pairs.
	 */
	private static String and = "&";
	
	/**
	 * Base host and method name are concatenated with no slash added between them.
	 */
	private static String GetUrl(String APIMethodName) {
		return GetBaseHost() + APIMethodName;
	}
	
	/**
	 * 上传用户信息 ( model, brand, deviceID, width, heigth, appversion, userId, msisdn,
	 * platform, otherinfo, osversion)
	 *
	 * @param model
	 *            : 手机型号
	 * @param brand
	 *            : 手机品牌
	 * @param deviceID
	 *            : 设备号
	 * @param width
	 *            : 屏幕宽度
	 * @param heigth
	 *            : 屏幕高度
	 * @param appversion
	 *            : 版本号
	 * @param userId
	 *            : 用户id
	 * @param msisdn
	 *            : 用户手机号
	 * @param platform
	 *            : 设备平台（Web, iOS, Android）
	 * @param otherinfo
	 *            : 其他信息（如合作商）
	 * @param osversion
	 *            : 系统版本号
	 * @return
	 */
	public static String requestAppInfo(String model, String brand, String deviceID, String width, String heigth, String appversion, String userId, String msisdn, String platform, String otherinfo, String osversion) {
		// Produces base + "requestAppInfo?model=...&brand=...&...&osversion=..." in fixed order,
		// and an empty argument still yields its key, so userId "" gives "&userId=&". No
		// "&platform=Android" is appended, because platform comes from the argument.
		StringBuffer url = new StringBuffer();
		url.append(GetUrl("requestAppInfo"));
		url.append("?model=");
		url.append(model);
		url.append(and);
		url.append("brand=");
		url.append(brand);
		url.append(and);
		url.append("deviceID=");
		url.append(deviceID);
		url.append(and);
		url.append("width=");
		url.append(width);
		url.append(and);
		url.append("heigth=");
		url.append(heigth);
		url.append(and);
		url.append("appversion=");
		url.append(appversion);
		url.append(and);
		url.append("userId=");
		url.append(userId);
		url.append(and);
		url.append("msisdn=");
		url.append(msisdn);
		url.append(and);
		url.append("platform=");
		url.append(platform);
		url.append(and);
		url.append("otherinfo=");
		url.append(otherinfo);
		url.append(and);
		url.append("osversion=");
		url.append(osversion);
		return url.toString();
	}
	
	public static String search(String keyword) {
		StringBuffer url = new StringBuffer();
		url.append(GetUrl("search"));
		url.append("?keyword=");
		// The keyword goes in unescaped, so a space or an "&" inside it changes how the query
		// splits.
		url.append(keyword);
		url.append("&platform=Android");
		return url.toString();
	}
	
	public static String getAllLevel()
	{
		StringBuffer url = new StringBuffer();
		url.append(GetUrl("getAllLevel"));
		url.append("?platform=Android");
		return url.toString();
		
	}
	
	public static String getConversionPrice()
	{
		StringBuffer url = new StringBuffer();
		url.append(GetUrl("getConversionPrice"));
		url.append("?platform=Android");
		return url.toString();
	}
	
	public static String meExchangeChina()
	{
		StringBuffer url = new StringBuffer();
		url.append(GetUrl("meExchangeChina"));
		url.append("?platform=Android");
		return url.toString();
	}
	
	/**
	 * No query string is added, since the caller sends its fields in the POST body.
	 */
	public static String feedback()
	{
		return GetUrl("feedback");
	}
	
	public static String getLoopBannerList()
	{
		StringBuffer url = new StringBuffer();
		url.append(GetUrl("getLoopBannerList"));
		// Yields base + "getLoopBannerList?&platform=Android", with an empty pair before platform;
		// the three methods below build the same shape.
		url.append("?&platform=Android");
		return url.toString();
	}
	
	public static String withdrawExpression()
	{
		StringBuffer url = new StringBuffer();
		url.append(GetUrl("withdrawExpression"));
		url.append("?&platform=Android");
		return url.toString();
	}
	
	public static String getAdvertisement()
	{
		StringBuffer url = new StringBuffer();
		url.append(GetUrl("getAdvertisement"));
		url.append("?&platform=Android");
		return url.toString();
	}
	
	public static String getHeartbeat()
	{
		StringBuffer url = new StringBuffer();
		url.append(GetUrl("getHeartbeat"));
		url.append("?&platform=Android");
		return url.toString();
	}
}
