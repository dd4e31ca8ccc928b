package com.galsadex.me.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class TotalBean extends BaseBean{
	/**
	 * Parsed from the "list" key, and null rather than empty when the key is absent.
	 */
	@JSONField(name = "list")
	private List<TotalApiEntity> list;

	public List<TotalApiEntity> getList() {
		return list;
	}

	public void setList(List<TotalApiEntity> list) {
		this.list = list;
	}
	
	

}
