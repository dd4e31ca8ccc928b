/*
 * Collects six profile strings that are set one at a time while a vCard is read; the class has
 * setters only, the name one spelled setname, and reads no value back.
 */
package com.galsadex.android.me.bean;

/**
 * 从 xmpp 的 vCard 读出的用户资料。
 */
public class VCardBean {
	private String name;
	private String sex;
	private String exp;
	private String signature;
	private String avatarUrl;
	private String level;

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setExp(String exp) {
		this.exp = exp;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public void setname(String name) {
		this.name = name;
	}
}
