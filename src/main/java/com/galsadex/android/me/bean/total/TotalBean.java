/*
 * Wraps a list of TotalApiEntity items beside whatever BaseBean holds; the list stays null until
 * setList runs.
 */
package com.galsadex.android.me.bean.total;

import com.galsadex.android.me.bean.BaseBean;

import java.util.List;

public class TotalBean extends BaseBean{
	private List<TotalApiEntity> list;

	public List<TotalApiEntity> getList() {
		return list;
	}

	public void setList(List<TotalApiEntity> list) {
		this.list = list;
	}
	
	

}
