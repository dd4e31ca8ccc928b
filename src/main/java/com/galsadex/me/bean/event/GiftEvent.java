/*
 * Immutable pair of gift id and gift count: both are set once in the constructor and only read
 * afterwards.
 */
package com.galsadex.me.bean.event;

/**
 * 所有礼物回调的地方
 * 
 */
public class GiftEvent{
	private int giftId;
	private int giftNums;

	public GiftEvent(int giftId, int giftNums) {
		this.giftId = giftId;
		this.giftNums = giftNums;
	}

	public int getGiftId() {
		return giftId;
	}

	public int getGiftNums() {
		return giftNums;
	}
}
