/*
 * Click-debounce checks that share one static timestamp and differ only in the window: 800, 400
 * and 1000 ms. A call inside the window returns true without moving the timestamp, so the window
 * runs from the last accepted click. A click accepted by any method starts the window for all
 * three.
 */
package com.galsadex.me.utils;

public class ClickUtil {

	private static long lastClickTime;
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		// A gap of zero or less, from the same millisecond or a clock set back, is not treated as
		// fast. For example, last 1000 and now 1500 gives 500 < 800, so true.
		if (0 < timeD && timeD < 800) {   
			return true;
		}     
		lastClickTime = time;
		return false;
	}
	public static boolean isGiftDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if (0 < timeD && timeD < 400) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
	public static boolean isSeeGiftDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if (0 < timeD && timeD < 1000) {   
			return true;
		}
		lastClickTime = time;
		return false;
	}

}
