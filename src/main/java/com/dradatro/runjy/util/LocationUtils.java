/*
 * Starts a Baidu location client with GPS on, a five-second timeout, address lookup and
 * high-accuracy mode, then returns it so the caller owns its lifetime.
 */
package com.dradatro.runjy.util;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class LocationUtils {

	/**
	 * 开始定位（带城市等地址信息），结果回调给listener；返回的LocationClient用完后由调用方stop
	 */
	public static LocationClient getLocation(Context context, BDLocationListener listener) {
		// The application context is used so the client holds no reference to an Activity. Each
		// call creates a new client, so a caller must stop the previous one itself.
		LocationClient locationClient = new LocationClient(context.getApplicationContext());
		LocationClientOption locationOption = locationClient.getLocOption();
		locationOption.setOpenGps(true);
		locationOption.setTimeOut(5 * 1000);
		locationOption.setCoorType("bd09ll");
		locationOption.setIsNeedAddress(true);
		locationOption.setNeedDeviceDirect(false);
		locationOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		locationClient.setLocOption(locationOption);
		locationClient.registerLocationListener(listener);
		locationClient.start();
		return locationClient;
	}
}
