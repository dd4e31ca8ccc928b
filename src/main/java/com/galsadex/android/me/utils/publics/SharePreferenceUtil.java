/*
 * Reads and writes app settings in one private preferences file named by FILE_NAME. Every call
 * opens that file through sp, so callers share state only through the file. Each write commits
 * synchronously, so the value is on disk before the method returns. Reads give the caller's
 * default when the key is absent, and reading a key with another type than it was written with
 * throws ClassCastException.
 */
package com.galsadex.android.me.utils.publics;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的本地键值存储（SharedPreferences）
 */
public class SharePreferenceUtil {
	private static final String FILE_NAME = "me_share";

	/**
	 * The platform caches the SharedPreferences object per file name, so calling this on every
	 * access does not reload the file.
	 */
	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static void setValue(Context context, String key, String value) {
		sp(context).edit().putString(key, value).commit();
	}

	public static void setValue(Context context, String key, boolean value) {
		sp(context).edit().putBoolean(key, value).commit();
	}

	public static void setValue(Context context, String key, int value) {
		sp(context).edit().putInt(key, value).commit();
	}

	public static void setValue(Context context, String key, long value) {
		sp(context).edit().putLong(key, value).commit();
	}

	public static String getString(Context context, String key, String defValue) {
		return sp(context).getString(key, defValue);
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return sp(context).getBoolean(key, defValue);
	}

	public static int getInt(Context context, String key, int defValue) {
		return sp(context).getInt(key, defValue);
	}

	public static long getLong(Context context, String key, long defValue) {
		return sp(context).getLong(key, defValue);
	}

	public static boolean contains(Context context, String key) {
		return sp(context).contains(key);
	}

	public static void remove(Context context, String key) {
		sp(context).edit().remove(key).commit();
	}
}
