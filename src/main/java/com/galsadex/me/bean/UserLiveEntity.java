/*
 * Holds one user's live-stream record, with each field bound to a JSON key by its fastjson
 * JSONField annotation and exposed through plain getters and setters. Only the nickname is
 * transformed: it is stored in the encoded form EmojiToString produces and decoded again when
 * read, while every other value passes through unchanged. Numeric fields stay 0 and string fields
 * stay null when the JSON leaves out their keys.
 */
package com.galsadex.me.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.galsadex.me.utils.EmojiToString;

/**
 * 用户直播信息实体类
 */
public class UserLiveEntity {

	@JSONField(name = "id")
	private int id;
	@JSONField(name = "name")
	private String name;
	/**
	 * Holds the encoded nickname, not the text callers pass in or get back.
	 */
	@JSONField(name = "nick")
	private String nick;
	/**
	 * userid and userId are two separate JSON keys filling two separate fields; a payload may set
	 * either one, and neither getter falls back to the other when its own field is left at 0.
	 */
	@JSONField(name = "userid")
	private int userid;
	@JSONField(name = "userId")
	private int userId;
	@JSONField(name = "recordAddr")
	private String recordAddr;      //直播录播地址
	@JSONField(name = "chatroomAddr")
	private String chatroomAddr;    //直播房间id
	@JSONField(name = "location")
	private String location;        //位置
	@JSONField(name = "videoAddr")
	private String videoAddr;       //录播播放地址
	@JSONField(name = "audienceTotalNum")
	private int audienceTotalNum;   //历史观看人数
	@JSONField(name = "type")
	private int type;
	@JSONField(name = "avatar")
	private String avatar;          //头像
	@JSONField(name = "likeNum")
	private int likeNum;            //点赞数
	@JSONField(name = "signature")
	private String signature;       //个人签名
	@JSONField(name = "thumbnail")
	private String thumbnail;       //缩略图
	@JSONField(name = "audienceNowNum")
	private int audienceNowNum;     //当前观看人数
	

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The field holds the value after EmojiToString.EmojiToString. The getter passes it through
	 * EmojiToString.StringToEmojiTo, so getNick can differ from the stored field.
	 */
	public String getNick() {
		return EmojiToString.StringToEmojiTo(nick);
	}

	/**
	 * Every assignment goes through EmojiToString, so the field is never the raw argument.
	 */
	public void setNick(String nick) {
		this.nick = EmojiToString.EmojiToString(nick);
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getRecordAddr() {
		return recordAddr;
	}

	public void setRecordAddr(String recordAddr) {
		this.recordAddr = recordAddr;
	}

	public String getChatroomAddr() {
		return chatroomAddr;
	}

	public void setChatroomAddr(String chatroomAddr) {
		this.chatroomAddr = chatroomAddr;
	}

	public String getVideoAddr() {
		return videoAddr;
	}

	public void setVideoAddr(String videoAddr) {
		this.videoAddr = videoAddr;
	}

	public int getAudienceTotalNum() {
		return audienceTotalNum;
	}

	public void setAudienceTotalNum(int audienceTotalNum) {
		this.audienceTotalNum = audienceTotalNum;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public int getLikeNum() {
		return likeNum;
	}

	public void setLikeNum(int likeNum) {
		this.likeNum = likeNum;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public int getAudienceNowNum() {
		return audienceNowNum;
	}

	public void setAudienceNowNum(int audienceNowNum) {
		this.audienceNowNum = audienceNowNum;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	@Override
	public String toString() {
		// Reads the nick field directly rather than getNick, so the output shows the stored
		// encoded nickname, which can differ from the text setNick received.
		return "UserLiveEntity [id=" + id + ", name=" + name + ", nick="
				+ nick + ", userid=" + userid + ", userId=" + userId
				+ ", recordAddr=" + recordAddr + ", chatroomAddr="
				+ chatroomAddr + ", location=" + location + ", videoAddr="
				+ videoAddr + ", audienceTotalNum=" + audienceTotalNum
				+ ", type=" + type + ", avatar=" + avatar + ", likeNum="
				+ likeNum + ", signature=" + signature + ", thumbnail="
				+ thumbnail + ", audienceNowNum=" + audienceNowNum + "]";
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

}
