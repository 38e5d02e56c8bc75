/*
 * Loads one order's details and lists its coupon codes, with the business name, address and phone,
 * so the user can pick codes to send to a friend. initView binds the views and the send button,
 * and initData creates the adapter and sends a signed POST for the order. The response fills the
 * adapter and the text fields. The send button reads the chosen codes from that adapter: with none
 * chosen it shows a toast, and otherwise it shows the codes and slides the share panel up over a
 * mask. onActivityResult passes results on to the Umeng single-sign-on handler for the request
 * code.
 */
package com.dradatro.runjy.activity.order.drawback;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dradatro.runjy.R;
import com.dradatro.runjy.activity.BaseActivity;
import com.dradatro.runjy.activity.share.ShareFragment;
import com.dradatro.runjy.adapter.drawback.ShareFriendAdapter;
import com.dradatro.runjy.model.contact.orderDetails.OrderDetailData;
import com.dradatro.runjy.network.GsonRequest;
import com.dradatro.runjy.network.RequestManager;
import com.dradatro.runjy.setting.Config;
import com.dradatro.runjy.util.ToastManager;
import com.dradatro.runjy.view.BaseTopBar;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.HashMap;

import org.json.JSONObject;

public class ShareFriendActivity extends BaseActivity implements
		View.OnClickListener {
	private ListView mListView;

	/**
	 * 整个root
	 */
	private RelativeLayout mRootView;
	private ScrollView mScrollView;

	/**
	 * 发送给好友
	 */
	private Button mSend;
	/**
	 * 分享到的绑定控件
	 */
	private LinearLayout mShareParent;
	/**
	 * 分享界面的遮罩
	 */
	private LinearLayout mMask;

	/**
	 * 订单信息
	 */
	private TextView mBusinessName;
	private TextView mBusinessAddress;
	private TextView mBusinessPhone;

	/**
	 * 自定义顶部栏
	 */
	private BaseTopBar mTopBar;

	/**
	 * 返回操作
	 */
	View.OnClickListener back_listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			ShareFriendActivity.this.finish();
		};
	};

	/**
	 * 发送给好友
	 */
	View.OnClickListener send_listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Reads the selected codes from the adapter into the field. The adapter exists once
			// onCreate has run, but it only has data after the order response arrives, so before
			// that the result comes from an empty adapter.
			codesString = adapter.getCodesString();
			if (codesString == null || TextUtils.isEmpty(codesString)) {
				ToastManager.getInstance()
						.showToast(ShareFriendActivity.this, "请选择要发送的优惠码");
			} else {
				ToastManager.getInstance().showToast(ShareFriendActivity.this,
						codesString);
				// Only reached when at least one code is selected; it shows the mask and animates
				// the share panel in.
				showShareWindow();
			}

		};
	};

	private OrderDetailData data;
	private ShareFriendAdapter adapter;
	private String codesString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drawback_share_friend);

		initTopBar();
		initView();
		initData();
		initSharePopu();
	}

	/**
	 * Runs after initView. The three share targets and the mask all use the activity's onClick.
	 */
	private void initSharePopu() {
		findViewById(R.id.wechat).setOnClickListener(this);
		findViewById(R.id.qq).setOnClickListener(this);
		findViewById(R.id.sms).setOnClickListener(this);
		mShareParent = (LinearLayout) findViewById(R.id.ll_share_parent);
		mMask = (LinearLayout) findViewById(R.id.ll_share_mask);
		mMask.setOnClickListener(this);

	}

	/**
	 * The adapter is created before the request is sent, so the send listener always has an
	 * adapter to read even if the request fails.
	 */
	private void initData() {
		adapter = new ShareFriendAdapter(this);
		Response.Listener<OrderDetailData> sendListener = new Response.Listener<OrderDetailData>() {
			@Override
			public void onResponse(OrderDetailData response) {
				// 失败的返回没有 recdata，与请求出错一样不显示
				if (response.recdata == null) {
					return;
				}
				data = response;
				adapter.setOrderInfo(response.recdata.orderInfo);
				adapter.setDates(response.recdata.orderCoupons);
				// The adapter is attached only here, so the list stays empty until a response with
				// recdata arrives.
				mListView.setAdapter(adapter);

				// The name comes from the order's info, while the address and phone come from the
				// separate business object in the same recdata.
				mBusinessName.setText("店名:\t"
						+ response.recdata.orderInfo.business_name);
				mBusinessAddress.setText("地址:\t"
						+ response.recdata.business.address);
				mBusinessPhone.setText("电话:\t"
						+ response.recdata.business.phone);
			}
		};

		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// An error is only printed, so the screen stays with an empty list and empty
				// business fields.
				System.out.println(error.toString());
			}
		};

		// 定义请求的参数
		String request_str = null;
		String url = null;
		JSONObject jsonObject = new JSONObject();
		HashMap<String, String> params = new HashMap<String, String>();
		try {
			// params.put K-V
			jsonObject.put("orders_id", getIntent().getIntExtra("orderId", -1));
			params.put("json", jsonObject.toString());

			// 签名
			request_str = Config.request_signStr(jsonObject.toString());

			params.put("sign", request_str);

		} catch (Exception e) {
			e.printStackTrace();
		}

		url = new StringBuilder()
				.append("https://api.shop.example/webservice/orderDetail?")
				.append("json=" + jsonObject.toString())
				.append("&sign=" + request_str).toString();
		Log.i("test", url);

		// Same form as the refund screen: "json" holds {"orders_id": id} and "sign" holds its
		// signature.
		GsonRequest<OrderDetailData> loadDataRefreshRequest = new GsonRequest<OrderDetailData>(
				Method.POST, getAPIUrl(), OrderDetailData.class, params,
				sendListener, errorListener);
		// 将请求加入全局队列中
		RequestManager.addRequest(loadDataRefreshRequest, this);
	}

	private String getAPIUrl() {
		return "https://api.shop.example/webservice/orderDetail";

	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.lv_coupon_codes);
		mBusinessName = (TextView) findViewById(R.id.tv_business_name);
		mBusinessAddress = (TextView) findViewById(R.id.tv_business_address);
		mBusinessPhone = (TextView) findViewById(R.id.tv_business_phone);
		mSend = (Button) findViewById(R.id.btn_send2friend);
		mRootView = (RelativeLayout) findViewById(R.id.ll_rootview);
		mScrollView = (ScrollView) findViewById(R.id.scrollView);

		mSend.setOnClickListener(send_listener);

	}

	/**
	 * 初始化顶部栏
	 */
	private void initTopBar() {
		mTopBar = (BaseTopBar) findViewById(R.id.btb_top);

		// The title area shows text only: its image is hidden and it is made non-clickable.
		mTopBar.getTopCenter().getButtonImage().setVisibility(View.GONE);
		mTopBar.getTopCenter().setText(
				getResources().getString(R.string.order_send_friend));
		mTopBar.getTopCenter().setClickable(false);

		mTopBar.getTopLeft()
				.getButtonImage()
				.setImageDrawable(
						getResources().getDrawable(
								R.drawable.nav_back_normal));
		LinearLayout.LayoutParams tbparams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		tbparams.width = getResources().getDimensionPixelOffset(R.dimen.px22_sp);
		tbparams.height = getResources().getDimensionPixelOffset(R.dimen.px40);
		mTopBar.getTopLeft().getButtonImage().setLayoutParams(tbparams);
		mTopBar.getTopLeft().getButtonText().setVisibility(View.GONE);
		mTopBar.getTopLeft().setOnClickListener(back_listener);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		}

		ShareFragment share = new ShareFragment();

	}

	/**
	 * 分享界面显示
	 */
	private void showShareWindow() {
		mMask.setVisibility(View.VISIBLE);

		// Measuring with UNSPECIFIED gives the panel's natural height even before it has been laid
		// out. The slide then starts that far below the panel's final position; for example, with
		// a 240px height it starts 240px lower and moves up to 0 over 300 ms.
		mShareParent.measure(View.MeasureSpec.UNSPECIFIED,
				View.MeasureSpec.UNSPECIFIED);
		int height = mShareParent.getMeasuredHeight();
		TranslateAnimation showAction = new TranslateAnimation(0, 0, height,
				0);
		showAction.setDuration(300);
		// fillAfter keeps the panel at its final position when the animation ends, instead of
		// letting it jump back.
		showAction.setFillAfter(true);
		mShareParent.setAnimation(showAction);
		showAction.start();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The handler is looked up by request code and is null when none is registered for that
		// code, so other results only go through the base class.
		UMSsoHandler ssoHandler = SocializeConfig.getSocializeConfig()
				.getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
