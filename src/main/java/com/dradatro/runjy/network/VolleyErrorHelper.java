/*
 * Maps each Volley error type to a fixed message for the user. For server and auth failures the
 * HTTP status is added when a response exists.
 */
package com.dradatro.runjy.network;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

/**
 * 把VolleyError转成给用户看的提示
 */
public class VolleyErrorHelper {

	public static String getMessage(VolleyError error, Context context) {
		if (error instanceof TimeoutError) {
			return "访问人数太多，忙不过来啦，请稍后再试哦~";
		} else if (error instanceof NetworkError) {
			// NoConnectionError 也属于 NetworkError
			return "未发现有效网络，请检查网络连接";
		} else if (error instanceof ServerError || error instanceof AuthFailureError) {
			// The status code is shown only when a response arrived, e.g. 503 gives the busy
			// message followed by (503).
			if (error.networkResponse != null) {
				return "服务器繁忙，请稍后再试(" + error.networkResponse.statusCode + ")";
			}
			return "服务器繁忙，请稍后再试";
		} else if (error instanceof ParseError) {
			return "数据解析出错，请稍后再试";
		}
		return "网络请求失败，请稍后再试";
	}
}
