/*
 * Serializable holder of a share's title, message and url; it has getters only, so the values
 * cannot be changed once filled.
 */
package com.galsadex.android.me.bean;

import java.io.Serializable;

/**
 * 分享内容：标题、描述和链接。
 */
public class ShareEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String title;
	private String message;
	private String url;

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}

	public String getUrl() {
		return url;
	}
}
