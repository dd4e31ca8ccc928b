/*
 * Response bean adding one UserEntity, under data, to BaseBean's code and description.
 */
package com.galsadex.android.me.bean;

/**
 * 用户信息接口的返回：data 为单个用户。
 */
public class UserBean extends BaseBean {
	private static final long serialVersionUID = 1L;

	private UserEntity data;

	public UserEntity getData() {
		return data;
	}
}
