/*
 * A Volley request whose body is decoded to text and mapped by Gson onto the given class. Volley
 * calls getParams to build the form body and parseNetworkResponse off the main thread, then calls
 * deliverResponse with the parsed object. A bad charset or malformed JSON becomes a ParseError, so
 * the error listener receives it instead of the listener.
 */
package com.dradatro.runjy.network;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * 用Gson把返回的json解析成指定的类。params不为null时以表单(x-www-form-urlencoded)形式提交。
 */
public class GsonRequest<T> extends Request<T> {

	private final Gson mGson = new Gson();
	private final Class<T> mClazz;
	private final Map<String, String> mParams;
	private final Response.Listener<T> mListener;

	public GsonRequest(int method, String url, Class<T> clazz,
			Map<String, String> params, Response.Listener<T> listener,
			Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		this.mClazz = clazz;
		this.mParams = params;
		this.mListener = listener;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		// A null map means Volley sends no form body.
		return mParams;
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			// Uses the charset named in the Content-Type header, or UTF-8 when the header names
			// none.
			String json = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
			// 接口数据不做缓存，所以不带缓存头
			return Response.success(mGson.fromJson(json, mClazz), null);
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JsonParseException e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(T response) {
		mListener.onResponse(response);
	}
}
