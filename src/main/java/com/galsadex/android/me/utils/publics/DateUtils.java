/*
 * Date helpers for chat display: they format the current time or a given date, and decide from
 * stored messages whether a new private message shows a time. ChatMsgTime reads ChatDBEntity rows
 * through DbUtil. The other methods use only Calendar and SimpleDateFormat in the device's default
 * time zone.
 */
package com.galsadex.android.me.utils.publics;

import android.content.Context;

import com.galsadex.android.me.bean.ChatDBEntity;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 时间工具类
 */
public class DateUtils {
	/** 同一会话中相隔超过 5 分钟的消息才再显示时间 */
	private static final long CHAT_TIME_GAP = 5 * 60 * 1000;

	/** 当前时间（毫秒） */
	public static long getCurrentTime() {
		return System.currentTimeMillis();
	}

	/** 按 pattern 格式化当前时间，如 "yyyy.MM.dd" */
	public static String getThisTime(String pattern) {
		// A new formatter is made on each call because SimpleDateFormat is not thread-safe. An
		// invalid pattern throws IllegalArgumentException.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
	}

	/** date 是否为今天 */
	public static boolean isSameDay(Date date) {
		Calendar now = Calendar.getInstance();
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// Compares year and day-of-year, so the same day of another year never matches.
		return now.get(Calendar.YEAR) == c.get(Calendar.YEAR)
				&& now.get(Calendar.DAY_OF_YEAR) == c.get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * 聊天时间的友好显示：今天 "HH:mm"，昨天 "昨天 HH:mm"，今年 "MM-dd HH:mm"，更早 "yyyy-MM-dd HH:mm"
	 */
	public static String formatFriendly(Date date) {
		Calendar now = Calendar.getInstance();
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		String hm = new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
		if (isSameDay(date)) {
			return hm;
		}
		Calendar yesterday = Calendar.getInstance();
		// Calendar.add rolls the year over, so on the first day of a year "yesterday" falls in the
		// previous year.
		yesterday.add(Calendar.DAY_OF_YEAR, -1);
		if (yesterday.get(Calendar.YEAR) == c.get(Calendar.YEAR)
				&& yesterday.get(Calendar.DAY_OF_YEAR) == c.get(Calendar.DAY_OF_YEAR)) {
			return "昨天 " + hm;
		}
		if (now.get(Calendar.YEAR) == c.get(Calendar.YEAR)) {
			return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(date);
		}
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(date);
	}

	/**
	 * 新私信要显示的时间：与这个用户上一次显示的时间相隔超过 5 分钟（或还没有记录）时返回当前时间，
	 * 否则返回 0（不显示时间）。
	 */
	public static long ChatMsgTime(Context context, int userid) {
		long now = getCurrentTime();
		long last = 0;
		try {
			List<ChatDBEntity> list = new DbUtil(context).getDbUtils()
					.findAll(Selector.from(ChatDBEntity.class).where("userid", "=", userid));
			if (list != null) {
				for (ChatDBEntity c : list) {
					if (c.getMsgtime() > last) {
						last = c.getMsgtime();
					}
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		// Example: if the last message was 200000 ms ago, the result is 0. With no rows, or after
		// a database error, last stays 0, so the current time is returned.
		return now - last > CHAT_TIME_GAP ? now : 0;
	}
}
