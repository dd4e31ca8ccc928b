/*
 * Response bean adding a string array, data, to BaseBean's code and description.
 */
package com.galsadex.android.me.bean;

/**
 * 直播间管理员：data 为管理员 id 的字符串数组。
 */
public class ChatAdminBean extends BaseBean {
	private static final long serialVersionUID = 1L;

	private String[] data;

	public String[] getData() {
		return data;
	}
}
