/*
 * Formats a millisecond duration as a zero-padded clock string, adding the hour field only when it
 * is non-zero.
 */
package com.dradatro.runjy.util;

import java.util.Locale;

public class ParamsUtil {

	/**
	 * 毫秒转为播放时间，例如 65000 为 "01:05"，3725000 为 "01:02:05"
	 */
	public static String millsecondsToStr(int milliseconds) {
		// Integer division drops the sub-second part, so 65999 ms still shows "01:05". Locale.US
		// keeps the digits ASCII.
		int seconds = milliseconds / 1000;
		int hour = seconds / 3600;
		int minute = seconds % 3600 / 60;
		int second = seconds % 60;
		if (hour > 0) {
			return String.format(Locale.US, "%02d:%02d:%02d", hour, minute, second);
		}
		return String.format(Locale.US, "%02d:%02d", minute, second);
	}
}
