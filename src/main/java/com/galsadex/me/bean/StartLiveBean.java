/*
 * Holds three values bound by fastjson to the keys recordAddr, uplive and liveId; a missing key
 * leaves the strings null and liveId 0.
 */
package com.galsadex.me.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class StartLiveBean extends BaseBean {
	@JSONField(name = "recordAddr")
	private String recordAddr;
	@JSONField(name = "uplive")
	private String uplive;
	@JSONField(name = "liveId")
	private int liveId;

	public String getRecordAddr() {
		return recordAddr;
	}

	public void setRecordAddr(String recordAddr) {
		this.recordAddr = recordAddr;
	}

	public String getUplive() {
		return uplive;
	}

	public void setUplive(String uplive) {
		this.uplive = uplive;
	}

	public int getLiveId() {
		return liveId;
	}

	public void setLiveId(int liveId) {
		this.liveId = liveId;
	}

}
