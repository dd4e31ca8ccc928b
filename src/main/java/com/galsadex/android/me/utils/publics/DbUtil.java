/*
 * Opens the xUtils database info.db on the application context with transactions allowed, and
 * exposes it. Each instance calls DbUtils.create again.
 */
package com.galsadex.android.me.utils.publics;

import android.content.Context;

import com.lidroid.xutils.DbUtils;

/**
 * 应用数据库（info.db：私信、关注、礼物、等级……）
 */
public class DbUtil {
	private static final String DB_NAME = "info.db";
	private DbUtils dbUtils;

	public DbUtil(Context context) {
		dbUtils = DbUtils.create(context.getApplicationContext(), DB_NAME);
		dbUtils.configAllowTransaction(true);
	}

	public DbUtils getDbUtils() {
		return dbUtils;
	}
}
