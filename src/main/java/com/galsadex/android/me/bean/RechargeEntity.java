/*
 * Serializable recharge option holding two whole-number amounts, price and chineseCoin, read
 * through getters only.
 */
package com.galsadex.android.me.bean;

import java.io.Serializable;

/**
 * 充值档位：price 元换 chineseCoin 中国币。
 */
public class RechargeEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private int chineseCoin;
	private int price;

	public int getChineseCoin() {
		return chineseCoin;
	}

	public int getPrice() {
		return price;
	}
}
