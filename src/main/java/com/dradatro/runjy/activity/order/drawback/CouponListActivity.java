/*
 * Lists the coupons of one order, loaded once from the order-detail service using the orderId from
 * the starting intent. initView sets up the top bar, with a title, a back button that finishes the
 * screen and a right-hand share button. initData posts a request that carries the JSON text and
 * its signature, and on an answer gives the adapter the order info and the coupon list before
 * attaching it. Both a row tap and the share button open ShareFriendActivity with the same
 * orderId.
 */
package com.dradatro.runjy.activity.order.drawback;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dradatro.runjy.R;
import com.dradatro.runjy.activity.BaseActivity;
import com.dradatro.runjy.adapter.drawback.CouponListAdapter;
import com.dradatro.runjy.model.contact.orderDetails.OrderDetailData;
import com.dradatro.runjy.network.GsonRequest;
import com.dradatro.runjy.network.RequestManager;
import com.dradatro.runjy.setting.Config;
import com.dradatro.runjy.view.BaseTopBar;

import java.util.HashMap;

import org.json.JSONObject;

public class CouponListActivity extends BaseActivity
{
	private ListView mCouponListView;
	private BaseTopBar mTopBar;
	private CouponListAdapter adapter;
	private OrderDetailData data;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_drawback_coupon_list);
		// The list view has to be found first, because the response callback attaches the adapter
		// to it.
		initView();
		initData();
	}
	
	/**
	 * A tapped row opens the share screen for the same order, the same as the top-right button.
	 */
	AdapterView.OnItemClickListener click_listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(CouponListActivity.this,
					ShareFriendActivity.class);
			// When the extra is missing, -1 is passed on.
			intent.putExtra("orderId", getIntent().getIntExtra("orderId", -1));
			startActivity(intent);
		}
	};

	private void initView()
	{
		mTopBar = (BaseTopBar) findViewById(R.id.btb_top);
		// 设置中部文字和图片
		mTopBar.getTopCenter().getButtonImage()
				.setVisibility(View.GONE);
		mTopBar.getTopCenter()
				.setText(getResources().getString(R.string.order_coupon_title));
		mTopBar.getTopCenter().setClickable(false);

		// 设置左部back按钮
		mTopBar.getTopLeft().getButtonImage()
				.setImageDrawable(getResources().getDrawable(R.drawable.nav_back_normal));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		// The back icon's width and height come from dimension resources and replace the
		// wrap-content values.
		params.width = getResources().getDimensionPixelOffset(R.dimen.px22_sp);
		params.height = getResources().getDimensionPixelOffset(R.dimen.px40);
		mTopBar.getTopLeft().getButtonImage().setLayoutParams(params);

		mTopBar.getTopLeft().getButtonText().setVisibility(View.GONE);
		// 设置右边文字
		mTopBar.getTopRight().getButtonText()
				.setText(getResources().getString(R.string.order_send_friend));
		// The unit is set to pixels because getDimension already returns pixels.
		mTopBar.getTopRight().getButtonText() .setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.px28_sp));
		mTopBar.getTopRight().getButtonText() .setVisibility(View.VISIBLE);
		mTopBar.getTopRight().getButtonImage() .setVisibility(View.GONE);
		mTopBar.getTopRight().setOnClickListener(share_listener);
		mTopBar.getTopLeft().setOnClickListener(back_listener);

		mCouponListView = (ListView) findViewById(R.id.listview_coupon);
		mCouponListView.setOnItemClickListener(click_listener);
	}
	
	View.OnClickListener back_listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	View.OnClickListener share_listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// 分享给朋友
			Intent intent = new Intent(CouponListActivity.this,
					ShareFriendActivity.class);
			intent.putExtra("orderId", getIntent().getIntExtra("orderId", -1));
			startActivity(intent);
		}
	};

	private void initData()
	{
		// The adapter is created before the request, but the list gets it only after a successful
		// answer, so the list stays without an adapter until then.
		adapter = new CouponListAdapter(this);
		Response.Listener<OrderDetailData> sendListener = new Response.Listener<OrderDetailData>()
		{
			@Override
			public void onResponse(OrderDetailData model)
			{
				// A failure answer carries no recdata; the list stays empty as on an error.
				if (model.recdata == null) {
					return;
				}
				data = model;
				// The adapter gets the order info together with the coupons before it is attached.
				adapter.setOrderInfo(model.recdata.orderInfo);
				adapter.setDates(model.recdata.orderCoupons);
				mCouponListView.setAdapter(adapter);
			}
		};
		// Errors are ignored, so the list simply stays empty.
		Response.ErrorListener errorListener = new Response.ErrorListener()
		{

			@Override
			public void onErrorResponse(VolleyError error)
			{
			}
		};

		JSONObject jsonObject = new JSONObject();
		HashMap<String, String> params = new HashMap<String, String>();

		String requestStr = null;
		try
		{
			// A missing extra sends -1 as orders_id.
			jsonObject.put("orders_id", getIntent().getIntExtra("orderId", -1));
			params.put("json", jsonObject.toString());
			// The signature is computed over the same JSON text that is sent in the "json"
			// parameter, so the two must come from one toString result.
			requestStr = Config.request_signStr(jsonObject.toString());
			params.put("sign", requestStr);
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		String url = "https://service.example/webservice/orderDetail" + "?json="
				+ jsonObject.toString() + "&sign=" + requestStr;
		Log.i("test", url);
		// POST request whose form parameters are the json and sign pairs, with the response parsed
		// into OrderDetailData.
		GsonRequest<OrderDetailData> loadDataRefreshRequest = new GsonRequest<OrderDetailData>(
				Request.Method.POST, "https://service.example/webservice/orderDetail",
				OrderDetailData.class, params, sendListener, errorListener);

		RequestManager.addRequest(loadDataRefreshRequest, this);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		finish();
	}

}
