/*
 * Serializable holder of one bound third-party account, identified only by its key string.
 */
package com.galsadex.android.me.bean;

import java.io.Serializable;

/**
 * 用户绑定的第三方账号：key 为平台（QQ、WECHAT、SINA）。
 */
public class ThirdpartAccountEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String key;

	public String getKey() {
		return key;
	}
}
