/*
 * Validates 11-digit mobile numbers. judgePhoneNums needs both the exact-length check and the
 * pattern check to pass, and shows a toast when either fails; the other helpers only return a
 * boolean.
 */
package com.galsadex.android.me.utils.publics;

import android.content.Context;
import android.text.TextUtils;

import com.galsadex.android.me.MainApplication;

/**
 * 手机号工具类
 */
public class PhoneNumUtils
{

	private Context context;

	/**
	 * 判断手机号是否合法
	 * 
	 * @param phoneNums
	 *            手机号
	 * @param context
	 *            上下文
	 * @return true：合法，false：非法
	 */
	public static boolean judgePhoneNums(String phoneNums, Context context)
	{
		// Example: 13812345678 passes both checks. 12812345678 has length 11 but fails the pattern
		// on its second digit, so the toast is shown.
		if (isMatchLength(phoneNums, 11) && isMobileNO(phoneNums))
		{
			return true;
		}
		MyToastUtils.showToast(context, "请输入正确的手机号码");
		return false;
	}
	/**
	 * 判断手机号是否合法，非法时同样提示（用应用的上下文）
	 */
	public static boolean judgePhoneNums(String phoneNums)
	{
		return judgePhoneNums(phoneNums, MainApplication.getInstance());
	}
	public static boolean isMatchLength(String str, int length)
	{
		// A null string throws NullPointerException here rather than returning false.
		if (str.isEmpty())
		{
			return false;
		} else
		{
			return str.length() == length ? true : false;
		}
	}
	public static boolean isYanZM(String str, int length,Context context)
	{
		if (str.isEmpty())
		{
			return false;
		} else
		{
			return str.length() == length ? true : false;
		}
	}
	/**
	 * 验证手机格式
	 */
	public static boolean isMobileNO(String mobileNums)
	{
		// 第一位为1，第二位为3、4、5、7、8中的一个，后面为9位0～9的数字
		String telRegex = "[1][34578]\\d{9}";
		// matches() requires the whole string to fit the pattern, so an extra leading or trailing
		// digit fails.
		if (TextUtils.isEmpty(mobileNums))
			return false;
		else
			return mobileNums.matches(telRegex);
	}

}
