/*
 * Extends BaseBean with two strings, recordAddr and uplive, and an int liveId, each exposed
 * through a plain getter and setter with no checks.
 */
package com.galsadex.android.me.bean;

public class StartLiveBean extends BaseBean{
	
	private String recordAddr;
	private String uplive;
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
