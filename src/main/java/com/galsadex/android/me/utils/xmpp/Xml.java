package com.galsadex.android.me.utils.xmpp;

/**
 * PullParseXml 从 vCard 中读出的用户资料。
 */
public class Xml {
	private String name;
	private String sex;
	private String exp;
	private String signature;
	private String avatarUrl;
	private String level;

	public void setname(String name) {
		this.name = name;
	}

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
}
