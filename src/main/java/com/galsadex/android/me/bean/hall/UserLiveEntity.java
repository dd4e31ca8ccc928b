/*
 * Describes one live room entry with its addresses, audience and like counts, and owner profile
 * fields. Only name and nick are converted: getName and getNick decode with
 * StringUtils.GetBase64Name and setNick encodes with SetBase64Name, but setName stores its
 * argument unchanged, so name must arrive already in converted form. The signature is kept and
 * returned unchanged.
 */
package com.galsadex.android.me.bean.hall;

import com.galsadex.android.me.utils.publics.StringUtils;

public class UserLiveEntity {
	private int id;
	private String name;
	private int userid;// 用户ID（userId）
	/**
	 * Kept apart from userid above; each has its own accessors and neither is ever copied into the
	 * other.
	 */
	private int userId;
	private String recordAddr;// 直播录制地址（直播播放地址）
	private String chatroomAddr;// 聊天室地址
	private String location;// 地址定位
	private String videoAddr;// 录像地址
	private int audienceTotalNum;// 观看人数
	private int type;// 直播间状态
	private String avatar;
	private int likeNum;
	private String nick;
	private String signature;
	private String thumbnail;
	private int audienceNowNum;//实时在线人数

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return StringUtils.GetBase64Name(name);
	}

	/**
	 * No conversion here; getName expects the value already in SetBase64Name form.
	 */
	public void setName(String name) {
		this.name = name;
	}

	public String getNick() {
		return StringUtils.GetBase64Name(nick);
	}

	/**
	 * Encodes before storing, so calling setNick and then getNick gives back the original text.
	 */
	public void setNick(String nick) {
		this.nick = StringUtils.SetBase64Name(nick);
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

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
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

	/**
	 * Unlike the signature in UserEntity, this one is neither encoded on write nor decoded on
	 * read.
	 */
	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public int getAudienceNowNum() {
		return audienceNowNum;
	}

	public void setAudienceNowNum(int audienceNowNum) {
		this.audienceNowNum = audienceNowNum;
	}

	/**
	 * Prints name and nick in their stored, converted form, and lists userid and userId side by
	 * side.
	 */
	@Override
	public String toString() {
		return "UserLiveEntity [id=" + id + ", name=" + name + ", userid="
				+ userid + ", userId=" + userId + ", recordAddr=" + recordAddr
				+ ", chatroomAddr=" + chatroomAddr + ", location=" + location
				+ ", videoAddr=" + videoAddr + ", audienceTotalNum="
				+ audienceTotalNum + ", type=" + type + ", avatar=" + avatar
				+ ", likeNum=" + likeNum + ", nick=" + nick + ", signature="
				+ signature + ", thumbnail=" + thumbnail
				+ ", audienceNowNum=" + audienceNowNum + "]";
	}

	
}
