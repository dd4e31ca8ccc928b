/*
 * Wraps a single ShareEntity from the JSON key data, beside whatever BaseBean holds.
 */
package com.galsadex.me.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class ShareBean extends BaseBean{
	
	@JSONField(name = "data")
	private ShareEntity data;

	public ShareEntity getData() {
		return data;
	}

	public void setData(ShareEntity data) {
		this.data = data;
	}
	

}
