/*
 * Carries the JSON array under data as SendGiftEntity items, beside BaseBean's fields; it stays
 * null when the key is absent.
 */
package com.galsadex.me.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class SendGiftBean extends BaseBean{
	@JSONField(name = "data")
	private List<SendGiftEntity> data;

	public List<SendGiftEntity> getData() {
		return data;
	}

	public void setData(List<SendGiftEntity> data) {
		this.data = data;
	}
	
	
}
