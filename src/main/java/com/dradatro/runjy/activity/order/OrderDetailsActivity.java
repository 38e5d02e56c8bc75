/*
 * Shows the details of one order. onCreate reads the order id from the intent, shows a loading
 * state, and posts a signed request for that order. A successful, non-empty reply is stored in the
 * five data fields and drawn section by section: the business and coupon header, coupons grouped
 * by refund, the coupon instructions, the order info and the merchant's other coupons. A failed or
 * empty reply switches the error view to a network, error or no-data state. Tapping a coupon
 * group's refund application button sets a flag, and onResume then reloads the whole order when
 * the user comes back.
 */
package com.dradatro.runjy.activity.order;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.dradatro.runjy.R;
import com.dradatro.runjy.RunJYApplication;
import com.dradatro.runjy.activity.BaseActivity;
import com.dradatro.runjy.adapter.order.OtherCouponsAdatper;
import com.dradatro.runjy.model.contact.orderDetails.BusinessInfo;
import com.dradatro.runjy.model.contact.orderDetails.CouponDetail;
import com.dradatro.runjy.model.contact.orderDetails.OrderCoupon;
import com.dradatro.runjy.model.contact.orderDetails.OrderDetailData;
import com.dradatro.runjy.model.contact.orderDetails.OrderInfo;
import com.dradatro.runjy.model.contact.orderDetails.OtherCoupon;
import com.dradatro.runjy.network.GsonRequest;
import com.dradatro.runjy.network.RequestManager;
import com.dradatro.runjy.setting.Config;
import com.dradatro.runjy.util.DisplayUtils;
import com.dradatro.runjy.util.ImageRender;
import com.dradatro.runjy.util.NetworkUtils;
import com.dradatro.runjy.util.StringUtils;
import com.dradatro.runjy.util.ViewUtility;
import com.dradatro.runjy.view.BaseTopBar;
import com.dradatro.runjy.view.MyImageButton;
import com.dradatro.runjy.view.OrderDetailsItem;
import com.dradatro.runjy.view.shared.error.BaseErrorView.ErrorType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class OrderDetailsActivity extends BaseActivity implements
		OnClickListener,OnItemClickListener {
	private RelativeLayout rl_orderdetail_rootview;
	private RelativeLayout rl_coupon_info;
	private RelativeLayout rl_coupon_more;
	private ImageView iv_coupon_icon;
	private TextView tv_coupon_title;
	private TextView tv_coupon_description;
	private TextView tv_coupon_price;
	private TextView tv_coupon_old_price;
	private TextView tv_business_name;
	private TextView tv_business_address;
	private LinearLayout ll_coupon_list;
	private TextView tv_coupon_count;
	private TextView tv_coupon_single_price;
	private TextView tv_coupon_instructions;
	private OrderDetailsItem tv_order_number;// 订单号
	private OrderDetailsItem tv_order_time;// 支付时间
	private OrderDetailsItem tv_order_phone_number;// 手机号码
	private OrderDetailsItem tv_order_style;// 支付方式
	private OrderDetailsItem tv_order_count;// 数量
	private OrderDetailsItem tv_order_total_price;// 总价
	private ListView lv_bussiness_other_coupons;
	private OtherCouponsAdatper otherCouponsAdatper;
	/**
	 * Read from the intent extra "orderId" and left at -1 when the extra is absent. The refund
	 * application button only navigates when this value is positive.
	 */
	private int orderId;// 订单id
	private BusinessInfo businessInfo;// 商家信息
	private List<OrderCoupon> orderCoupons;// 优惠券信息
	private CouponDetail couponDetail;// 优惠券详情
	private OrderInfo orderInfo;// 订单详情
	private List<OtherCoupon> otherCoupons;// 该商家其它优惠券信息
	/**
	 * Set when the refund application button is tapped, and cleared each time showOrderCoupons
	 * redraws the coupon list. Because of this, onResume reloads the page only once per tap.
	 */
	private boolean isClickDrawbackBtn = false;// 是否点击了退款申请按钮

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_details);
		orderId = getIntent().getIntExtra("orderId", -1);
		init();
		// init has already queued the request, but the reply is delivered later on the main
		// thread. So the error view is put into its loading state here first, and the reply then
		// replaces that state.
		showLoadingError();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 点击退款按钮后需要更新本页数据
		if (isClickDrawbackBtn) {
			onRefreshData();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * The order matters: views must be found before the adapter is attached to the list. The
	 * request is sent last, once every view its reply fills already exists.
	 */
	private void init() {
		this.initTobBar();
		this.initView();
		this.initAdapter();
		this.initData();
	}

	private void initTobBar() {
		BaseTopBar btb_top_bar = (BaseTopBar) findViewById(R.id.btb_top_bar);
		MyImageButton ib_top_left = btb_top_bar.getTopLeft();
		ib_top_left.getButtonText().setVisibility(View.GONE);
		ib_top_left.getButtonImage().setImageResource(R.drawable.nav_back_normal);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.width = getResources().getDimensionPixelOffset(R.dimen.px22_sp);
		params.height = getResources().getDimensionPixelOffset(R.dimen.px40);
		ib_top_left.getButtonImage().setLayoutParams(params);
		ib_top_left.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		btb_top_bar.getTopCenter().setText(
				getString(R.string.runjy_order_details));
	}

	private void initView() {
		rl_orderdetail_rootview = (RelativeLayout) findViewById(R.id.rl_orderdetail_rootview);
		ScrollView sv_order_detail = (ScrollView) findViewById(R.id.sv_order_detail);
		// Keeps the page starting at its top.
		sv_order_detail.smoothScrollTo(0, 0);
		rl_coupon_info = (RelativeLayout) findViewById(R.id.rl_coupon_info);
		iv_coupon_icon = (ImageView) findViewById(R.id.iv_coupon_icon);
		tv_coupon_title = (TextView) findViewById(R.id.tv_coupon_title);
		tv_coupon_description = (TextView) findViewById(R.id.tv_coupon_description);
		tv_coupon_price = (TextView) findViewById(R.id.tv_coupon_price);
		tv_coupon_old_price = (TextView) findViewById(R.id.tv_coupon_old_price);
		rl_coupon_info.setOnClickListener(this);
		tv_business_name = (TextView) findViewById(R.id.tv_business_name);
		tv_business_address = (TextView) findViewById(R.id.tv_business_address);
		findViewById(R.id.ll_location_business_address).setOnClickListener(this);
		findViewById(R.id.iv_call_up).setOnClickListener(this);

		ll_coupon_list = (LinearLayout) findViewById(R.id.ll_coupon_list);

		tv_coupon_count = (TextView) findViewById(R.id.tv_coupon_count);
		tv_coupon_single_price = (TextView) findViewById(R.id.tv_coupon_single_price);
		tv_coupon_instructions = (TextView) findViewById(R.id.tv_coupon_instructions);
		// 订单详情
		tv_order_number = (OrderDetailsItem) findViewById(R.id.tv_order_number);
		tv_order_time = (OrderDetailsItem) findViewById(R.id.tv_order_time);
		tv_order_phone_number = (OrderDetailsItem) findViewById(R.id.tv_order_phone_number);
		tv_order_style = (OrderDetailsItem) findViewById(R.id.tv_order_style);
		tv_order_count = (OrderDetailsItem) findViewById(R.id.tv_order_count);
		tv_order_total_price = (OrderDetailsItem) findViewById(R.id.tv_order_total_price);

		lv_bussiness_other_coupons = (ListView) findViewById(R.id.lv_bussiness_other_coupons);
		// The other-coupons list sits inside the scroll view. Making it non-focusable keeps it
		// from taking focus when its rows are set.
		lv_bussiness_other_coupons.setFocusable(false);
		rl_coupon_more = (RelativeLayout) findViewById(R.id.rl_coupon_more);
		rl_coupon_more.setOnClickListener(this);
	}

	private void initAdapter() {
		// Reuses an existing adapter, so a repeated call keeps the same instance.
		if (otherCouponsAdatper == null) {
			otherCouponsAdatper = new OtherCouponsAdatper(this);
		}
		lv_bussiness_other_coupons.setAdapter(otherCouponsAdatper);
		lv_bussiness_other_coupons.setOnItemClickListener(this);
	}

	/**
	 * Builds {"orders_id": orderId}, signs its JSON text with Config.request_signStr, and posts
	 * both as the form fields "json" and "sign". If building them throws, the exception is only
	 * printed and the request still goes out. The reply is parsed into OrderDetailData and routed
	 * to onLoadDataSuccess or onLoadDataError. onRefreshData also calls this method.
	 */
	private void initData() {
		Response.Listener<OrderDetailData> sendListener = new Listener<OrderDetailData>() {
			public void onResponse(OrderDetailData response) {
				onLoadDataSuccess(response);
			}
		};

		ErrorListener errorListener = new ErrorListener() {
			public void onErrorResponse(VolleyError error) {
				onLoadDataError(error);
			}
		};

		JSONObject jsonObject = new JSONObject();
		Map<String, String> params = new HashMap<String, String>();
		String sign = null;
		try {
			jsonObject.put("orders_id", orderId);
			params.put("json", jsonObject.toString());
			sign = Config.request_signStr(jsonObject.toString());
			params.put("sign", sign);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This query-string URL is only written to the log. The actual request posts the same two
		// values as form parameters to the bare endpoint.
		String url = "https://api.example/webservice/orderDetail"
				+ "?json=" + jsonObject.toString() + "&sign=" + sign;
		Log.i("test", url);
		GsonRequest<OrderDetailData> loadDataRefreshRequest = new GsonRequest<OrderDetailData>(
				Method.POST, "https://api.example/webservice/orderDetail",
				OrderDetailData.class,
				params, sendListener, errorListener);
		RequestManager.addRequest(loadDataRefreshRequest, this);
	}

	/**
	 * Only a successful reply with at least one order coupon is shown; anything else, including an
	 * empty coupon list, gives the no-data view. All five fields are assigned before any show
	 * method runs, because those methods read across them: showBusinessInfo uses couponDetail and
	 * addCouponView uses orderInfo.
	 */
	private void onLoadDataSuccess(OrderDetailData response) {
		if (response != null && response.recdata != null
				&& response.isSeccuss() && response.recdata.orderCoupons != null
				&& response.recdata.orderCoupons.size() > 0) {
			hideErrorView();
			businessInfo = response.recdata.business;
			orderCoupons = response.recdata.orderCoupons;
			couponDetail = response.recdata.couponDetail;
			orderInfo = response.recdata.orderInfo;
			otherCoupons = response.recdata.otherCoupon;
			showBusinessInfo();
			showOrderCoupons();
			showCouponDetail();
			showOrderInfo();
			showOtherCoupons();
		} else {
			setupErrorView(ErrorType.NoData);
		}
	}

	/**
	 * Takes the displayed price from markPrice when isMark is 1, otherwise from receivedPrice; an
	 * empty or zero value leaves "0". Example: isMark 1 and markPrice "12.5" give "￥12.5", with
	 * only the first character, the currency sign, resized. An original price of "20" shows as
	 * "20元", struck through. A non-numeric price string makes Double.parseDouble throw.
	 */
	private void showBusinessInfo() {
		ImageRender.getInstance().setImage(iv_coupon_icon,
				couponDetail.imageUrl,
				R.drawable.public_list_img_commodity_default,
				R.drawable.public_img_default_load);
		tv_coupon_title.setText(couponDetail.merchantName);
		tv_coupon_description.setText(couponDetail.couponName);
		String receivedPrice = "0";// 现价
		if (couponDetail.isMark == 1) {
			if (!TextUtils.isEmpty(couponDetail.markPrice)
					&& Double.parseDouble(couponDetail.markPrice) != 0) {
				receivedPrice = couponDetail.markPrice;
			}
		} else {
			if (!TextUtils.isEmpty(couponDetail.receivedPrice)
					&& Double.parseDouble(couponDetail.receivedPrice) != 0) {
				receivedPrice = couponDetail.receivedPrice;
			}
		}
		String originalPrice = "0";// 原价
		if (!TextUtils.isEmpty(couponDetail.originalPrice)
				&& Double.parseDouble(couponDetail.originalPrice) != 0) {
			originalPrice = couponDetail.originalPrice;
		}
		// The 20 px value is converted to dp because the AbsoluteSizeSpan below is created with
		// dip set to true.
		int fontSize = DisplayUtils.pxToDp(this, 20);

		String markPreice = "￥" + receivedPrice;
		SpannableStringBuilder style = new SpannableStringBuilder(markPreice);
		style.setSpan(new AbsoluteSizeSpan(fontSize, true), 0, 1,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		tv_coupon_price.setText(style);
		tv_coupon_old_price.setText(originalPrice + "元");
		// setFlags replaces the paint's existing flags with strike-through plus anti-aliasing,
		// rather than adding to them.
		tv_coupon_old_price.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

		tv_business_name.setText(businessInfo.merchantName);
		tv_business_address.setText(businessInfo.address);
	}

	/**
	 * Splits the order's coupons into one unrefunded group and one group per refund id. It then
	 * adds a card per group to ll_coupon_list, with the unrefunded card first. It also clears
	 * isClickDrawbackBtn, so the reload triggered by onResume happens only once.
	 */
	private void showOrderCoupons() {
		if (ll_coupon_list != null) {
			ll_coupon_list.removeAllViews();
		}
		List<Integer> tuiID = new ArrayList<Integer>();
		Map<String, List<OrderCoupon>> couponMp = null;// 已退款优惠券列表,key:退款编号
		List<OrderCoupon> tuiIDList = new ArrayList<OrderCoupon>();// 已退款优惠券列表
		List<OrderCoupon> noTuiIDList = new ArrayList<OrderCoupon>();// 未退款优惠券列表
		if (couponMp != null) {
			couponMp.clear();
		}
		if (tuiIDList != null) {
			tuiIDList.clear();
		}
		if (noTuiIDList != null) {
			noTuiIDList.clear();
		}
		if (tuiID != null) {
			tuiID.clear();
		}
		isClickDrawbackBtn = false;
		// 退款编号
		for (int i = 0; i < orderCoupons.size(); i++) {
			boolean isAdd = false;
			for (int j = 0; j < tuiID.size(); j++) {
				if (tuiID.get(j) == orderCoupons.get(i).orders_tui_id
						&& orderCoupons.get(i).orders_tui_id != 0) {
					isAdd = true;
				}
			}
			if (!isAdd) {
				tuiID.add(orderCoupons.get(i).orders_tui_id);
			}
		}
		// 填充退款编号
		if (tuiID.size() > 0) {
			couponMp = new HashMap<String, List<OrderCoupon>>();
			for (int i = 0; i < tuiID.size(); i++) {
				List<OrderCoupon> list = new ArrayList<OrderCoupon>();
				for (int j = 0; j < orderCoupons.size(); j++) {
					if (tuiID.get(i) == orderCoupons.get(j).orders_tui_id
							&& orderCoupons.get(j).orders_tui_id != 0) {
						list.add(orderCoupons.get(j));
					}
				}
				if (list != null && list.size() > 0) {
					couponMp.put(i + "", list);
				}

			}
		}
		// Ids of zero or below count as not refunded.
		for (int i = 0; i < orderCoupons.size(); i++) {
			if (orderCoupons.get(i).orders_tui_id <= 0) // 未退款的编号为0
			{
				noTuiIDList.add(orderCoupons.get(i));
			}
		}
		// The unrefunded card carries the sum of its coupons' buyprice strings; for example,
		// buyprices "10" and "15.5" give 25.5. A zero sum hides that card's refund button in
		// addCouponView.
		if (noTuiIDList != null && noTuiIDList.size() > 0) {
			double price = 0;
			for (int i = 0; i < noTuiIDList.size(); i++) {
				price += Double.parseDouble(noTuiIDList.get(i).buyprice);
			}
			ll_coupon_list.addView(this.addCouponView(noTuiIDList, false, 0,
					price));
		}
		// 生成单张优惠券
		for (int i = 0; i < tuiID.size(); i++) {
			List<OrderCoupon> list = couponMp.get(i + "");
			if (list != null) {
				ll_coupon_list.addView(this.addCouponView(list, true,
						tuiID.get(i), 0));
			}
		}
	}

	/**
	 * 显示一张优惠券的内容
	 */
	private View addCouponView(List<OrderCoupon> list, boolean isTui,
			final int tuiID, final double price) {
		// Inflates one coupon card. The refund application button shows only for an unrefunded
		// group with a non-zero price, and the refund detail row only for a refunded group. One
		// row per coupon is added below. Every card shows the order's coupon end date, parsed and
		// rewritten as yyyy-MM-dd.
		View view = View.inflate(this, R.layout.item_order_detail_coupon, null);
		TextView tv_order_duration = (TextView) view
				.findViewById(R.id.tv_order_duration);
		TextView tv_drawback_application = (TextView) view
				.findViewById(R.id.tv_drawback_application);
		LinearLayout ll_drawback_detail = (LinearLayout) view
				.findViewById(R.id.ll_drawback_detail);
		LinearLayout ll_coupons = (LinearLayout) view
				.findViewById(R.id.ll_coupons);
		String durString = StringUtils.format("yyyy-MM-dd",
				StringUtils.stringToDate("yyyy-MM-dd", orderInfo.coupon_end_date));
		tv_order_duration.setText(durString);
		if (price == 0) {
			tv_drawback_application.setVisibility(View.GONE);
		} else {
			tv_drawback_application.setVisibility((isTui) ? View.GONE
					: View.VISIBLE);
		}
		// Opens the refund application for the whole order, not for this card's coupons. It also
		// sets the flag so onResume reloads this page afterwards.
		tv_drawback_application.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (orderId > 0) {
					ViewUtility.navigattoDrawbackApplicationActivity(
							OrderDetailsActivity.this, orderId);
					isClickDrawbackBtn = true;
				}
			}
		});
		ll_drawback_detail.setVisibility((isTui) ? View.VISIBLE : View.GONE);
		// Navigates to the refund details only for a positive refund id; the unrefunded card
		// passes 0.
		ll_drawback_detail.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (tuiID > 0) {
					ViewUtility.navigattoDrawbackDetailsActivity(
							OrderDetailsActivity.this, tuiID);
				}
			}
		});
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				ll_coupons.addView(addCouponDeatilsView(list.get(i)));
			}
			return view;
		} else {
			return view;
		}
	}

	/**
	 * 显示一张优惠券具体内容
	 */
	private View addCouponDeatilsView(OrderCoupon orderCoupon) {
		View convertView = View.inflate(this, R.layout.item_order_detail_list,
				null);
		TextView tv_coupon_number_title = (TextView) convertView
				.findViewById(R.id.tv_coupon_number_title);
		TextView tv_coupon_number = (TextView) convertView
				.findViewById(R.id.tv_coupon_number);
		TextView tv_coupon_state = (TextView) convertView
				.findViewById(R.id.tv_coupon_state);
		tv_coupon_number_title.setText("优惠劵:");
		// coupons_status 2 means unused, 1 consumed, 3 and 4 both show as refunding, and 5
		// refunded. Any other value leaves the state text as inflated. Only status 1 uses the grey
		// text color; the others share the highlight color.
		if (orderCoupon.coupons_status == 2) {// 未消费2
			tv_coupon_state.setText("未消费");
			tv_coupon_state.setTextColor(getResources().getColor(
					R.color.runjy_button_click_250_192_12));
		} else if (orderCoupon.coupons_status == 1) {// 已消费1
			tv_coupon_state.setText("已消费");
			tv_coupon_state.setTextColor(getResources()
					.getColor(R.color.runjy_text_156_156_156));
		} else if (orderCoupon.coupons_status == 3) {// 退款中3
			tv_coupon_state.setText("退款中");
			tv_coupon_state.setTextColor(getResources().getColor(
					R.color.runjy_button_click_250_192_12));
		} else if (orderCoupon.coupons_status == 4) {
			tv_coupon_state.setText("退款中");
			tv_coupon_state.setTextColor(getResources().getColor(
					R.color.runjy_button_click_250_192_12));
		} else if (orderCoupon.coupons_status == 5) {// 已退款5
			tv_coupon_state.setText("已退款");
			tv_coupon_state.setTextColor(getResources().getColor(
					R.color.runjy_button_click_250_192_12));
		}
		tv_coupon_number.setText(orderCoupon.coupons_no);
		return convertView;
	}

	/**
	 * 显示优惠券详情
	 */
	private void showCouponDetail() {
		// The count text is fixed at one coupon. The instructions arrive as HTML in the reply and
		// are rendered through Html.fromHtml.
		tv_coupon_count.setText("一张");
		String html = couponDetail.instructions;
		Spanned content = Html.fromHtml(html);
		tv_coupon_instructions.setText(content);
		tv_coupon_single_price.setText("￥" + couponDetail.originalPrice + "元");
	}

	/**
	 * 显示订单详情
	 */
	private void showOrderInfo() {
		tv_order_number.setRightText(orderInfo.orders_sn);
		tv_order_time.setRightText(orderInfo.paytime);
		// Numbers of seven or more characters keep the first three characters and everything from
		// index 7 on, with four stars in between: "13812345678" shows as "138****5678". Shorter
		// numbers are shown unmasked.
		String mobile = orderInfo.mobile;
		tv_order_phone_number
				.setRightText(mobile.length() < 7 ? mobile : mobile.substring(0, 3) + "****" + mobile.substring(7));
		// A total price of exactly zero shows the free label. Otherwise payway "2" picks
		// runjy_order_payway_0, and any other value picks runjy_order_payway_1.
		String payway = "";
		if (!TextUtils.isEmpty(orderInfo.totalprice)
				&& Double.parseDouble(orderInfo.totalprice) == 0) {
			payway = "免费";
		} else {
			if (orderInfo.payway.equals("2")) {
				payway = getString(R.string.runjy_order_payway_0);
			} else {
				payway = getString(R.string.runjy_order_payway_1);
			}
		}
		tv_order_style.setRightText(payway);
		tv_order_count.setRightText(orderInfo.buynums);
		tv_order_total_price.setRightText(orderInfo.totalprice);
	}

	/**
	 * 显示商家其它优惠券
	 */
	private void showOtherCoupons() {
		// Shows at most the first two of the merchant's other coupons and reveals the more button
		// when there are extra ones; loadMoreData appends the rest. Example: with five coupons,
		// only indexes 0 and 1 are shown here. With none, the adapter is left as it is and the
		// button is hidden.
		if (otherCoupons != null && otherCoupons.size() > 0) {
			otherCouponsAdatper.setBussinessName(couponDetail.merchantName);
			if (otherCoupons.size() > 2) {
				List<OtherCoupon> list = new ArrayList<OtherCoupon>();
				for (int i = 0; i < otherCoupons.size(); i++) {
					if (i < 2) {
						list.add(otherCoupons.get(i));
					}
				}
				otherCouponsAdatper.setData(list);
				rl_coupon_more.setVisibility(View.VISIBLE);
			} else {
				otherCouponsAdatper.setData(otherCoupons);
				rl_coupon_more.setVisibility(View.GONE);
			}
		} else {
			rl_coupon_more.setVisibility(View.GONE);
		}
	}

	/**
	 * Connectivity is checked at the time of the error, which tells a lost connection apart from
	 * any other failure.
	 */
	protected void onLoadDataError(VolleyError error) {
		if (!NetworkUtils.isConnected(RunJYApplication.getContext())) {
			setupErrorView(ErrorType.NetworkNotAvailable);
		} else {
			setupErrorView(ErrorType.Error);
		}
	}

	/**
	 * 重新加载数据
	 */
	protected void onRefreshData() {
		// Sends the same request again. A success redraws every section, clearing the old coupon
		// cards first.
		initData();
	}

	/**
	 * 显示加载中状态
	 */
	private void showLoadingError() {
		// The root layout is registered as the error view's host, filling it completely. The view
		// is then switched to its loading state.
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		setupErrorView(rl_orderdetail_rootview, layoutParams);
		setupErrorView(ErrorType.Loading);
	}

	/**
	 * Handles the card, phone and more taps registered in initView. These read orderInfo and
	 * businessInfo, which are set only after a successful load.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_coupon_info:
			ViewUtility.navigaToWebActivity(this, 1,
					orderInfo.coupon_id + "", orderInfo.business_name,
					orderInfo.coupon_name, orderInfo.coupon_img, null,null);
			break;
		case R.id.iv_call_up:
			// ACTION_DIAL opens the dialer with the merchant's number filled in, without placing
			// the call.
			Intent phoneIntent = new Intent(
					Intent.ACTION_DIAL,
					Uri.parse("tel:"
							+ businessInfo.phone));
			phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(phoneIntent);
			break;
		case R.id.rl_coupon_more:
			loadMoreData();
			break;
		}
	}

	/**
	 * 加载更多数据
	 */
	private void loadMoreData() {
		// Appends every coupon from index 2 on, which are the ones showOtherCoupons left out. It
		// then hides the button, so they cannot be appended twice.
		for (int i = 0; i < otherCoupons.size(); i++) {
			if (i >= 2) {
				otherCouponsAdatper.addMoreCoupons(otherCoupons.get(i));
			}
		}
		rl_coupon_more.setVisibility(View.GONE);
	}
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Reads the tapped item from the list's adapter. Only OtherCoupon items open a coupon web
		// page, which is shown under the order's business name.
		Object object = parent.getAdapter().getItem(position);
		if (object != null) {
			if (object instanceof OtherCoupon) {
				ViewUtility.navigaToWebActivity(this, 1, ((OtherCoupon)object).id + "",
						orderInfo.business_name, ((OtherCoupon)object).couponName,((OtherCoupon)object).imageUrl,
						null,null);
			}
		}
	}
}
