/*
 * Immutable value for one chat segment. The text may be null; the colour is an int applied at draw
 * time, and the size is read as dp.
 */
package com.galsadex.android.me.ui.myview;

/**
 * 直播间聊天消息中的一段文字：内容、颜色和字号（dp）。由 ColorfulTextView.appendText 逐段拼接。
 */
public class LiveMucHolder {

	private String text;
	private int color;
	private int textSize;

	public LiveMucHolder(String text, int color, int textSize) {
		this.text = text;
		this.color = color;
		this.textSize = textSize;
	}

	public String getText() {
		return text;
	}

	public int getColor() {
		return color;
	}

	public int getTextSize() {
		return textSize;
	}
}
