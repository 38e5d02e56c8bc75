package com.dradatro.runjy.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.WindowManager;

import java.util.List;

/**
 * Small static helpers for comparing lists, looking up the device id and version, and making
 * windows fullscreen.
 */
public class AppUtils {

	/**
	 * 两个列表是否相同：长度一样且每个位置的元素equals
	 */
	public static <T> boolean compare(List<T> a, List<T> b) {
		// The same reference, including both being null, counts as equal; one null list or a
		// different size does not.
		if (a == b) {
			return true;
		}
		if (a == null || b == null || a.size() != b.size()) {
			return false;
		}
		for (int i = 0; i < a.size(); i++) {
			T item = a.get(i);
			// A null element matches only null, so [a, null] equals [a, null] but not [a, b].
			if (item == null ? b.get(i) != null : !item.equals(b.get(i))) {
				return false;
			}
		}
		return true;
	}

	public static String getAndroidDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	/**
	 * 当前应用的版本名，取不到时为""
	 */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * 全屏显示，需在setContentView之前调用
	 */
	public static void setFullscreen(Activity activity) {
		// The flag is passed as both value and mask, so only FLAG_FULLSCREEN changes on the
		// window.
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
}
