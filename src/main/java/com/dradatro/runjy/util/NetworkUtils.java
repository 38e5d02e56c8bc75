/*
 * Sorts the active connection reported by ConnectivityManager into the NETWORK_TYPE_* codes.
 * isConnected and getNetworkType both start from the same active NetworkInfo lookup.
 * getNetWorkTypeName turns the code into a display name, and only for mobile networks.
 */
package com.dradatro.runjy.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 网络状态
 */
public class NetworkUtils {

	/** 没有网络 */
	public static final int NETWORK_TYPE_NONE = 0;
	public static final int NETWORK_TYPE_WIFI = 1;
	public static final int NETWORK_TYPE_2G = 2;
	public static final int NETWORK_TYPE_3G = 3;
	public static final int NETWORK_TYPE_4G = 4;
	/** 其他移动网络 */
	public static final int NETWORK_TYPE_MOBILE = 5;
	/** 有网络但没有连上（正在连接或已断开） */
	public static final int NETWORK_TYPE_DISCONNECTED = 6;

	private static NetworkInfo getActiveNetworkInfo(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Returns null when no network is active; every caller checks for null before use.
		return manager.getActiveNetworkInfo();
	}

	/**
	 * 是否有可用的网络连接
	 */
	public static boolean isConnected(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected();
	}

	/**
	 * 当前网络类型，见 NETWORK_TYPE_*；0和6都表示不能上网
	 */
	public static int getNetworkType(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		if (info == null) {
			return NETWORK_TYPE_NONE;
		}
		if (!info.isConnected()) {
			return NETWORK_TYPE_DISCONNECTED;
		}
		// Any connected type that is not mobile, such as Ethernet or Bluetooth, is also reported
		// as NETWORK_TYPE_WIFI.
		if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
			// WiFi等不走流量的网络
			return NETWORK_TYPE_WIFI;
		}
		// Mobile subtypes are grouped by generation, so HSPAP counts as 3G and LTE as 4G. Any
		// subtype not listed falls to NETWORK_TYPE_MOBILE.
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return NETWORK_TYPE_2G;
		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
		case TelephonyManager.NETWORK_TYPE_EHRPD:
		case TelephonyManager.NETWORK_TYPE_HSPAP:
			return NETWORK_TYPE_3G;
		case TelephonyManager.NETWORK_TYPE_LTE:
			return NETWORK_TYPE_4G;
		default:
			return NETWORK_TYPE_MOBILE;
		}
	}

	/**
	 * 会产生流量费用的网络的名称，例如 "3G网络"；WiFi或没有网络时为null
	 */
	public static String getNetWorkTypeName(Context context) {
		// NONE, DISCONNECTED and WIFI all return null, so a non-null result means the device is on
		// mobile data.
		switch (getNetworkType(context)) {
		case NETWORK_TYPE_2G:
			return "2G网络";
		case NETWORK_TYPE_3G:
			return "3G网络";
		case NETWORK_TYPE_4G:
			return "4G网络";
		case NETWORK_TYPE_MOBILE:
			return "移动网络";
		default:
			return null;
		}
	}
}
