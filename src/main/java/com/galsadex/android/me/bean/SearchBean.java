/*
 * Response bean adding the found users, a list of UserEntity under data, to BaseBean.
 */
package com.galsadex.android.me.bean;

import java.util.List;

/**
 * 搜索用户的结果。
 */
public class SearchBean extends BaseBean {
	private static final long serialVersionUID = 1L;

	private List<UserEntity> data;

	public List<UserEntity> getData() {
		return data;
	}
}
