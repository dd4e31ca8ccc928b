package com.galsadex.android.me.utils.xmpp;

/**
 * 消息实体类中的type为私人消息类型枚举
 */
public class XmppMessageType {
	/**
	 * Read states are ints, while the message kinds below are hex strings, so TYPE_XT shares
	 * CHAT_READ's digits but compares as text.
	 */
	public static final int CHAT_UNREAD =4368;//0x1110 未读消息
	/**
	 * 4369 is 0x1111, one above CHAT_UNREAD.
	 */
	public static final int CHAT_READ = 4369;//0x1111   已读消息
	//小提示
	public static final String TYPE_XT ="0x1111";
	//赛点红包
	public static final String   TYPE_SRHB ="0x1103";
	//排麦
	public static final String  TYPE_BAR ="0x1333";
	//礼物动画
	public static final String  TYPE_ANI="0x1222";
	//动态图
	public static final String TYPE_GIf ="0x1221";

	//进房语句
	public static final String    TYPE_ENTER ="0x1915";
    //红包
    public static final String    TYPE_REDP ="0x1224";
    //管理员
    public static final String     TYPE_ADMIN="0x1225";
	//普通消息
	public static final String   TYPE_MSG ="0x1223";

	//禁言消息
	public static final String  TYPE_CHATAUTH="0x1227";
	//临时离开消息
	public static final String  TYPE_TEM_LEAVE="0x1226";


	//结束直播
	public static final String   TYPE_LIVEEND="0x8888";



	//小提示颜色
	public static final String COLOR_TYPE_XT = "#6F5DF5";
	//赛点红包
	public static final String COLOR_TYPE_SRHB = "#FFE4C4";
	//送礼物  n  礼物名称
	public static final String COLOR_TYPE_GIF  = "#E1367E";
	//送礼人名  字体颜色
	public static final String COLOR_TYPE_MSG  = "#FFFFFF";
	//用户名  字体颜色
	public static final String COLOR_TYPE_NAME  = "#FFE4C4";

	//发红包
	public static final String   COLOR_TYPE_REDP  = "#FA3674";
	//动画
	public static final String   COLOR_TYPE_ANI  = "#FA6294";

	//排麦
	public static final String   COLOR_TYPE_BAR  = "#E32498";

	//系统公告
	public static final String   LIVE_MSG  = "我们提倡绿色直播，封面和直播内容含吸烟、饮酒、低俗、引诱、暴露等都将会被停封账号，网警24小时在线巡查哦！";

}
