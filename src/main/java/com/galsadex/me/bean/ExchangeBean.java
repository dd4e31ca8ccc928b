/*
 * Wraps a BaseBean response whose JSON list key fastjson maps into ExchangeEntity items.
 */
package com.galsadex.me.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class ExchangeBean extends BaseBean {

	@JSONField(name = "list")
    private List<ExchangeEntity> list;

	public List<ExchangeEntity> getList() {
		return list;
	}

	public void setList(List<ExchangeEntity> list) {
		this.list = list;
	}
    
}
