/*
 * Response bean adding a single boolean, read with isState, to BaseBean's fields.
 */
package com.galsadex.android.me.bean;

/**
 * 状态查询的返回（如是否被禁言）：state 为 true 表示是。
 */
public class Min extends BaseBean {
	private static final long serialVersionUID = 1L;

	private boolean state;

	public boolean isState() {
		return state;
	}
}
