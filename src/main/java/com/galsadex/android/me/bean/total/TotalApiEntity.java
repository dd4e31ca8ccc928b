/*
 * Serializable holder of one configuration entry: an int type plus three strings, value,
 * additionData and conUrl, which the reader must interpret according to type.
 */
package com.galsadex.android.me.bean.total;

import java.io.Serializable;

/**
 * 应用配置的一项：type 决定含义（汇率、启动广告、心跳间隔……），值在 value / additionData / conUrl 中。
 */
public class TotalApiEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private int type;
	private String value;
	private String additionData;
	private String conUrl;

	public int getType() {
		return type;
	}

	public String getValue() {
		return value;
	}

	public String getAdditionData() {
		return additionData;
	}

	public String getConUrl() {
		return conUrl;
	}
}
