/*
 * Shows an agreement page. onCreate binds the views and then POSTs a GsonRequest to the agreement
 * endpoint through RequestManager. A parsed UserProtocol that reports success fills the title and
 * content views. A Volley error dismisses the DialogManager dialog and shows a toast built by
 * VolleyErrorHelper. Back or Left on the head bar closes the page.
 */
package com.dradatro.runjy.activity.user;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dradatro.runjy.R;
import com.dradatro.runjy.model.contact.UserProtocol;
import com.dradatro.runjy.network.GsonRequest;
import com.dradatro.runjy.network.RequestManager;
import com.dradatro.runjy.network.VolleyErrorHelper;
import com.dradatro.runjy.util.ToastManager;
import com.dradatro.runjy.view.shared.HeadBar;
import com.dradatro.runjy.view.widget.DialogManager;

import java.util.HashMap;

/**
 * 用户协议页面
 * 
 */
public class UserProtocolActivity extends Activity {

	private TextView title;
	private TextView message;
	private HeadBar mHeadBar;

	private String type = "2";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_knowpassport);
		initView();
		// initView must run first because the response listener writes into title and message.
		initData();
	}

	private void initData() {
		Response.Listener<UserProtocol> sendListener = new Response.Listener<UserProtocol>() {
			@Override
			public void onResponse(UserProtocol data) {
				// Unsuccessful responses are dropped silently, so the views keep whatever text the
				// layout gives them.
				if (data.isUserSeccuss()) {
					onShowData(data);
				}
			}
		};

		Response.ErrorListener sendErrorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.d("test", "登陆失败");
				DialogManager.getInstance(UserProtocolActivity.this)
						.dismissDialog();
				ToastManager.getInstance().showToast(
						UserProtocolActivity.this,
						VolleyErrorHelper.getMessage(error,
								UserProtocolActivity.this));
			}
		};
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", "1");
		String url = "http://api.ucenter.example/getAgreement";
		GsonRequest<UserProtocol> request = new GsonRequest<UserProtocol>(
				Request.Method.POST, url, UserProtocol.class, params,
				sendListener, sendErrorListener);
		RequestManager.addRequest(request, this);

	}

	protected void onShowData(UserProtocol data) {
		title.setText(data.getTitle());
		message.setText(data.getContent());
	}

	private void initView() {
		title = (TextView) findViewById(R.id.tv_title);
		message = (TextView) findViewById(R.id.tv_message);

		mHeadBar = (HeadBar) findViewById(R.id.protocol_headbar);
		mHeadBar.setOnHeadBarClickListener(onHeadBarClickListener);
	}

	private HeadBar.OnHeadBarClickListener onHeadBarClickListener = new HeadBar.OnHeadBarClickListener() {

		@Override
		public void onHeadBarClick(HeadBar.ClickType type) {
			switch (type) {

			// Back and Left both finish the activity; every other click type is ignored.
			case Back:
			case Left:
				finish();
				break;

			default:
				break;
			}
		}
	};
}
