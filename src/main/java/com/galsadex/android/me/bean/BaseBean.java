package com.galsadex.android.me.bean;

import java.io.Serializable;

/**
 * 接口返回的公共部分：code 为 0 表示成功，description 为说明文字。
 * Every response bean extends this; a key missing from the answer leaves 0 / null.
 */
public class BaseBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private int code;
	private String description;

	public int getCode() {
		return code;
	}

	public String getDescription() {
		return description;
	}
}
