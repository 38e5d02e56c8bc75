/*
 * Keeps a process-wide list of Activities so they can be finished together. Pages add themselves,
 * removeActivity drops one and finishes it, and clearAll finishes every page not already finishing
 * and then empties the list.
 */
package com.dradatro.runjy.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理登录流程中打开的页面（登录、快捷登录、注册、找回密码、修改密码），登录成功或退出登录流程时一起关闭
 */
public class LoginActivityAdminUtils {

	private static LoginActivityAdminUtils instance;

	private final List<Activity> activities = new ArrayList<Activity>();

	private LoginActivityAdminUtils() {
	}

	public static synchronized LoginActivityAdminUtils getInstance() {
		if (instance == null) {
			instance = new LoginActivityAdminUtils();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		// Duplicates are ignored, so an Activity added twice appears once in the list.
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	/**
	 * 移出并关闭这个页面
	 */
	public void removeActivity(Activity activity) {
		activities.remove(activity);
		if (!activity.isFinishing()) {
			activity.finish();
		}
	}

	/**
	 * 关闭登录流程中的所有页面
	 */
	public void clearAll() {
		for (Activity activity : activities) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		// The list is cleared after the loop, not during it: removing entries while iterating the
		// ArrayList would throw ConcurrentModificationException.
		activities.clear();
	}
}
