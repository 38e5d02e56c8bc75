/*
 * Converts between pixels and density-independent units using the current resources' display
 * metrics, and reports the display size in pixels.
 */
package com.dradatro.runjy.util;

import android.content.Context;

/**
 * 像素与dp/sp的换算，屏幕尺寸
 */
public class DisplayUtils {

	public static int dpToPx(Context context, int dp) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive values to the nearest pixel: 15 dp at
		// density 1.5 gives 22.5+0.5=23 px.
		return (int) (dp * density + 0.5f);
	}

	public static int pxToDp(Context context, int px) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (px / density + 0.5f);
	}

	public static int px2sp(Context context, float px) {
		float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (px / scaledDensity + 0.5f);
	}

	public static int getDisplayPixelWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getDisplayPixelHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
