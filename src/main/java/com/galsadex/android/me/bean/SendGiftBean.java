/*
 * Holds a list of SendGiftEntity coin records on top of the fields inherited from BaseBean.
 */
package com.galsadex.android.me.bean;

import java.util.List;

public class SendGiftBean extends BaseBean {

	private List<SendGiftEntity> data;

	public List<SendGiftEntity> getData() {
		return data;
	}

	public void setData(List<SendGiftEntity> data) {
		this.data = data;
	}
}
