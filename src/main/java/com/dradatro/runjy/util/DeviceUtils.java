/*
 * Two device queries: a root path for app files, which prefers mounted external storage over the
 * app's internal files directory, and the pixel size of the Activity's default display.
 */
package com.dradatro.runjy.util;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.util.DisplayMetrics;

public class DeviceUtils {

	/**
	 * 文件存放的根目录（末尾不带"/"）：有SD卡时为SD卡根目录，否则为应用的files目录
	 */
	public static String getRootFilePath(Context context) {
		// Only the MEDIA_MOUNTED state counts; read-only or absent storage falls back to the
		// internal directory, so the root can differ between runs.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		return context.getFilesDir().getAbsolutePath();
	}

	/**
	 * 屏幕分辨率，[0]为宽，[1]为高，单位像素
	 */
	public static int[] getScreenResolution(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return new int[] { metrics.widthPixels, metrics.heightPixels };
	}
}
