/*
 * Adds a RechargeEntity list, read from the JSON key list, to whatever BaseBean holds; it stays
 * null until set.
 */
package com.galsadex.me.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class RechargeBean extends BaseBean{
	@JSONField(name = "list")
	List<RechargeEntity> list;

	public List<RechargeEntity> getList() {
		return list;
	}

	public void setList(List<RechargeEntity> list) {
		this.list = list;
	}
	
	
}
