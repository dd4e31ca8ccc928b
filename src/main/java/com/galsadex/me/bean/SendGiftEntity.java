/*
 * Holds two coin counts read from the JSON keys chineseCoin and meCoin; both are primitive longs,
 * so a missing key leaves 0.
 */
package com.galsadex.me.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class SendGiftEntity {
	@JSONField(name = "chineseCoin")
	private long chineseCoin;
	@JSONField(name = "meCoin")
	private long meCoin;

	public long getChineseCoin() {
		return chineseCoin;
	}

	public void setChineseCoin(long chineseCoin) {
		this.chineseCoin = chineseCoin;
	}
	public long getMeCoin() {
		return meCoin;
	}

	public void setMeCoin(long meCoin) {
		this.meCoin = meCoin;
	}
	
}
