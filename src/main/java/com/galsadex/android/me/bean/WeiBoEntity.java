package com.galsadex.android.me.bean;

/**
 * 微博授权后的用户信息，id 为微博用户 id。
 */
public class WeiBoEntity {
	private long id;

	public long getId() {
		return id;
	}
}
