/*
 * Shared constants for XMPP room messages: string type codes that tag each kind of message, two
 * int read states for chat, one #RRGGBB colour per message kind, and the notice shown on first
 * entry to a live room.
 */
package com.galsadex.me.utils.xmpp;

public class XmppMessageType {
	/**
	 * These codes are strings written in hex notation, so they must be matched as text, not parsed
	 * as numbers.
	 */
	public static final String TYPE_ENTER = "0x1915";//独家的入场提示
	public static final String TYPE_GIf = "0x1221";//礼物通道
	public static final String TYPE_XT = "0x1111";//系统
	public static final String TYPE_BAR = "0x1333";//飘屏
	public static final String TYPE_MSG = "0x1223";//公屏
	public static final String TYPE_REDP = "0x1224";//红包
	public static final String TYPE_ANI = "0x1222";//特效
	public static final String TYPE_ADMIN = "0x1225";//添加移除room_admin
	public static final String TYPE_CHATAUTH = "0x1227";//禁言
	public static final String TYPE_SRHB = "0x1103";//全平台红包
	public static final String TYPE_TEM_LEAVE = "0x1226";//暂时离开
	public static final String TYPE_LIVEEND = "0x8888";//直播结束

	/**
	 * 0x1111 here is the int 4369, not the string TYPE_XT, even though the two read alike.
	 */
	public static final int CHAT_READ = 0x1111;//聊天-已读
	public static final int CHAT_UNREAD = 0x1110;//聊天-未读
	
	/**
	 * The name colour and the platform-wide red packet colour share the same value.
	 */
	public static final String COLOR_TYPE_NAME="#FFE4C4";//名称
	public static final String COLOR_TYPE_SRHB="#FFE4C4";//神乱红包
	public static final String COLOR_TYPE_GIF="#E1367E";//礼物
	public static final String COLOR_TYPE_BAR="#E32498";//NOBLE
	public static final String COLOR_TYPE_REDP="#FA3674";//红包
	public static final String COLOR_TYPE_ANI="#FA6294";//特效
	public static final String COLOR_TYPE_MSG="#FFFFFF";//消息
	public static final String COLOR_TYPE_XT="#6F5DF5";//系统
	public static final String LIVE_MSG="我们提倡绿色直播，封面和直播内容含吸烟、饮酒、低俗、引诱、暴露等都将会被停封账号，网警24小时在线巡查哦！";//第一次进入直播间

}
