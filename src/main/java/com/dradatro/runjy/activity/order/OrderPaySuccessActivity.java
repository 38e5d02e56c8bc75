/*
 * Shows the receipt screen after an order is paid: it reads the order id from the launching intent
 * and then fires two independent signed POST requests, one for the order details and one for an
 * advert image. The detail response drives setData, which fills the labels, splits the order's
 * coupons into two price rows and shows the total and expiry time. The error view starts in the
 * loading state and is hidden only when a detail response arrives with data. onRefreshData repeats
 * both requests, and onDestroy cancels any still pending under this activity.
 */
package com.dradatro.runjy.activity.order;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dradatro.runjy.R;
import com.dradatro.runjy.RunJYApplication;
import com.dradatro.runjy.activity.BaseActivity;
import com.dradatro.runjy.adapter.coupon.OrderPaySuccessAdapter;
import com.dradatro.runjy.model.contact.PaySuccessAd;
import com.dradatro.runjy.model.contact.orderDetails.CouponDetail;
import com.dradatro.runjy.model.contact.orderDetails.OrderCoupon;
import com.dradatro.runjy.model.contact.orderDetails.OrderDetailData;
import com.dradatro.runjy.model.contact.orderDetails.OrderInfo;
import com.dradatro.runjy.network.GsonRequest;
import com.dradatro.runjy.network.RequestManager;
import com.dradatro.runjy.setting.Config;
import com.dradatro.runjy.util.ImageRender;
import com.dradatro.runjy.util.NetworkUtils;
import com.dradatro.runjy.util.StringUtils;
import com.dradatro.runjy.util.ToastManager;
import com.dradatro.runjy.util.ViewUtility;
import com.dradatro.runjy.view.BaseTopBar;
import com.dradatro.runjy.view.shared.error.BaseErrorView;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class OrderPaySuccessActivity extends BaseActivity {
	private RelativeLayout mRootView;

	private BaseTopBar mTopBar;

	private ImageView mAdImage;

	private Button mConfirm;

	private TextView mOrderCode;
	private TextView mOrderTransactionTime;
	private TextView mOrderPhone;
	private TextView mOrderPayMethod;
	private TextView mCouponName;

	// 第一个
	private LinearLayout mBuynowParent;
	private TextView mBuynowCount;
	private TextView mBuynowPrice;
	private TextView mBuynowAccount;
	// 第二个
	private LinearLayout mBuylongParent;
	private TextView mBuylongCount;
	private TextView mBuylongPrice;
	private TextView mBuylongAccount;

	private TextView mTotalPrice;

	private TextView mPassTime;
	private ListView mListView;
	private OrderPaySuccessAdapter adapter;
	private ScrollView mScrollView;

	private String orders_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_pay_success);
		mRootView = (RelativeLayout) findViewById(R.id.rl_rootview);
		setupErrorView(mRootView, null);
		// The id must be a non-empty decimal integer string, since detail_listener parses it with
		// Integer.parseInt. When it is empty, the top bar, views and listeners are never set up
		// and only the NoData error view is shown.
		orders_id = getIntent().getStringExtra("orderId");
		if (TextUtils.isEmpty(orders_id)) {
			setupErrorView(BaseErrorView.ErrorType.NoData);
		} else {
			setupErrorView(BaseErrorView.ErrorType.Loading);
			initTopBar();
			initView();
			initData();
			requestAdImage();
		}
	}

	private void initTopBar() {
		mTopBar = (BaseTopBar) findViewById(R.id.btb_top);
		mTopBar.getTopCenter().getButtonImage().setVisibility(View.GONE);
		mTopBar.getTopCenter().setText(
				getResources().getString(R.string.order_pay_success_title));
		mTopBar.getTopCenter().setClickable(false);

		mTopBar.getTopLeft()
				.getButtonImage()
				.setImageDrawable(getResources().getDrawable(R.drawable.nav_back_normal));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.width = getResources().getDimensionPixelOffset(R.dimen.px22_sp);
		params.height = getResources().getDimensionPixelOffset(R.dimen.px40);
		mTopBar.getTopLeft().getButtonImage().setLayoutParams(params);
		mTopBar.getTopLeft().getButtonText().setVisibility(View.GONE);
		mTopBar.getTopRight().getButtonImage().setVisibility(View.GONE);
		mTopBar.getTopRight().setText(
				getResources().getString(R.string.order_pay_order_detail));
		mTopBar.getTopRight().getButtonText().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.px28_sp));

		mTopBar.getTopRight().setOnClickListener(detail_listener);
		mTopBar.getTopLeft().setOnClickListener(back_listener);

	}

	private void initView() {
		mOrderCode = (TextView) findViewById(R.id.tv_order_code);
		mOrderTransactionTime = (TextView) findViewById(R.id.tv_Transaction_time);
		mOrderPhone = (TextView) findViewById(R.id.tv_phone);
		mOrderPayMethod = (TextView) findViewById(R.id.tv_pay_method);
		mCouponName = (TextView) findViewById(R.id.tv_coupon_name);

		mBuynowParent = (LinearLayout) findViewById(R.id.ll_buynow);
		mBuynowCount = (TextView) findViewById(R.id.uci_buynow_count);
		mBuynowPrice = (TextView) findViewById(R.id.uci_buynow_price);
		mBuynowAccount = (TextView) findViewById(R.id.uci_buynow_account);

		mBuylongParent = (LinearLayout) findViewById(R.id.ll_buylong);
		mBuylongCount = (TextView) findViewById(R.id.uci_buylong_count);
		mBuylongPrice = (TextView) findViewById(R.id.uci_buylong_price);
		mBuylongAccount = (TextView) findViewById(R.id.uci_buylong_account);

		mTotalPrice = (TextView) findViewById(R.id.uci_title_price);

		mPassTime = (TextView) findViewById(R.id.tv_pass_time);
		mListView = (ListView) findViewById(R.id.lv_coupon_codes);
		mAdImage = (ImageView) findViewById(R.id.iv_adImage);
		mConfirm = (Button) findViewById(R.id.btn_ok);
		mScrollView = (ScrollView) findViewById(R.id.scrollView);
		mConfirm.setOnClickListener(confirm_listener);
	}

	@Override
	protected void onRefreshData() {
		initData();
		requestAdImage();
	}

	/**
	 * 设置广告内容
	 */
	private void requestAdImage() {

		// Only the first advert in recdata is used. An empty image URL makes the view INVISIBLE,
		// which keeps its layout space. The click-through is attached only when adurl is
		// non-empty, so an image without a link does nothing on tap.
		Response.Listener<PaySuccessAd> sendListener = new Response.Listener<PaySuccessAd>() {
			@Override
			public void onResponse(final PaySuccessAd data) {
				if (data.recdata != null && !data.recdata.isEmpty()) {

					if (StringUtils.isNull(data.recdata.get(0).imgurl)) {
						mAdImage.setVisibility(View.INVISIBLE);
					} else {
						ImageRender.getInstance().setImage(mAdImage,
								data.recdata.get(0).imgurl, R.drawable.public_img_default_load);
						if (!StringUtils.isEmpty(data.recdata.get(0).adurl)) {
							mAdImage.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									ViewUtility.navigaToWebActivity(
											OrderPaySuccessActivity.this, 8,
											null, null, null, null,
											data.recdata.get(0).adurl, null);

								}
							});
						}
					}
				}
			}
		};
		// 错误监听
		Response.ErrorListener errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Passing an empty URL leaves the default placeholder drawable in place when the
				// advert request fails.
				ImageRender.getInstance().setImage(mAdImage, "", R.drawable.public_img_default_load);
			}
		};

		// Both requests send the JSON text in "json" and a signature of that same string in
		// "sign", so the signature must be computed from exactly the string that is sent. If put
		// throws, the request still goes out with whatever parameters were set before the
		// exception.
		JSONObject jsonObject = new JSONObject();
		Map<String, String> params = new HashMap<String, String>();
		String request_str = null;
		try {

			jsonObject.put("seat_id", 3);
			params.put("json", jsonObject.toString());
			request_str = Config.request_signStr(jsonObject.toString());
			params.put("sign", request_str);

		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("API.getOrderDetails  OrderPaySuccessActivity   http://api.example/webservice/ad?json="+ jsonObject.toString()+"&sign="+request_str);

		// 创建Gson请求
		GsonRequest<PaySuccessAd> loadDataRefreshRequest = new GsonRequest<PaySuccessAd>(
				com.android.volley.Request.Method.POST, "http://api.example/webservice/ad",
				PaySuccessAd.class, params, sendListener, errorListener);
		// 加入请求
		RequestManager.addRequest(loadDataRefreshRequest, this);
	}

	private void initData() {
		// The adapter is recreated on every call, so a refresh replaces the coupon list instead of
		// adding to it.
		adapter = new OrderPaySuccessAdapter(this);

		Response.Listener<OrderDetailData> sendListener = new Response.Listener<OrderDetailData>() {
			@Override
			public void onResponse(OrderDetailData data) {
				// A response whose recdata is null counts as a failure: it shows the Error view
				// and a toast, and the loading view is not hidden.
				if (data.recdata != null) {
					hideErrorView();
					setData(data);
				} else {
					setupErrorView(BaseErrorView.ErrorType.Error);
					ToastManager.getInstance().showToast(
							OrderPaySuccessActivity.this, "呜呜呜...走失了,请联系客服吧!");
				}
			}
		};
		// 错误监听
		Response.ErrorListener errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// The error view tells a missing network connection apart from any other Volley
				// failure.
				if (!NetworkUtils.isConnected(RunJYApplication.getContext())) {
					setupErrorView(BaseErrorView.ErrorType.NetworkNotAvailable);
				} else {
					setupErrorView(BaseErrorView.ErrorType.Error);
				}
			}
		};

		JSONObject jsonObject = new JSONObject();
		Map<String, String> params = new HashMap<String, String>();
		String request_str = null;
		try {

			jsonObject.put("orders_id", orders_id);
			params.put("json", jsonObject.toString());
			request_str = Config.request_signStr(jsonObject.toString());
			params.put("sign", request_str);

		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("API.getOrderDetails  OrderPaySuccessActivity   https://api.example/webservice/orderDetail?json="+ jsonObject.toString()+"&sign="+request_str);

		// 创建Gson请求
		GsonRequest<OrderDetailData> loadDataRefreshRequest = new GsonRequest<OrderDetailData>(
				com.android.volley.Request.Method.POST, "https://api.example/webservice/orderDetail",
				OrderDetailData.class, params, sendListener, errorListener);
		// 加入请求
		RequestManager.addRequest(loadDataRefreshRequest, this);
	}

	private void setData(OrderDetailData data) {

		// Scrolls back to the top so a refreshed result is shown from its beginning.
		mScrollView.smoothScrollTo(0, 0);

		adapter.setDatas(data.recdata.orderCoupons);
		mListView.setAdapter(adapter);

		OrderInfo orderInfo = data.recdata.orderInfo;
		CouponDetail couponDetail = data.recdata.couponDetail;
		mOrderCode.setText("	" + orderInfo.orders_sn);

		mOrderTransactionTime.setText("	" + (StringUtils.isNull(orderInfo.paytime) ? "" : String.valueOf(orderInfo.paytime)));

		mOrderPhone.setText("	" + orderInfo.mobile);

		// Only payway "1" selects the payway_1 text; every other value falls back to payway_0.
		mOrderPayMethod.setText("	"
				+ (orderInfo.payway.equals("1") ? getString(R.string.runjy_order_payway_1) : getString(R.string.runjy_order_payway_0)));

		mCouponName.setText("	" + orderInfo.coupon_name);

		List<OrderCoupon> Coupons = data.recdata.orderCoupons;
		String receivedPrice = couponDetail.receivedPrice +"";

		String buyPrice1 = "", buyPrice2 = "";
		int buyCount1 = 0, buyCount2 = 0;

		// Coupons whose buyprice numerically differs from couponDetail.receivedPrice are counted
		// in the buynow row, and equal ones in the buylong row. Each row keeps the last price it
		// saw. For example, with receivedPrice 10 and buyprices "10", "8", "10", buylong gets 2 at
		// "10" and buynow gets 1 at "8".
		for (int i = 0; i < Coupons.size(); i++) {
			if (Double.parseDouble(receivedPrice) != Double.parseDouble(Coupons.get(i).buyprice)) {
				buyPrice1 = Coupons.get(i).buyprice;
				buyCount1++;
			} else {
				buyPrice2 = Coupons.get(i).buyprice;
				buyCount2++;
			}
		}

		// When only one kind of coupon is present, the row for the other kind is hidden (GONE).
		// When both are present, both rows are filled. With no coupons at all, the screen falls to
		// the Error view and no total or expiry time is shown.
		if (buyCount2 > 0 || buyCount1 > 0) {
			if (StringUtils.isEmpty(buyPrice1) && buyCount1 <= 0 && buyCount2 > 0) {
				mBuynowParent.setVisibility(View.GONE);
				setBuyLongData(buyPrice2, buyCount2);
			} else if (StringUtils.isEmpty(buyPrice2) && buyCount2 <= 0 && buyCount1 > 0) {
				mBuylongParent.setVisibility(View.GONE);
				setBuyNowData(buyPrice1, buyCount1);
			} else {
				setBuyLongData(buyPrice2, buyCount2);
				setBuyNowData(buyPrice1, buyCount1);
			}

			long endDate = couponDetail.endDate;

			mTotalPrice.setText("	" + formatDouble(orderInfo.totalprice) + "元");

			// An endDate of 0 shows an empty string (see formartDate).
			mPassTime.setText("	" + formartDate(endDate));

		} else {
			setupErrorView(BaseErrorView.ErrorType.Error);
			ToastManager.getInstance().showToastCenter(this, "加载失败,请联系客服");
		}
	}

	private void setBuyLongData(String buyPrice, int buyPriceCount) {
		mBuylongCount.setText("	" + buyPriceCount + "张");
		// 单价
		mBuylongPrice.setText("	" + formatDouble(buyPrice) + "元");
		// 价格
		mBuylongAccount.setText("	" + formatDouble(buyPriceCount * Double.parseDouble(buyPrice) + "") + "元");
	}

	private void setBuyNowData(String buyPrice, int buyPriceCount) {
		mBuynowCount.setText("	" + buyPriceCount + "张");
		// 单价
		mBuynowPrice.setText("	" + formatDouble(buyPrice) + "元");
		// 价格
		mBuynowAccount.setText("	" + formatDouble(buyPriceCount * Double.parseDouble(buyPrice) + "") + "元");
	}

	/**
	 * Rounds half-up to two decimals through BigDecimal but returns a double, so concatenation
	 * drops trailing zeros: "3" is shown as "3.0" and "19.999" as "20.0". A non-numeric string
	 * makes Double.parseDouble throw NumberFormatException.
	 */
	private double formatDouble(String totalPrice) {

		double num = Double.parseDouble(totalPrice);
		BigDecimal b = new BigDecimal(num);
		return b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/**
	 * Formats epoch milliseconds in the device's default time zone. The value 0 is treated as "no
	 * date" and gives an empty string.
	 */
	private String formartDate(long milliseconds) {
		String DateString = "";
		if (0 != milliseconds) {
			Date date = new Date(milliseconds);// 毫秒数
			SimpleDateFormat dateformat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			DateString = dateformat.format(date);
		}
		return DateString;
	}

	View.OnClickListener back_listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	View.OnClickListener confirm_listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The application-wide selected index is reset to 0 before the main activity is
			// opened.
			RunJYApplication.mainSelectedIndex = 0;
			ViewUtility.navigaToMainActivity(OrderPaySuccessActivity.this);
		}
	};

	View.OnClickListener detail_listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			ViewUtility.navigattoOrderDetailsActivity(
					OrderPaySuccessActivity.this,
					Integer.parseInt(orders_id));
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the requests queued through RequestManager.addRequest with this activity, so
		// their listeners do not keep updating the views after destruction.
		RequestManager.cancelAll(this);
		finish();
	}

}
