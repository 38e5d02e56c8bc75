/*
 * Wraps location and reverse geocoding behind callback interfaces that use Baidu LatLng.
 * getLocation adapts the BDLocation callback from LocationUtils to OnLocationListener.
 * geoCoderAddress runs the platform Geocoder on a new thread and posts the city and address back
 * to the main thread. Nothing here calls OnGeoCoderListener.onLatlng.
 */
package com.dradatro.runjy.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.dradatro.runjy.RunJYApplication;

import java.io.IOException;
import java.util.List;

public class MapUtils {

	public interface OnLocationListener {
		/**
		 * 定位结果，定位失败时为null
		 */
		void onLocation(LatLng point);
	}

	public interface OnGeoCoderListener {
		/**
		 * 地址解析出的坐标
		 */
		void onLatlng(LatLng point);

		/**
		 * 坐标解析出的城市和详细地址，解析失败时都为null
		 */
		void onAddress(String city, String address);
	}

	/**
	 * 开始定位，把坐标回调给listener；返回的LocationClient用完后由调用方stop
	 */
	public static LocationClient getLocation(Context context, final OnLocationListener listener) {
		return LocationUtils.getLocation(context, new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation location) {
				// A null location is passed on as null rather than dropped, so the listener is
				// told about failed fixes too.
				if (location == null) {
					listener.onLocation(null);
				} else {
					listener.onLocation(new LatLng(location.getLatitude(), location.getLongitude()));
				}
			}
		});
	}

	/**
	 * 坐标反查城市和地址（系统的Geocoder，在子线程里查询），结果在主线程回调listener.onAddress
	 */
	public static void geoCoderAddress(final LatLng point, final OnGeoCoderListener listener) {
		// The Handler is bound to the main Looper explicitly, so the result arrives on the UI
		// thread even when geoCoderAddress is called from a background thread.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {

			@Override
			public void run() {
				String city = null;
				String address = null;
				try {
					// getFromLocation blocks on I/O, which is why it runs off the main thread; the
					// context comes from RunJYApplication, not from the caller.
					Geocoder geocoder = new Geocoder(RunJYApplication.getContext());
					List<Address> addresses = geocoder.getFromLocation(point.latitude,
							point.longitude, 1);
					// Only one result is requested and only the first is read. No match, or an
					// IOException, leaves both values null, which the listener receives as a
					// failure.
					if (addresses != null && addresses.size() > 0) {
						city = addresses.get(0).getLocality();
						address = addresses.get(0).getAddressLine(0);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Final copies are needed because the anonymous Runnable can only capture final
				// variables, and city and address are reassigned above.
				final String resultCity = city;
				final String resultAddress = address;
				handler.post(new Runnable() {

					@Override
					public void run() {
						listener.onAddress(resultCity, resultAddress);
					}
				});
			}
		}.start();
	}
}
