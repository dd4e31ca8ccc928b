/*
 * Carries five user fields, of which only userName is converted: the constructor stores it through
 * StringUtils.SetBase64Name and getUserName reads it back through GetBase64Name.
 */
package com.galsadex.android.me.bean;

import com.galsadex.android.me.utils.publics.StringUtils;

public class UserFiveBean {
	
	private int userId;
	private String avatar;
	private String sex;
	private String level;
	private String userName;
	
	public UserFiveBean(int userId, String avatar, String sex, String level, String userName) {
		this.userId = userId;
		this.avatar = avatar;
		this.sex = sex;
		this.level = level;
		this.userName = StringUtils.SetBase64Name(userName);
	}
	public int getUserId() {
		return userId;
	}
	public String getAvatar() {
		return avatar;
	}
	public String getSex() {
		return sex;
	}
	public String getLevel() {
		return level;
	}
	public String getUserName() {
		return StringUtils.GetBase64Name(userName);
	}
	
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	/**
	 * Stores the value as given, unlike the constructor, so it must already be in SetBase64Name
	 * form for getUserName to decode it.
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}
	
	/**
	 * Shows userName in its stored, converted form rather than the readable one.
	 */
	@Override
	public String toString() {
		return "UserFiveBean [userId=" + userId + ", avatar=" + avatar
				+ ", sex=" + sex + ", level=" + level + ", userName="
				+ userName + "]";
	}
}
