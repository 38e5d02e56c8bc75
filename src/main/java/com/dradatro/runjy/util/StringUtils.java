/*
 * String validation and date conversion helpers. isEmpty only treats null and length 0 as empty,
 * while isNull also treats whitespace and the text "null" as empty. The date helpers build a new
 * SimpleDateFormat on every call and use the default locale and time zone.
 */
package com.dradatro.runjy.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

public class StringUtils {

	/**
	 * The pattern is anchored, so the whole string must be exactly 11 digits: "13800000000"
	 * matches, but "12800000000" and "+8613800000000" do not.
	 */
	private static final Pattern MOBILE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * null或长度为0
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * null、空白或"null"
	 */
	public static boolean isNull(Object obj) {
		if (obj == null) {
			return true;
		}
		String str = obj.toString().trim();
		return str.length() == 0 || "null".equalsIgnoreCase(str);
	}

	/**
	 * 是否是手机号：1开头，第二位3-9，共11位数字
	 */
	public static boolean isMobileNO(String mobiles) {
		return mobiles != null && MOBILE_PATTERN.matcher(mobiles).matches();
	}

	/**
	 * 校验密码，不合格时返回提示，合格时返回null
	 */
	public static String validPassword(String password) {
		if (isEmpty(password)) {
			return "密码不能为空";
		}
		if (password.contains(" ")) {
			return "密码中不能含有空格！";
		}
		// Checks run in order, so a password with a space gets the space message even if its
		// length is also out of range; length is counted in chars.
		if (password.length() < 6 || password.length() > 32) {
			return "密码长度为6-32位";
		}
		return null;
	}

	/**
	 * 按pattern格式化日期，date为null时返回""
	 */
	public static String format(String pattern, Date date) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * 按pattern解析日期，解析不了时返回null。字符串比pattern长时只解析前面的部分，
	 * 例如 pattern "yyyy-MM-dd" 可解析 "2015-09-24 10:07:50"
	 */
	public static Date stringToDate(String pattern, String str) {
		if (isEmpty(str)) {
			return null;
		}
		try {
			return new SimpleDateFormat(pattern).parse(str);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * 秒级时间戳转为日期字符串，format为空时用 "yyyy-MM-dd HH:mm:ss"；时间戳不是数字时返回""
	 */
	public static String timeStamp2Date(String seconds, String format) {
		// isNull is used, not isEmpty, so "null" and blank strings return "" before any parsing.
		if (isNull(seconds)) {
			return "";
		}
		if (isEmpty(format)) {
			format = "yyyy-MM-dd HH:mm:ss";
		}
		try {
			// The input is in seconds while Date takes milliseconds, hence the multiply by 1000;
			// surrounding whitespace is trimmed before parsing.
			return new SimpleDateFormat(format).format(new Date(Long.parseLong(seconds.trim()) * 1000));
		} catch (NumberFormatException e) {
			return "";
		}
	}
}
