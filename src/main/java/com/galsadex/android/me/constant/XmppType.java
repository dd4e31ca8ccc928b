package com.galsadex.android.me.constant;

/**
 * 直播间消息的类型（ChatMessageBean.msgType），按名字序列化在消息 JSON 中。
 */
public enum XmppType {
	/** 普通聊天 */
	kNormalRoomChatMessageType,
	/** 弹幕 */
	kDanMuRoomChatMessageType,
	/** 小礼物 */
	kSmallGiftType,
	/** 大礼物（全屏动画） */
	kBigGiftType,
	/** 群红包 */
	kGroupRedPacketType,
	/** 给主播的私人红包 */
	kPrivateRedPacketType,
	/** 系统消息 */
	kSystemMessageType,
	/** 主播结束直播 */
	kQuitRoomType,
	/** 设为管理员 */
	kSetManagerType,
	/** 取消管理员 */
	kCancelManagerType,
	/** 禁言 */
	kSetBanSendMessageType,
	/** 取消禁言 */
	kCancelBanSendMessageType
}
