/*
 * Response bean adding a list of GiftInfoBean entries, under data, to BaseBean's fields.
 */
package com.galsadex.android.me.bean;

import java.util.List;

/**
 * 礼物列表。
 */
public class GiftBean extends BaseBean {
	private static final long serialVersionUID = 1L;

	private List<GiftInfoBean> data;

	public List<GiftInfoBean> getData() {
		return data;
	}
}
