/*
 * Builds chat-room messages whose msgType string decides what the shared fields mean: giftNums
 * holds a gift count or an audience total, msgAdd a red-envelope id, and meTotal a total. Most
 * constructors fix the type, stamp msgtime from DateUtils.getCurrentTime and copy id, name, level
 * and avatar from the current user. The field initializer fetches that user before any constructor
 * body runs. The last two constructors take their values from the caller instead.
 */
package com.galsadex.me.bean;

import com.alibaba.fastjson.JSON;
import com.galsadex.me.utils.DateUtils;
import com.galsadex.me.utils.GetAndSetUserUtils;

public class MeMessage {
	/**0x1103 为礼物信息；giftNums为礼物数量
	 * 0x1224红包创建信息
	 * 0x8888 ： 为关闭消息，msgBody为 关闭原因；giftNums 为观众总数,meTotal为总Me币
	 * 0x1915为点赞信息，用户进入聊天室信息*/
	private String msgType;
	/**
	 * Starts at 0, so the 0x1915 and 0x1224 messages carry a count of 0.
	 */
	private int giftNums=0;
	/**
	 * All start null; only the 0x1224 constructor sets sex, and msgAdd is set only by that
	 * constructor and the six- and seven-argument ones.
	 */
	private String msgBody,msgAdd,userName,userLevel,userAvatar,sex;
	private int userId;
	private long msgtime;
	//0x8888:meTotal 为 当前直播间总贡献值
	private int meTotal=0;
	/**
	 * Runs on every construction right after super(), even for the no-argument and long
	 * constructors; constructors that read user need it non-null, or user.getId() throws
	 * NullPointerException.
	 */
	UserEntity user = GetAndSetUserUtils.GetUser();
	/**
	 * Set only by the 0x1915 constructor to fastjson's JSON of the user, built through its
	 * getters, so the name is decoded by getName and an "unknown" sex becomes "female".
	 */
	private String object;
	public MeMessage() {
	}
	//结束直播   0x8888 ： 为关闭消息，msgBody为 关闭原因
	public MeMessage(String msgBody, int audienceTotalNum,int meTotal) {
		super();
		// audienceTotalNum is stored in giftNums; new MeMessage(reason, 120, 3400) gives giftNums
		// 120 and meTotal 3400.
		this.msgType="0x8888";
		this.userId = user.getId();
		this.userName = user.getName();
		this.userLevel =user.getLevel();
		this.userAvatar = user.getAvatar();
		this.msgBody = msgBody;
		this.msgtime =DateUtils.getCurrentTime();
		this.giftNums = audienceTotalNum;
		this.meTotal=meTotal;
	}

	// 0x1915为点赞信息，和用户进入聊天室信息
	public MeMessage(String msgBody) {
		super();
		// One String picks this constructor, so MeMessage("hi") is type 0x1915;
		// MeMessage("0x1915", "hi") uses the two-String constructor and leaves object null.
		this.msgType="0x1915";
		this.userId =  user.getId();
		this.userName = user.getName();
		this.userLevel =user.getLevel();
		this.userAvatar = user.getAvatar();
		this.msgBody = msgBody;
		this.msgtime =DateUtils.getCurrentTime();
		String string = JSON.toJSONString(user);
		this.object = string;
	}
	/**
	 * Sets only msgtime from the argument; msgType and the user fields keep their defaults.
	 */
	public MeMessage(long exp) {
		super();
		this.msgtime = exp;
	}

	/**0x1224红包创建信息，msgAdd为红包id
	 */
	//创建红包
	public MeMessage(int redId,String msgBody) {
		super();
		// Overloads differ only in parameter order: MeMessage(57, "text") is this red-envelope
		// message with msgAdd "57", while MeMessage("text", 57) is a gift message with giftNums
		// 57.
		this.msgType="0x1224";
		this.userId = user.getId();
		this.userName = user.getName();
		this.userLevel =user.getLevel();
		this.userAvatar = user.getAvatar();
		this.msgBody =msgBody;
		this.msgtime =DateUtils.getCurrentTime();
		this.msgAdd = redId+"";
		this.sex = user.getSex();
		
	}

