/*
 * Response bean with two UserEntity lists, data and list; callers read the one that their endpoint
 * fills.
 */
package com.galsadex.android.me.bean;

import java.util.List;

/**
 * 用户列表（关注、粉丝、贡献榜……）。列表接口放在 data 下，黑名单接口放在 list 下。
 */
public class MyFollowerBean extends BaseBean {
	private static final long serialVersionUID = 1L;

	private List<UserEntity> data;
	private List<UserEntity> list;

	public List<UserEntity> getData() {
		return data;
	}

	public List<UserEntity> getList() {
		return list;
	}
}
