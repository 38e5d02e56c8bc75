/*
 * Logs a statistics event once per operation type and user id, unless BigDataStatisticsPreHelper
 * already reports that pair as recorded. massiveDataStatist asks the helper first, then writes a
 * log line through MyLogger and stores the record.
 */
package com.dradatro.runjy.util;

import android.content.Context;

import com.dradatro.runjy.setting.BigDataStatisticsPreHelper;

/**
 * 大数据统计：登录活跃每次都统计；设置密码、完善资料每个用户只统计一次，
 * 统计过的用户id记在 BigDataStatisticsPreHelper 里。统计只写入日志，不上报到服务器。
 */
public class BigDataStatisticsUtils {

	private static final String TAG = "BigDataStatistics";

	public enum OpType {
		/** 登录活跃 */
		loginLiveness,
		/** 注册时设置密码 */
		setPWD,
		/** 完善个人资料 */
		perfectData
	}

	public static void massiveDataStatist(OpType type, Context context, int userId,
			String userName) {
		BigDataStatisticsPreHelper helper = BigDataStatisticsPreHelper.getInstance(context);
		// Whether a type is ever reported as recorded is decided inside
		// BigDataStatisticsPreHelper; the log line only appears when it is not.
		if (helper.isRecord(type, userId)) {
			return;
		}
		MyLogger.i(TAG, type + " userId=" + userId + " userName=" + userName);
		// The record is stored even when Config.isDebug suppresses the log line, so a release
		// build still marks the event as done.
		helper.putRecord(type, userId);
	}
}
