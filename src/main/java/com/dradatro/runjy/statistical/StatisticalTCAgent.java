/*
 * Times each page by storing its elapsedRealtime on resume and logging the difference on pause,
 * keyed by the simple name of the activity.
 */
package com.dradatro.runjy.statistical;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;

import com.dradatro.runjy.util.MyLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * 页面统计的本地实现：只在本机记录每个页面的进入时间和停留时长并写入日志，不向任何地方发送
 */
public class StatisticalTCAgent implements Statistical {

	private static final String TAG = "Statistical";

	// 页面名 -> 进入时间（开机后的毫秒数）
	private Map<String, Long> pageStartTimes = new HashMap<String, Long>();

	@Override
	public void init(Application application) {
		MyLogger.d(TAG, "init " + application.getPackageName());
	}

	@Override
	public void onResume(Activity activity) {
		// Two instances of the same activity share one key, so a later resume overwrites the
		// earlier start.
		String page = activity.getClass().getSimpleName();
		pageStartTimes.put(page, SystemClock.elapsedRealtime());
		MyLogger.d(TAG, "onPageStart " + page);
	}

	@Override
	public void onPause(Activity activity) {
		String page = activity.getClass().getSimpleName();
		// remove clears the entry, so a pause without a prior resume logs 0ms; a resume at 5000
		// and a pause at 7500 log 2500ms.
		Long start = pageStartTimes.remove(page);
		long duration = start == null ? 0 : SystemClock.elapsedRealtime() - start;
		MyLogger.d(TAG, "onPageEnd " + page + " " + duration + "ms");
	}
}
