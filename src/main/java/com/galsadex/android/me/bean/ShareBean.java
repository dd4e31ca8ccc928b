/*
 * Wraps a single ShareEntity payload alongside whatever BaseBean itself carries.
 */
package com.galsadex.android.me.bean;

public class ShareBean extends BaseBean {

	private ShareEntity data;

	public ShareEntity getData() {
		return data;
	}

	public void setData(ShareEntity data) {
		this.data = data;
	}
}
