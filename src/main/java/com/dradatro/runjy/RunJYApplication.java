/*
 * Application subclass that sets up process-wide state at startup and hands it out through static
 * getters. onCreate registers this instance on the default EventBus and initializes the map SDK,
 * the request queue, the image loader and statistics. It then restores the user: a stored
 * quick-login user is used directly, otherwise saved credentials start an asynchronous login whose
 * response sets the static user. Location comes from one replaceable LocationClient that writes
 * the static longitude and latitude. Network-change and refresh-user events re-run location and
 * login, and the static fields hold real values only after onCreate has run.
 */
package com.dradatro.runjy;

import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.dradatro.runjy.bean.NetConnectionChange;
import com.dradatro.runjy.bean.RefreshUserInfo;
import com.dradatro.runjy.model.contact.UserInfo;
import com.dradatro.runjy.model.contact.UserProfile;
import com.dradatro.runjy.network.GsonRequest;
import com.dradatro.runjy.network.RequestManager;
import com.dradatro.runjy.setting.UserPreHelper;
import com.dradatro.runjy.statistical.Statistical;
import com.dradatro.runjy.statistical.StatisticalTCAgent;
import com.dradatro.runjy.util.AppUtils;
import com.dradatro.runjy.util.BigDataStatisticsUtils;
import com.dradatro.runjy.util.ImageRender;
import com.dradatro.runjy.util.NetworkUtils;
import com.dradatro.runjy.util.ToastManager;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class RunJYApplication extends Application {
	private static Context mContext;
	private static Handler mHandler;
	private static UserInfo userInfo;
	private static Statistical statistical;
	/**
	 * Stays -1 until onCreate records the thread id, so callers that read it earlier get -1.
	 */
	private static int mMainThreadId = -1;
	/**
	 * Set to true only when init restores a quick-login user; setFromQuickLogin can overwrite it
	 * later.
	 */
	private static boolean isFromQuickLogin = false;
	/**
	 * Cached screen size in pixels; zero means not yet measured, which makes the getters measure
	 * on demand.
	 */
	private static int widthPixels;
	private static int heightPixels;
	public static int isNewMessage;
	public static int mainSelectedIndex = 0;
	public static String spid = "";
	public static int netWorkType = 0;
	public static boolean hasNewVersion = false;
	private static String deviceId;
	public static double longitude;
	public static double latitude;
	/**
	 * Non-null only when a provider was enabled at startup; onEvent uses this as the sign that
	 * location tracking is active.
	 */
	public static BDLocation location;
	/**
	 * At most one client runs at a time, because getLocation stops the previous one before
	 * replacing it.
	 */
	private LocationClient locationClient;

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = this;
		// 保证该类的onEvent方法一定能接收到事件
		EventBus.getDefault().register(mContext);
		SDKInitializer.initialize(this);
		mHandler = new Handler();
		// Runs after mContext is assigned, because init passes mContext to UserPreHelper and the
		// statistics call.
		init();
		netWorkType = NetworkUtils.getNetworkType(mContext);
		// onCreate runs on the main thread, so the id recorded here is the main thread's.
		mMainThreadId = android.os.Process.myTid();
		statistical = new StatisticalTCAgent();
		statistical.init(this);

		// If neither GPS nor the network provider is on, location stays null and later network
		// events never start tracking.
		if (isEnabledLocation(this)) {
			location = new BDLocation();
			getLocation();
		} else {
			ToastManager.getInstance().showToast(this, "请打开网络或GPS");
		}

	}

	// 接收网络变化的通知
	public void onEvent(NetConnectionChange event) {
		// A network change restarts tracking only if it was started in onCreate.
		if (location != null)
			getLocation();
	}

	public void getLocation() {
		// These reads copy from the static location object; the listener's parameter below shadows
		// that field, so fixes update only longitude and latitude.
		longitude = location.getLongitude();
		latitude = location.getLatitude();
		// 先停掉上一次的定位客户端，不让它们越积越多
		if (locationClient != null)
			locationClient.stop();
		locationClient = new LocationClient(this);
		LocationClientOption locationOption = locationClient.getLocOption();
		locationOption.setOpenGps(true);
		// Timeout is 5 * 1000 = 5000 ms.
		locationOption.setTimeOut(5 * 1000);
		locationOption.setCoorType("bd09ll");
		locationOption.setIsNeedAddress(false);
		locationOption.setNeedDeviceDirect(false);
		locationOption
				.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		locationClient.setLocOption(locationOption);

		// Each new client gets its own listener; because older clients are stopped, only the
		// current client's fixes reach the shared coordinates.
		locationClient.registerLocationListener(new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation location) {
				longitude = location.getLongitude();
				latitude = location.getLatitude();

			}
		});
		locationClient.start();
	}

	public static boolean isEnabledLocation(Context context) {
		boolean flag = false; // 定位开启标识
		// Returns true when either the GPS or the network provider is enabled; it does not check
		// whether a fix is available.
		android.location.LocationManager mLocationManager = (android.location.LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE); // 位置管理实例
		// 利用gps、network卫星方式进行定位
		if (mLocationManager
				.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)
				|| mLocationManager
						.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER)) {
			flag = true;
		}
		return flag;
	}

	public void setUserInfo(UserInfo info) {
		userInfo = info;
	}

	public static UserInfo getUserInfo() {
		return userInfo;
	}

	public static Context getContext() {
		return mContext;
	}

	public static Handler getHandler() {
		return mHandler;
	}

	/**
	 * 获取屏幕宽度
	 */
	public static int getDisplayWidth() {
		int widthpixels = 0;
		// The first call with an empty cache measures both dimensions at once; for example, a
		// 1080x1920 display stores 1080 and 1920, and later calls to either getter reuse them.
		if (widthPixels > 0) {
			widthpixels = widthPixels;
		} else {
			initDisplayWidthHeight();
			widthpixels = widthPixels;
		}
		return widthpixels;
	}

	/**
	 * 获取屏幕高度
	 */
	public static int getDisplayHeight() {
		int height = 0;
		if (heightPixels > 0) {
			height = heightPixels;
		} else {
			initDisplayWidthHeight();
			height = heightPixels;
		}
		return height;
	}

	/**
	 * 获取屏幕宽高
	 */
	private static void initDisplayWidthHeight() {
		// Needs getContext to be non-null, so it must not run before onCreate.
		WindowManager windowManager = (WindowManager) RunJYApplication
				.getContext().getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);
		widthPixels = displayMetrics.widthPixels;
		heightPixels = displayMetrics.heightPixels;
	}

	private void init() {
		RequestManager.init(this);
		ImageRender.getInstance().init(this);
		UserPreHelper spHelper = UserPreHelper.getInstance(mContext);
		UserInfo quickUserInfo = spHelper.getQuickUserInfo();
		// Quick login needs both the flag and a stored user; if the flag is set but no user is
		// stored, control falls through to the credential path.
		if (spHelper.isUserQuick() && quickUserInfo != null) {
			setUserInfo(quickUserInfo);
			isFromQuickLogin = true;
			// 大数据统计，自动登录美度统计的时候，如果再次走登录接口，就统计登录接口，如果不走登录接口，就在这里统计
			BigDataStatisticsUtils.massiveDataStatist(
					BigDataStatisticsUtils.OpType.loginLiveness, mContext,
					userInfo.id, userInfo.userName);
		} else {
			String userName = spHelper.getUserName();
			String userPwd = spHelper.getUserPwd();
			// Both name and password must be non-empty; otherwise no login is attempted and
			// userInfo stays null.
			if (userName != null && userPwd != null && userName.length() > 0
					&& userPwd.length() > 0) {
				autoLogin(userName, userPwd);
			}
		}
	}

	private void autoLogin(String userName, String userPwd) {
		String url = "https://api.ucenter.example/login";
		// A successful response replaces the user and records a statistic, an unsuccessful one
		// leaves userInfo unchanged, and a null body shows a toast.
		Response.Listener<UserProfile> sendListener = new Response.Listener<UserProfile>() {

			@Override
			public void onResponse(UserProfile data) {
				Log.i("test", (data != null ? String.valueOf(data.recode) : "null") + "-------");
				if (data != null) {
					if (data.isUserSeccuss()) {
						setUserInfo(data.result);
						// 大数据统计，自动登录，该登录接口
						BigDataStatisticsUtils.massiveDataStatist(
								BigDataStatisticsUtils.OpType.loginLiveness,
								mContext, data.result.id, data.result.userName);
					}

				} else {
					ToastManager.getInstance().showToast(mContext, "参数错误");
				}

			}
		};
		// Network errors are ignored, so the current user stays as it was.
		Response.ErrorListener sendErrorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		};
		// Form fields posted with the request; GsonRequest parses the response into UserProfile.
		HashMap<String, String> requestData = new HashMap<String, String>();
		requestData.put("userName", userName);
		requestData.put("pwd", userPwd);
		requestData.put("proIden", "YOUR_PRODUCT_ID");
		GsonRequest<UserProfile> sgReq = new GsonRequest<UserProfile>(
				Request.Method.POST, url, UserProfile.class, requestData, sendListener,
				sendErrorListener);

		RequestManager.addRequest(sgReq, this);

	}

	// 接收刷新用户信息的通知
	public void onEvent(RefreshUserInfo info) {
		// Unlike init, this path sends the request without checking that the stored credentials
		// are non-empty.
		UserPreHelper spHelper = UserPreHelper.getInstance(mContext);
		String userName = spHelper.getUserName();
		String userPwd = spHelper.getUserPwd();
		autoLogin(userName, userPwd);
	}

	public static String getAndroidDeviceId() {
		// The id is cached after the first non-empty result; an empty result is fetched again on
		// the next call.
		if (TextUtils.isEmpty(deviceId))
			deviceId = AppUtils.getAndroidDeviceId(getContext());
		return deviceId;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	@Override
	public void onTrimMemory(int level) {
	}

	public static Statistical getStatistical() {
		return statistical;
	}

	public static int getmMainThreadId() {
		return mMainThreadId;
	}

	public static boolean isFromQuickLogin() {
		return isFromQuickLogin;
	}

	/**
	 * Overrides the value init set during startup.
	 */
	public static void setFromQuickLogin(boolean isFromQuickLogin) {
		RunJYApplication.isFromQuickLogin = isFromQuickLogin;
	}

}
