/*
 * Extends BaseBean with a list of RechargeEntity items; the list field is package-private and also
 * reachable through its getter and setter.
 */
package com.galsadex.android.me.bean;

import java.util.List;

/**
 * 充值列表
 */

public class RechargeBean extends BaseBean {
	private static final long serialVersionUID = 1L;

	List<RechargeEntity> list;

	public List<RechargeEntity> getList() {
		return list;
	}

	public void setList(List<RechargeEntity> list) {
		this.list = list;
	}

}
