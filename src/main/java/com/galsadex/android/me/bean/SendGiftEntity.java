/*
 * Carries two long coin amounts, chineseCoin and meCoin, which start at 0 and are read and written
 * only through plain getters and setters.
 */
package com.galsadex.android.me.bean;

public class SendGiftEntity {
	private long chineseCoin;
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
