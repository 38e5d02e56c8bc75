/*
 * Shows short Android toasts through one shared instance, created on first use by getInstance.
 * Every overload ends in Toast.makeText with LENGTH_SHORT. The resource-id variants first resolve
 * the text through the given Context and then delegate to the string variants.
 */
package com.dradatro.runjy.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 统一弹出Toast
 */
public class ToastManager {

	private static ToastManager instance;

	private ToastManager() {
	}

	/**
	 * Synchronized on the class, so two threads calling this at the same moment still create only
	 * one instance.
	 */
	public static synchronized ToastManager getInstance() {
		if (instance == null) {
			instance = new ToastManager();
		}
		return instance;
	}

	public void showToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public void showToast(Context context, int resId) {
		showToast(context, context.getString(resId));
	}

	/**
	 * 在屏幕中间显示
	 */
	public void showToastCenter(Context context, String message) {
		Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public void showToastCenter(Context context, int resId) {
		showToastCenter(context, context.getString(resId));
	}
}
