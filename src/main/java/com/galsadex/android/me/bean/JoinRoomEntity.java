/*
 * Serializable holder of the room owner's profile returned on joining a room, read through getters
 * only.
 */
package com.galsadex.android.me.bean;

import com.galsadex.android.me.utils.publics.StringUtils;
import java.io.Serializable;

/**
 * 进入直播间时返回的主播信息。nick 按 Base64 传输，getNick 返回解码后的昵称。
 */
public class JoinRoomEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private int userId;
	private String nick;
	private String avatar;
	private String sex;
	private int age;
	/**
	 * Boxed Long, so getExp can return null, and unboxing that result throws NullPointerException.
	 */
	private Long exp;
	private int mecointotal;

	public int getUserId() {
		return userId;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getSex() {
		return sex;
	}

	public int getAge() {
		return age;
	}

	public Long getExp() {
		return exp;
	}

	public int getMecointotal() {
		return mecointotal;
	}

	/**
	 * The field stays encoded; each call decodes it anew through StringUtils.GetBase64Name.
	 */
	public String getNick() {
		return StringUtils.GetBase64Name(nick);
	}
}
