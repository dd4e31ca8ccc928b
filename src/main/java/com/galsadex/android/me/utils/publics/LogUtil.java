package com.galsadex.android.me.utils.publics;

import android.util.Log;

/**
 * 打印输出
 */
public class LogUtil {
	/** 是否打印日志标记 */
	private static boolean IS_DEBUG = true;

	/**
	 * Stays "null" until SetDEBUG is called.
	 */
	private static String TAG = "null";

	/**
	 * Set DEBUG State and TAG string
	 * 
	 * @param is_debug
	 *            : true to Log.d(), false not Log.d()
	 * @param TAG1
	 *            : to define TAG string of Log. It will be your project
	 *            package.
	 */
	public static void SetDEBUG(boolean is_debug, String TAG1) {
		// Both fields are static, so this changes the flag and tag for every later log call in the
		// process.
		IS_DEBUG = is_debug;
		TAG = TAG1;
	}

	/**
	 * send Log.d
	 * 
	 * @param string
	 *            : message to send
	 */
	public static void d(String string) {
		// A null message is skipped, because android.util.Log throws on a null message. With
		// IS_DEBUG false nothing is written.
		if (IS_DEBUG && string != null)
			Log.d(TAG, string);
	}

	/**
	 * send Log.d, this one is best to use when your TAG variable of the Log.d
	 * is changing every time.
	 * 
	 * @param TGA1
	 *            : to define TAG string of Log.
	 * @param str
	 *            : string to send
	 */
	public static void d(String TGA1, String str) {
		// Only str is checked for null; the tag is passed as given.
		if (IS_DEBUG && str != null)
			Log.d(TGA1, str);
	}

	/**
	 * send Log.v
	 * 
	 * @param msg
	 *            : message to send
	 */
	public static void v(String msg) {
		if (IS_DEBUG && msg != null)
			Log.v(TAG, msg);
	}

	/**
	 * send Log.v, this one is best to use when your TAG variable of the Log.v
	 * is changing every time.
	 * 
	 * @param TGA1
	 *            : to define TAG string of Log.
	 * @param str
	 *            : string to send
	 */
	public static void v(String TGA1, String str) {
		if (IS_DEBUG && str != null)
			Log.v(TGA1, str);
	}

	/**
	 * send Log.i
	 * 
	 * @param msg
	 *            : message to send
	 */
	public static void i(String msg) {
		if (IS_DEBUG && msg != null)
			Log.i(TAG, msg);
	}

	/**
	 * send Log.i, this one is best to use when your TAG variable of the Log.i
	 * is changing every time.
	 * 
	 * @param TGA1
	 *            : to define TAG string of Log.
	 * @param str
	 *            : string to send
	 */
	public static void i(String TGA1, String str) {
		if (IS_DEBUG && str != null)
			Log.i(TGA1, str);
	}

	/**
	 * send Log.w
	 * 
	 * @param msg
	 *            : message to send
	 */
	public static void w(String msg) {
		if (IS_DEBUG && msg != null)
			Log.w(TAG, msg);
	}

	/**
	 * send Log.w, this one is best to use when your TAG variable of the Log.w
	 * is changing every time.
	 * 
	 * @param TGA1
	 *            : to define TAG string of Log.
	 * @param str
	 *            : string to send
	 */
	public static void w(String TGA1, String str) {
		if (IS_DEBUG && str != null)
			Log.w(TGA1, str);
	}

	/**
	 * send Log.e
	 * 
	 * @param msg
	 *            : message to send
	 */
	public static void e(String msg) {
		if (IS_DEBUG && msg != null)
			Log.e(TAG, msg);
	}

	/**
	 * send Log.e, this one is best to use when your TAG variable of the Log.e
	 * is changing every time.
	 * 
	 * @param TGA1
	 *            : to define TAG string of Log.
	 * @param str
	 *            : string to send
	 */
	public static void e(String TGA1, String str) {
		if (IS_DEBUG && str != null)
			Log.e(TGA1, str);
	}

	/**
	 * send Log.wtf
	 * 
	 * @param msg
	 *            : message to send
	 */
	public static void wtf(String msg) {
		// wtf is gated by IS_DEBUG as well, so with debugging off even these reports are dropped.
		if (IS_DEBUG && msg != null)
			Log.wtf(TAG, msg);
	}

	/**
	 * send Log.wtf, this one is best to use when your TAG variable of the
	 * Log.wtf is changing every time.
	 * 
	 * @param TGA1
	 *            : to define TAG string of Log.
	 * @param str
	 *            : string to send
	 */
	public static void wtf(String TGA1, String str) {
		if (IS_DEBUG && str != null)
			Log.wtf(TGA1, str);
	}

}
