/*
 * Formats a play position in milliseconds as clock text, padding minutes and seconds and adding
 * hours only from one hour on.
 */
package com.galsadex.android.me.utils.publics;

import java.util.Locale;

/**
 * 播放进度的时间文字
 */
public class Strings {

	/** 毫秒转 "mm:ss"，满一小时为 "h:mm:ss" */
	public static String millisToString(long millis) {
		long seconds = millis / 1000;
		long h = seconds / 3600;
		long m = (seconds % 3600) / 60;
		long s = seconds % 60;
		if (h > 0) {
			return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
		}
		return String.format(Locale.US, "%02d:%02d", m, s);
	}
}
