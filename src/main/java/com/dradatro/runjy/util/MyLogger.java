/*
 * Thin wrappers over android.util.Log that drop every message unless Config.isDebug is true; the
 * flag is read on each call.
 */
package com.dradatro.runjy.util;

import android.util.Log;

import com.dradatro.runjy.setting.Config;

/**
 * 日志输出，只在 Config.isDebug 为true时打印
 */
public class MyLogger {

	public static void d(String tag, String msg) {
		if (Config.isDebug) {
			Log.d(tag, msg);
		}
	}

	public static void i(String tag, String msg) {
		if (Config.isDebug) {
			Log.i(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (Config.isDebug) {
			Log.e(tag, msg);
		}
	}
}
