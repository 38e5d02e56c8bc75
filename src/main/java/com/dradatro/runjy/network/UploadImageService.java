/*
 * Runs as a started service that turns each image path into one signed POST and stops itself once
 * every request has answered. uploadingCount rises as each request is queued and falls in either
 * the success or the error listener. Volley calls these listeners on the main thread, so the count
 * needs no locking. Every start command adds to the same count, so uploads from several starts
 * share one stop point.
 */
package com.dradatro.runjy.network;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dradatro.runjy.api.API;
import com.dradatro.runjy.model.contact.ContractBase;
import com.dradatro.runjy.setting.Config;
import com.dradatro.runjy.util.ImageUtils;
import com.dradatro.runjy.util.MyLogger;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 评论成功后上传评论的图片。extras: uploadImage 图片路径列表，plid 评论id。
 * 每张图片一个请求：POST json={"plid":plid,"img":图片的base64} 和 sign。全部请求结束后服务停止。
 */
public class UploadImageService extends Service {

	private static final String TAG = "UploadImageService";

	/** 还没有结束的上传请求数 */
	private int uploadingCount = 0;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			ArrayList<String> paths = intent.getStringArrayListExtra("uploadImage");
			String plid = intent.getStringExtra("plid");
			if (paths != null) {
				for (String path : paths) {
					uploadImage(plid, path);
				}
			}
		}
		// When no path was given or no image could be read, nothing is pending, so the service
		// stops at once instead of staying alive.
		if (uploadingCount == 0) {
			stopSelf();
		}
		return START_NOT_STICKY;
	}

	private void uploadImage(final String plid, final String path) {
		// 图片读不出来就跳过
		Bitmap bitmap = ImageUtils.revitionImageSize(path);
		if (bitmap == null) {
			MyLogger.e(TAG, "图片读取失败：" + path);
			return;
		}
		JSONObject jsonObject = new JSONObject();
		HashMap<String, String> params = new HashMap<String, String>();
		try {
			jsonObject.put("plid", plid);
			jsonObject.put("img", ImageUtils.bitmapToBase64(bitmap));
			params.put("json", jsonObject.toString());
			params.put("sign", Config.request_signStr(jsonObject.toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Response.Listener<ContractBase> listener = new Response.Listener<ContractBase>() {

			@Override
			public void onResponse(ContractBase data) {
				// A null body or a failed result still ends this upload; it is logged but not
				// retried.
				if (data == null || !data.isSeccuss()) {
					MyLogger.e(TAG, "图片上传失败：" + path);
				}
				onUploadFinished();
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				MyLogger.e(TAG, "图片上传失败：" + path + " " + error);
				onUploadFinished();
			}
		};
		GsonRequest<ContractBase> request = new GsonRequest<ContractBase>(
				Request.Method.POST, API.uploadImg, ContractBase.class, params, listener,
				errorListener);
		// The count rises only for a request that is actually queued, which matches the single
		// decrement made by one of its two listeners.
		uploadingCount++;
		RequestManager.addRequest(request, this);
	}

	private void onUploadFinished() {
		uploadingCount--;
		if (uploadingCount == 0) {
			stopSelf();
		}
	}
}