	// 发送礼物 0x1103 为礼物信息；giftNums为礼物数量
	public MeMessage(String msgBody,int count) {
		super();
		this.msgType="0x1103";
		this.userId = user.getId();
		this.userName = user.getName();
		this.userLevel =user.getLevel();
		this.userAvatar = user.getAvatar();
		this.msgBody = msgBody;
		this.giftNums =count;
		this.msgtime =DateUtils.getCurrentTime();
	}

	public MeMessage(String msgType,String msgBody) {
		super();
		this.msgType=msgType;
		this.userId = user.getId();
		this.userName = user.getName();
		this.userLevel =user.getLevel();
		this.userAvatar = user.getAvatar();
		this.msgBody = msgBody;
		this.msgtime =DateUtils.getCurrentTime();
	}
	/**
	 * Takes userLevel from the argument rather than from the current user, and also sets giftNums,
	 * msgAdd and meTotal.
	 */
	public MeMessage(String msgType, String msgBody, int giftNums, String msgAdd, int meTotal,String userLevel) {
		super();
		this.msgType=msgType;
		this.userId = user.getId();
		this.userName = user.getName();
		this.userLevel =userLevel;
		this.userAvatar = user.getAvatar();
		this.msgBody = msgBody;
		this.msgtime =DateUtils.getCurrentTime();
		this.giftNums = giftNums;
		this.msgAdd = msgAdd;
		this.meTotal = meTotal;
	}
	/**
	 * Reads nothing from user; msgAdd, sex and object stay null and meTotal stays 0.
	 */
	public MeMessage(String msgType, int giftNums, String msgBody, String userName,
			String userLevel, String userAvatar, long msgtime, int userId) {
		super();
		this.msgType = msgType;
		this.giftNums = giftNums;
		this.msgBody = msgBody;
		this.userName = userName;
		this.userLevel = userLevel;
		this.userAvatar = userAvatar;
		this.msgtime = msgtime;
		this.userId = userId;
	}

	/**
	 * Sets no userLevel, userAvatar, sex or object, so those stay null.
	 */
	public MeMessage(String msgType, int giftNums, String msgBody, String msgAdd, String userName,
					 long msgtime, int userId) {
		super();
		this.msgType = msgType;
		this.giftNums = giftNums;
		this.msgBody = msgBody;
		this.msgAdd = msgAdd;
		this.userName = userName;
		this.msgtime = msgtime;
		this.userId = userId;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public int getGiftNums() {
		return giftNums;
	}

	public void setGiftNums(int giftNums) {
		this.giftNums = giftNums;
	}

	public String getMsgBody() {
		return msgBody;
	}

	public void setMsgBody(String msgBody) {
		this.msgBody = msgBody;
	}

	public String getMsgAdd() {
		return msgAdd;
	}

	public void setMsgAdd(String msgAdd) {
		this.msgAdd = msgAdd;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserLevel() {
		return userLevel;
	}

	public void setUserLevel(String userLevel) {
		this.userLevel = userLevel;
	}

	public String getUserAvatar() {
		return userAvatar;
	}

	public void setUserAvatar(String userAvatar) {
		this.userAvatar = userAvatar;
	}

	public long getMsgtime() {
		return msgtime;
	}
	public void setMsgtime(long msgtime) {
		this.msgtime = msgtime;
	}
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getMeTotal() {
		return meTotal;
	}

	public void setMeTotal(int meTotal) {
		this.meTotal = meTotal;
	}

	public String getObject() {
		return object;
	}

	public void setObject(String object) {
		this.object = object;
	}

	/**
	 * Prints each field on its own line after a marker prefix; sex is left out.
	 */
	@Override
	public String toString() {
		return "@#@#@#@#@#@#@# MeMessage [\n msgType=" + msgType + "\n giftNums=" + giftNums + "\n msgBody="
				+ msgBody + "\n msgAdd=" + msgAdd + "\n userName=" + userName + "\n userLevel=" + userLevel
				+ "\n userAvatar=" + userAvatar +  "\n msgtime=" + msgtime + "\n userId=" + userId
				+ "\n meTotal=" + meTotal + "\n object=" + object + "\n]";
	}
	
	
}
