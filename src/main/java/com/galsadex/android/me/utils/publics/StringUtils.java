/*
 * Stateless text helpers: URL escaping, Base64 wrapping of user text for the server and its
 * lenient reverse, number and level display, character checks, dp-to-pixel rounding and splitting
 * of chat addresses. Each method stands alone, except that LevelString formats LevelInt's result
 * and GetBase64Name reverses SetBase64Name while passing through text that never went through it.
 */
package com.galsadex.android.me.utils.publics;

import android.content.Context;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public class StringUtils {

	/** null 或空串 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 接口地址中的空格、加号、井号转义，免得参数被截断或变成空格
	 */
	public static String ChangeUrl(String url) {
		if (url == null) {
			return null;
		}
		// The inserted escapes hold only '%' and hex digits, which none of the later replaces
		// touch, so the order does not matter: "a b+c#" becomes "a%20b%2Bc%23".
		return url.replace(" ", "%20").replace("+", "%2B").replace("#", "%23");
	}

	/**
	 * 昵称、签名等按 Base64（UTF-8）传给服务器
	 */
	public static String SetBase64Name(String name) {
		if (name == null) {
			return null;
		}
		try {
			// NO_WRAP keeps the encoded value on one line, with no line breaks inside a request
			// parameter.
			return Base64.encodeToString(name.getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e) {
			return name;
		}
	}

	/**
	 * SetBase64Name 的逆过程；不是 Base64 的 UTF-8 文字（如默认签名）原样返回
	 */
	public static String GetBase64Name(String name) {
		// These cheap checks return most plain text at once, because Chinese characters or spaces
		// fail the alphabet. A four-letter ASCII word can pass them and is then kept only if the
		// decoded bytes fail the strict UTF-8 check below.
		if (isEmpty(name) || name.length() % 4 != 0 || !name.matches("[A-Za-z0-9+/]*={0,2}")) {
			return name;
		}
		try {
			byte[] bytes = Base64.decode(name, Base64.NO_WRAP);
			// REPORT makes invalid bytes throw rather than become replacement characters, so text
			// that was never encoded falls through to the catch and is returned unchanged.
			return Charset.forName("UTF-8").newDecoder().onMalformedInput(CodingErrorAction.REPORT)
					.onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(bytes)).toString();
		} catch (IllegalArgumentException e) {
			return name;
		} catch (CharacterCodingException e) {
			return name;
		}
	}

	/** 等级字符串转数字，解析不了按 1 级 */
	public static int LevelInt(String level) {
		try {
			// A null level throws NullPointerException, which is caught as well, giving 1. The
			// result is not clamped: "-3" parses to -3.
			return Integer.parseInt(level.trim());
		} catch (Exception e) {
			return 1;
		}
	}

	/** 等级的显示文字 */
	public static String LevelString(String level) {
		return String.valueOf(LevelInt(level));
	}

	/** 数量的显示：一万以上显示为 "x.x万" */
	public static String ParseInt(long num) {
		if (num < 10000) {
			return String.valueOf(num);
		}
		// The count is cut to tenths of ten thousand, truncating rather than rounding. 12345 gives
		// 12 tenths, shown as "1.2万", and 19999 gives "1.9万".
		long tenth = num / 1000;
		// When the tenth digit is zero, the decimal is dropped: 20000 gives 20 tenths, shown as
		// "2万".
		if (tenth % 10 == 0) {
			return (tenth / 10) + "万";
		}
		return (tenth / 10) + "." + (tenth % 10) + "万";
	}

	/** 是否含有中文 */
	public static boolean checkChinese(String str) {
		return Pattern.compile("[\\u4e00-\\u9fa5]").matcher(str).find();
	}

	/** 是否含有表情符号 */
	public static boolean containsEmoji(String str) {
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			// Any surrogate half matches, so every character outside the Basic Multilingual Plane
			// counts. The two ranges cover the miscellaneous-symbol blocks, and 0x200D and 0xFE0F
			// are the zero-width joiner and the emoji variation selector.
			if (Character.isSurrogate(c) || (c >= 0x2600 && c <= 0x27BF) || (c >= 0x2B00 && c <= 0x2BFF)
					|| c == 0x200D || c == 0xFE0F) {
				return true;
			}
		}
		return false;
	}

	/** 是否含有特殊字符（中文、字母、数字以外的字符） */
	public static boolean IsNoTeShu(String str) {
		// Spaces and punctuation count as special, while an empty string gives false.
		Matcher m = Pattern.compile("[^a-zA-Z0-9\\u4e00-\\u9fa5]").matcher(str);
		return m.find();
	}

	public static int dp2px(Context context, int dp) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds non-negative values to the nearest pixel: 3 dp at
		// density 1.5 gives 4.5 + 0.5, which is 5.
		return (int) (dp * density + 0.5f);
	}

	/** "123@localhost" 取 "@" 前的用户 id */
	public static String getSplit(String jid) {
		int i = jid.indexOf('@');
		// The text before the first '@' is kept, so "10001@localhost/Smack" gives "10001". Input
		// with no '@' is returned whole.
		return i < 0 ? jid : jid.substring(0, i);
	}

	/** 房间成员地址 "room@conference.localhost/123" 取 "/" 后的用户 id（进房时的昵称即用户 id） */
	public static String getUesrId(String participant) {
		int i = participant.lastIndexOf('/');
		// lastIndexOf takes only the segment after the final '/', whatever the room part holds.
		return i < 0 ? participant : participant.substring(i + 1);
	}
}
