/*
 * Serializable banner entry pairing an image address with a link.
 */
package com.galsadex.android.me.bean;

import java.io.Serializable;

/**
 * 轮播图/启动广告：additionData 为图片地址，conUrl 为点击后打开的链接。
 */
public class LoopsEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String additionData;
	private String conUrl;

	public String getAdditionData() {
		return additionData;
	}

	public String getConUrl() {
		return conUrl;
	}

	/**
	 * The only setter: the link can be replaced after parsing, the image address cannot.
	 */
	public void setConUrl(String conUrl) {
		this.conUrl = conUrl;
	}
}
