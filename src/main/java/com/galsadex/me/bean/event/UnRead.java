/*
 * Event carrying one unread count, which stays 0 until setRead is called.
 */
package com.galsadex.me.bean.event;

/**
 * 未读信息事件
 * 
 *
 */
public class UnRead {
	private int read;

	public int getRead() {
		return read;
	}

	public void setRead(int read) {
		this.read = read;
	}
}
