/*
 * Carries one chat message: an XmppType, body text, gift fields, a time stamp and the sender as a
 * UserEntity. Most constructors fix the type and body for one kind of message. They stamp the time
 * with DateUtils.getCurrentTime() and take the sender from the static BaseInfo.base_user through
 * getUser(). One constructor takes the sender as an argument instead.
 */
package com.galsadex.android.me.bean;

import com.galsadex.android.me.constant.BaseInfo;
import com.galsadex.android.me.constant.XmppType;
import com.galsadex.android.me.utils.publics.DateUtils;

public class ChatMessageBean {
	private XmppType msgType;

	/**
	 * Despite its getter name, this builds a fresh UserEntity from BaseInfo.base_user on every
	 * call and stores it in userInfo, replacing any entity set before. BaseInfo.base_user must not
	 * be null. Use getUserInfo to read the sender without this side effect.
	 */
	public UserEntity getUser() {
		userInfo=new UserEntity(BaseInfo.base_user.getId(), BaseInfo.base_user.getAvatar(), BaseInfo.base_user.getSex(), BaseInfo.base_user.getLevel(), BaseInfo.base_user.getName(), BaseInfo.base_user.getSignature());
		return userInfo;
	}

	/**
	 * Sets only the body and the sender; msgType stays null and msgTime stays 0.
	 */
	public ChatMessageBean(String msgBody) {
		this.msgBody = msgBody;
		userInfo = getUser();
	}

	public ChatMessageBean(String msg, XmppType x) {
		this.msgBody = msg;
		this.msgType = x;
		this.giftPrice = 0;
		this.giftNumber = 0;
		this.msgTime = DateUtils.getCurrentTime();
		userInfo = getUser();
	}

	/**
	 * Always builds a system message; only msg becomes the body.
	 */
	public ChatMessageBean(String mm, String msg) {
		this.msgBody = msg;
		this.msgType = XmppType.kSystemMessageType;
		this.giftPrice = 0;
		this.giftNumber = 0;
		this.msgTime = DateUtils.getCurrentTime();
		userInfo = getUser();
	}

	/**
	 * Private red packet: a single packet whose amount goes into giftPrice. For example, 50 gives
	 * giftNumber 1 and giftPrice 50.
	 */
	public ChatMessageBean(int redpNums) {
		this.msgType = XmppType.kPrivateRedPacketType;
		this.msgBody = "给主播一个私人红包";
		this.giftNumber = 1;
		this.giftPrice = redpNums;
		this.msgTime = DateUtils.getCurrentTime();
		userInfo = getUser();
	}

	// kGroupRedPacketType
	public ChatMessageBean(int redpId, String msg) {
		// The packet id goes into giftId; giftPrice and giftNumber stay 0.
		this.msgType = XmppType.kGroupRedPacketType;
		this.msgBody = msg;
		this.giftId = redpId;
		this.msgTime = DateUtils.getCurrentTime();
		userInfo = getUser();
	}

	/**
	 * The only constructor that does not read BaseInfo.base_user; the given entity is kept as is,
	 * even if null.
	 */
	public ChatMessageBean(XmppType type, String msg, UserEntity usEntity) {
		this.msgType = type;
		this.msgBody = msg;
		this.msgTime = DateUtils.getCurrentTime();
		this.userInfo = usEntity;
	}

	/**
	 * Room-quit message; the two ints are stored as giftPrice and giftNumber. It is told apart
	 * from the (int, String) group-packet overload only by argument types.
	 */
	public ChatMessageBean(int giftPrice, int giftNumber) {
		this.msgBody = "已经结束直播";
		this.msgType = XmppType.kQuitRoomType;
		this.giftPrice = giftPrice;
		this.giftNumber = giftNumber;
		this.msgTime = DateUtils.getCurrentTime();
		userInfo = getUser();
	}

	/**
	 * These fields have no initializers, so declaring them after the constructors changes nothing;
	 * ints left unset stay 0.
	 */
	private String msgBody;
	private String giftPic;
	private int giftId;
	private int giftPrice;
	private int giftNumber;
	private long msgTime;
	private UserEntity userInfo;

	public String getMsgBody() {
		return msgBody;
	}

	public void setMsgBody(String msgBody) {
		this.msgBody = msgBody;
	}

	public String getGiftPic() {
		return giftPic;
	}

	/**
	 * After getUser copies the global user, the given level overrides the level on that newly
	 * built entity.
	 */
	public ChatMessageBean(String msgBody, XmppType msgType,int giftPrice,int giftNumber,String giftPic, String level) {
		this.msgBody = msgBody;
		this.msgType = msgType;
		this.giftPrice = giftPrice;
		this.giftNumber = giftNumber;
		this.giftPic = giftPic;
		this.msgTime = DateUtils.getCurrentTime();
		userInfo = getUser();
		userInfo.setLevel(level);
	}

	public void setGiftPic(String giftPic) {
		this.giftPic = giftPic;
	}

	public XmppType getMsgType() {
		return msgType;
	}

	public void setMsgType(XmppType msgType) {
		this.msgType = msgType;
	}

	public int getGiftId() {
		return giftId;
	}

	public void setGiftId(int giftId) {
		this.giftId = giftId;
	}

	public int getGiftPrice() {
		return giftPrice;
	}

	public void setGiftPrice(int giftPrice) {
		this.giftPrice = giftPrice;
	}

	public int getGiftNumber() {
		return giftNumber;
	}

	public void setGiftNumber(int giftNumber) {
		this.giftNumber = giftNumber;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public void setMsgTime(long msgTime) {
		this.msgTime = msgTime;
	}

	public UserEntity getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserEntity userInfo) {
		this.userInfo = userInfo;
	}

	@Override
	public String toString() {
		return "ChatMessageBean [msgType=" + msgType + ", msgBody=" + msgBody
				+ ", giftId=" + giftId + ", giftPrice=" + giftPrice
				+ ", giftNumber=" + giftNumber + ", giftPic=" + giftPic
				+ ", msgTime=" + msgTime + ", userInfo=" + userInfo + "]";
	}
}
