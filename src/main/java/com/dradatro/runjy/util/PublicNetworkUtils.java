/*
 * Runs the version check against API.updateVersion. It signs a JSON body holding the current
 * version name and sends it as a Volley GsonRequest through RequestManager. The parsed
 * UpdateVersionData then sets RunJYApplication.hasNewVersion and shows either the update dialog or
 * toasts. The callbacks capture the caller's context and may run after that page has closed, so
 * showUpdateDialog checks whether an Activity context is finishing.
 */
package com.dradatro.runjy.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dradatro.runjy.RunJYApplication;
import com.dradatro.runjy.api.API;
import com.dradatro.runjy.model.contact.ContractBase;
import com.dradatro.runjy.model.contact.UpdateVersion;
import com.dradatro.runjy.model.contact.UpdateVersionData;
import com.dradatro.runjy.network.GsonRequest;
import com.dradatro.runjy.network.RequestManager;
import com.dradatro.runjy.network.VolleyErrorHelper;
import com.dradatro.runjy.setting.Config;
import com.dradatro.runjy.view.widget.CustomeDialog.CustomeDialogClickType;
import com.dradatro.runjy.view.widget.CustomeDialog.OnCustomeDialogClickListener;

import org.json.JSONObject;

import java.util.HashMap;

public class PublicNetworkUtils {

	/**
	 * 版本检测：POST json={"version_sn":当前版本名} 和 sign。recode为2000(有新版本)且recdata不为空时
	 * 记下 RunJYApplication.hasNewVersion 并弹框提示更新（确定后用浏览器打开recdata[0].load_url）；
	 * 2001(没有新版本)时清掉 hasNewVersion。isShowToast为true（设置页手动检测）时，没有新版本或检测失败也提示。
	 */
	public static void updateVersion2Web(final Context context, final boolean isShowToast) {
		Response.Listener<UpdateVersionData> listener = new Response.Listener<UpdateVersionData>() {

			@Override
			public void onResponse(UpdateVersionData data) {
				// The dialog needs both the new-version status and a non-empty recdata, because
				// only the first entry is shown. A new-version status with empty recdata falls
				// through to the failure branch and leaves hasNewVersion unchanged.
				if (data != null && data.recode == ContractBase.STATUS_HAS_NEW_VERSION
						&& data.recdata != null && data.recdata.size() > 0) {
					RunJYApplication.hasNewVersion = true;
					showUpdateDialog(context, data.recdata.get(0));
				} else if (data != null && data.recode == ContractBase.STATUS_HAS_NO_NEW_VERSION) {
					RunJYApplication.hasNewVersion = false;
					if (isShowToast) {
						ToastManager.getInstance().showToast(context, "已是最新版本");
					}
				} else if (isShowToast) {
					ToastManager.getInstance().showToast(context, "版本检测失败，请稍后再试");
				}
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Network errors stay silent for the automatic check; for manual checks
				// VolleyErrorHelper turns the error into a message for the user.
				if (isShowToast) {
					ToastManager.getInstance().showToast(context,
							VolleyErrorHelper.getMessage(error, context));
				}
			}
		};
		JSONObject jsonObject = new JSONObject();
		HashMap<String, String> params = new HashMap<String, String>();
		// If building the JSON or signing throws, the exception is only printed and the request is
		// still sent with whatever params were already added.
		try {
			jsonObject.put("version_sn", AppUtils.getVersionName(context));
			params.put("json", jsonObject.toString());
			// The sign is computed over the same string that is sent as json, so the two must both
			// come from jsonObject.toString().
			params.put("sign", Config.request_signStr(jsonObject.toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		GsonRequest<UpdateVersionData> request = new GsonRequest<UpdateVersionData>(
				Request.Method.POST, API.updateVersion, UpdateVersionData.class, params,
				listener, errorListener);
		RequestManager.addRequest(request, context);
	}

	private static void showUpdateDialog(final Context context, final UpdateVersion version) {
		// 页面已经关闭时不再弹框
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		// The title shows the offered version. Ok opens a non-empty load_url through ACTION_VIEW;
		// any other choice does nothing.
		DialogUtils.dialogMessage(context, "发现新版本 " + version.version_sn,
				version.version_msg, "立即更新", "以后再说", new OnCustomeDialogClickListener() {

					@Override
					public void onCustomeDialogClick(CustomeDialogClickType type) {
						if (type == CustomeDialogClickType.Ok
								&& !StringUtils.isEmpty(version.load_url)) {
							context.startActivity(new Intent(Intent.ACTION_VIEW,
									Uri.parse(version.load_url)));
						}
					}
				});
	}
}
