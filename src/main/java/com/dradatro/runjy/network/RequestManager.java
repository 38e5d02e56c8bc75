/*
 * Keeps one shared Volley queue and sends every request through rewriteUrl, so setting a system
 * property sends all traffic to another server. init must run before addRequest or cancelAll,
 * since both use the queue it creates. Tagging each request with its caller lets a screen cancel
 * everything it started.
 */
package com.dradatro.runjy.network;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

/**
 * 全局唯一的Volley请求队列，用application context创建。请求以调用方为tag加入，按tag取消。
 */
public class RequestManager {

	/**
	 * 设置了这个Java系统属性（例如 http://127.0.0.1:8090）时，所有请求都发往这个地址，路径和参数不变；
	 * 没设置时URL保持代码里写的样子。
	 */
	public static final String SERVER_PROPERTY = "runjy.server";

	private static RequestQueue mRequestQueue;

	private RequestManager() {
	}

	public static void init(Context context) {
		mRequestQueue = newRequestQueue(context);
	}

	public static void addRequest(Request<?> request, Object tag) {
		request.setTag(tag);
		mRequestQueue.add(request);
	}

	public static void cancelAll(Object tag) {
		mRequestQueue.cancelAll(tag);
	}

	/**
	 * 新建一个请求队列，它发出的请求与RequestManager的队列一样按 runjy.server 改写地址
	 */
	public static RequestQueue newRequestQueue(Context context) {
		return Volley.newRequestQueue(context.getApplicationContext(),
				new HurlStack(new HurlStack.UrlRewriter() {

					@Override
					public String rewriteUrl(String originalUrl) {
						return RequestManager.rewriteUrl(originalUrl);
					}
				}));
	}

	/**
	 * 把URL的协议和主机换成 runjy.server 给出的地址，路径和参数保留（不合法的字符转成%XX）。
	 * 例如 runjy.server 为 http://127.0.0.1:8090 时 http://api.example/webservice/ad?json=x 变为
	 * http://127.0.0.1:8090/webservice/ad?json=x。没设置 runjy.server 时原样返回。
	 */
	public static String rewriteUrl(String url) {
		String server = System.getProperty(SERVER_PROPERTY);
		if (server == null || server.length() == 0 || url == null) {
			return url;
		}
		int schemeEnd = url.indexOf("://");
		if (schemeEnd < 0) {
			return url;
		}
		// When no slash, query or fragment follows the host, the path is empty and the result is
		// the server alone.
		int pathStart = url.length();
		// The earliest of the three marks after the host wins, e.g. a URL whose host is followed
		// directly by ?x=1 keeps ?x=1 even though it has no slash.
		for (char c : new char[] { '/', '?', '#' }) {
			int index = url.indexOf(c, schemeEnd + 3);
			if (index >= 0 && index < pathStart) {
				pathStart = index;
			}
		}
		// Dropping one trailing slash avoids a double slash before a path that starts with a
		// slash.
		if (server.endsWith("/")) {
			server = server.substring(0, server.length() - 1);
		}
		return server + encodeIllegalChars(url.substring(pathStart));
	}

	/**
	 * 把URL里不合法的字符（空格、引号、花括号、中文等）按UTF-8转成%XX，其余字符不变。
	 * 手机上的网络库发请求时会这样转，JDK的HttpURLConnection则原样发出，服务端会拒绝，
	 * 例如首页广告请求URL里的 json={"seat_id":9}
	 */
	private static String encodeIllegalChars(String str) {
		StringBuilder sb = new StringBuilder(str.length());
		for (int i = 0; i < str.length(); ) {
			// Whole code points are read, so a character outside the BMP becomes one four-byte
			// UTF-8 escape.
			int c = str.codePointAt(i);
			i += Character.charCount(c);
			// '%' passes through unchanged, so an already escaped %20 is not encoded twice.
			if (c > 0x20 && c < 0x7f && "\"<>\\^`{|}".indexOf(c) < 0) {
				sb.append((char) c);
				continue;
			}
			try {
				for (byte b : new String(Character.toChars(c)).getBytes("UTF-8")) {
					sb.append('%').append(String.format(Locale.US, "%02X", b & 0xff));
				}
			} catch (UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
		}
		return sb.toString();
	}
}
