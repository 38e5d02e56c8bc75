/*
 * Shows the refund application form for one order and submits it. The order id comes from the
 * intent extra "orderId". A signed request loads the order's coupons and refund reasons, and a
 * full-page loading view covers the form until the reply arrives. The user checks coupons through
 * the adapter callback, picks a reason by tapping a row, and may type extra text. The submit
 * button checks these inputs, then posts the joined coupon ids, the reason key and the text. The
 * isSelected map, keyed by coupon position, is shared by the total, the id joining and the
 * adapter, so it must be filled before any of them run.
 */
package com.dradatro.runjy.activity.order.drawback;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dradatro.runjy.R;
import com.dradatro.runjy.RunJYApplication;
import com.dradatro.runjy.activity.BaseActivity;
import com.dradatro.runjy.adapter.order.DrawbackAdatper;
import com.dradatro.runjy.adapter.order.DrawbackReasonAdatper;
import com.dradatro.runjy.inter.OnAdapterCallBack;
import com.dradatro.runjy.model.contact.drawbackDetail.DrawbackSuccessData;
import com.dradatro.runjy.model.contact.drawbackRequest.DrawbackReason;
import com.dradatro.runjy.model.contact.drawbackRequest.DrawbackRequestData;
import com.dradatro.runjy.model.contact.orderDetails.OrderCoupon;
import com.dradatro.runjy.network.GsonRequest;
import com.dradatro.runjy.network.RequestManager;
import com.dradatro.runjy.setting.Config;
import com.dradatro.runjy.util.DialogUtils;
import com.dradatro.runjy.util.NetworkUtils;
import com.dradatro.runjy.util.ToastManager;
import com.dradatro.runjy.util.ViewUtility;
import com.dradatro.runjy.view.BaseTopBar;
import com.dradatro.runjy.view.MyImageButton;
import com.dradatro.runjy.view.MyListView;
import com.dradatro.runjy.view.shared.error.BaseErrorView.ErrorType;
import com.dradatro.runjy.view.widget.CustomeDialog.CustomeDialogClickType;
import com.dradatro.runjy.view.widget.CustomeDialog.OnCustomeDialogClickListener;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 *
 * 退款申请
 */
public class DrawbackApplicationActivity extends BaseActivity implements
		View.OnClickListener, TextWatcher, OnAdapterCallBack, AdapterView.OnItemClickListener {

	/**
	 * Tag given to the coupon adapter, so that onAdapterClick can tell which list raised the
	 * callback.
	 */
	private static final int DRAWBACK_COUPON_CODE = 1; // 退款券码
	private static final int DRAWBACK_REASON_CODE = 2; // 退款原因

	private RelativeLayout rl_drawback_request_rootview;

	private MyListView lv_order_coupon_code;
	private MyListView lv_drawback_reason;

	private TextView tv_drawback_total_price;
	private TextView tv_drawback_way;
	private TextView tv_drawback_time;

	private EditText et_edition; // 输入框

	private DrawbackAdatper mDrawbackAdapter;
	private DrawbackReasonAdatper mDrawbackReasonAdatper;
	private List<OrderCoupon> orderCoupons;// 券码对象
	private List<DrawbackReason> drawbackReasons;// 退款原因对象

	/**
	 * Holds the checked state of each coupon, keyed by list position. onLoadDataSuccess writes
	 * every index from 0 to n-1, so loops that call get(i) up to size() never unbox a missing key.
	 */
	private HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();
	/**
	 * Stays -1 until a reason row is tapped, and onClick refuses to submit while it is -1.
	 */
	private int checkedReasonPosition = -1;
	/**
	 * Defaults to -1 when the extra is absent; whatever it holds is sent as orders_id in both
	 * requests.
	 */
	private int orderId; // 订单号id
	/**
	 * Holds the trimmed text from the input box. It may be empty; otherwise onClick requires 15 to
	 * 100 characters.
	 */
	private String enterResult = ""; // 输入框内容

	private boolean isAllDrawback = true; // 是否全部退单/标示

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drawback_application);
		// Read before init() because initData() puts it into the first request.
		orderId = getIntent().getIntExtra("orderId", -1);
		init();
		// Runs after init() because it needs the root layout found in initView(). The network
		// reply is delivered later on the main thread, so the loading state cannot overwrite
		// loaded data.
		showLoadingError();
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	/**
	 * 初始化布局
	 */
	private void init() {
		// Views must be found before adapters are attached to the lists, and the request is sent
		// last.
		initTobBar();
		initView();
		initAdapter();
		initData();
	}

	/**
	 * 初始化 顶部标题
	 */
	private void initTobBar() {
		BaseTopBar btb_top_bar = (BaseTopBar) findViewById(R.id.btb_top_bar);
		MyImageButton ib_top_left = btb_top_bar.getTopLeft();
		ib_top_left.getButtonText().setVisibility(View.GONE);
		ib_top_left.getButtonImage().setImageResource(
				R.drawable.nav_back_normal);
		// Sizes the back icon from dimension resources instead of the image's own size.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.width = getResources().getDimensionPixelOffset(
				R.dimen.px22_sp);
		params.height = getResources().getDimensionPixelOffset(
				R.dimen.px40);
		ib_top_left.getButtonImage().setLayoutParams(params);

		ib_top_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btb_top_bar.getTopCenter().setText(R.string.runjy_drawback_application);
	}

	private void initView() {
		rl_drawback_request_rootview = (RelativeLayout) findViewById(R.id.rl_drawback_request_rootview);

		ScrollView sv_drawback_request = (ScrollView) findViewById(R.id.sv_drawback_request);
		sv_drawback_request.smoothScrollTo(0, 0);
		lv_order_coupon_code = (MyListView) findViewById(R.id.lv_order_coupon_code);
		lv_drawback_reason = (MyListView) findViewById(R.id.lv_drawback_reason);
		lv_drawback_reason.setFocusable(false);
		tv_drawback_total_price= (TextView) findViewById(R.id.tv_drawback_total_price);
		tv_drawback_way = (TextView) findViewById(R.id.tv_drawback_way);
		tv_drawback_time = (TextView) findViewById(R.id.tv_drawback_time);
		et_edition = (EditText) findViewById(R.id.et_edition);
		// Each edit refreshes enterResult through afterTextChanged.
		et_edition.addTextChangedListener(this);

		Button bt_drawback_application = (Button) findViewById(R.id.bt_drawback_application);
		bt_drawback_application.setOnClickListener(this);
	}

	/**
	 * 初始化Adapter相关
	 */
	private void initAdapter() {
		// The null checks keep existing adapters if init runs again.
		if (mDrawbackAdapter == null) {
			mDrawbackAdapter = new DrawbackAdatper(this);
		}

		if (mDrawbackReasonAdatper == null) {
			mDrawbackReasonAdatper = new DrawbackReasonAdatper(this);
		}

		lv_order_coupon_code.setAdapter(mDrawbackAdapter);
		// Registers this activity with the coupon tag, so checkbox toggles reach onAdapterClick.
		mDrawbackAdapter.setOnAdapterCallback(DRAWBACK_COUPON_CODE, this);

		lv_drawback_reason.setAdapter(mDrawbackReasonAdatper);
		// A reason tap only records its position; the reason key is read at submit time.
		lv_drawback_reason.setOnItemClickListener(this);
	}

	private void initData() {
		Response.Listener<DrawbackRequestData> sendListener = new Response.Listener<DrawbackRequestData>() {
			@Override
			public void onResponse(DrawbackRequestData data) {
				onLoadDataSuccess(data);
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				onLoadDataError(error);
			}
		};

		JSONObject jsonObject = new JSONObject();
		HashMap<String, String> params = new HashMap<String, String>();
		String request_str = "";
		try {
			// The JSON is turned into a string once; that same string is sent as "json" and is the
			// input to the signature, so both stay consistent.
			jsonObject.put("orders_id", orderId);

			params.put("json", jsonObject.toString());

			request_str = Config.request_signStr(jsonObject
					.toString());

			params.put("sign", request_str);

		} catch (Exception e) {
			e.printStackTrace();
		}
		// 完整请求路径
		String url = "http://api.example/webservice/showTuiPage?json=" + jsonObject.toString() + "&sign="
				+ request_str;
		Log.i("test", url);

		// POSTs the "json" and "sign" form fields, and the reply is parsed into
		// DrawbackRequestData. The request is tagged with this activity in RequestManager.
		GsonRequest<DrawbackRequestData> loadDataRefreshRequest = new GsonRequest<DrawbackRequestData>(
				Method.POST, "http://api.example/webservice/showTuiPage",
				DrawbackRequestData.class, params, sendListener, errorListener);
		RequestManager.addRequest(loadDataRefreshRequest, this);
	}

	public void onLoadDataSuccess(DrawbackRequestData data) {
		// The form is shown only for a successful reply with at least one coupon. An empty coupon
		// list shows the NoData view.
		if (null != data && null != data.recdata && data.isSeccuss()
				&& data.recdata.orderCoupons != null
				&& data.recdata.orderCoupons.size() > 0) {
			hideErrorView();
			orderCoupons = data.recdata.orderCoupons;
			drawbackReasons = data.recdata.tuiyy;

			// Cleared so that a refresh rebuilds the map for the new list size.
			isSelected.clear();
			for (int i = 0; i < orderCoupons.size(); i++) {
				// 状态为2且价格不为0的券码默认选中
				if (orderCoupons.get(i).coupons_status == 2 && Double.parseDouble(orderCoupons.get(i).buyprice) != 0) {
					isSelected.put(i, true);
				}else{
					isSelected.put(i, false);
				}
			}
			setDrawbackTotalPrice();
			
			// When payway is null, only the fixed prefix is shown; otherwise the account suffix is
			// appended.
			tv_drawback_way.setText("原路退回    " + (data.recdata.payway == null ?
					"" : (data.recdata.payway+"账户")));
			tv_drawback_time.setText("("+data.recdata.tuidateMsg+")");

			mDrawbackAdapter.setIsSelected(isSelected);
			mDrawbackAdapter.setData(orderCoupons);

			mDrawbackReasonAdatper.setData(drawbackReasons);
		} else {
			setupErrorView(ErrorType.NoData);
		}
	}

	

	protected void onLoadDataError(VolleyError error) {
		// Connectivity is checked when the error arrives, to tell offline from a server failure.
		if (!NetworkUtils.isConnected(RunJYApplication.getContext())) {
			setupErrorView(ErrorType.NetworkNotAvailable);// 网络未连接
		} else {
			setupErrorView(ErrorType.Error);// 服务异常
		}
	}

	@Override
	protected void onRefreshData() {
		super.onRefreshData();
		// A refresh from the base error view repeats the load request.
		initData();
	}

	/**
	 * 显示页面错误
	 */
	private void showLoadingError() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		// Attaches the error view to fill the root layout, then shows its loading state.
		setupErrorView(rl_drawback_request_rootview, params);
		setupErrorView(ErrorType.Loading);
	}

	@Override
	public void onAdapterClick(View view, boolean ischecked, int tag) {
		// The position comes from the tag the adapter set on the view. Both branches store the new
		// state and recompute the total.
		int position = (Integer) view.getTag();
		switch (tag) {
		case DRAWBACK_COUPON_CODE:
			if (ischecked) {
				Log.i("test", "DRAWBACK_COUPON_CODE" + ischecked);
				isSelected.put(position, true);
				setDrawbackTotalPrice();
			} else {
				Log.i("test", "DRAWBACK_COUPON_CODE==" + ischecked);
				isSelected.put(position, false);
				setDrawbackTotalPrice();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		checkedReasonPosition = position;
	}

	/**
	 * 合计退款总价格
	 */
	private void setDrawbackTotalPrice(){
		double totalPrice = 0;
		// Adds up buyprice over the checked positions, relying on keys 0 to size-1.
		for (int i = 0; i < isSelected.size(); i++) {
			if (isSelected.get(i)) {
				totalPrice += Double.parseDouble(orderCoupons.get(i).buyprice);
			}
		}
		// A total of zero prints "0"; any other total prints two decimals, so 12.5 + 3 gives
		// "15.50". The price unit string is appended.
		tv_drawback_total_price.setText((totalPrice == 0 ? "0"
				: new DecimalFormat("0.00").format(totalPrice)) + getString(R.string.order_price_unit));
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Trimmed, so text that is only spaces counts as empty and passes the length checks.
		enterResult = s.toString().trim();
	}

	@Override
	public void onClick(View v) {
		// Checks run in order: at least one coupon, then a reason, then 15 to 100 characters if
		// text was typed. For example, 10 characters show a dialog, while 0 characters go straight
		// to submit.
		String drawbackCodeIds = getCouponsCodeIds();
		if (drawbackCodeIds.length() <= 0) {
			showDialog(getString(R.string.runjy_tip),
					getString(R.string.runjy_drawback_message));
			
		} else if (-1 == checkedReasonPosition) {
			showDialog(getString(R.string.runjy_tip),
					getString(R.string.runjy_drawback_reason));
			
		} else if(enterResult.length() != 0 && enterResult.length() < 15){
			showDialog(getString(R.string.runjy_tip),
					getString(R.string.runjy_drawback_reason_enter_least));
			
		} else if(enterResult.length() != 0 && enterResult.length() > 100){
			ToastManager.getInstance().showToast(this, "你的吐槽不得多于100字哦");
			
		}else {// 进行网络请求，退款操作
			// 获得退款 原因 id
			commitDrawbackRequest(drawbackCodeIds,
					drawbackReasons.get(checkedReasonPosition).key,
					enterResult);
		}
	}

	/**
	 * Single-button notice dialog; its click handler does nothing more.
	 */
	private void showDialog(String hintMsg, String hintContent) {
		DialogUtils.dialogSigleButtonMessage(this, hintMsg, hintContent,
				new OnCustomeDialogClickListener() {
					@Override
					public void onCustomeDialogClick(
							CustomeDialogClickType type) {
					}
				});
	}
	
	/**
	 * Two-button dialog that finishes the activity when OK is pressed.
	 */
	private void showDialog(Context context, String hintMsg, String hintContent) {
		DialogUtils.dialogMessage(this, hintMsg, hintContent,
				getString(R.string.ok_text), getString(R.string.cancel_text),
				new OnCustomeDialogClickListener() {
					@Override
					public void onCustomeDialogClick(
							CustomeDialogClickType type) {
						if (type == CustomeDialogClickType.Ok) {
							DrawbackApplicationActivity.this.finish();
						} 
					}
				});
	}

	/**
	 * 获得选中的券码ids
	 * 
	 * @return
	 */
	private String getCouponsCodeIds() {
		// Joins the checked coupon ids with commas, so checked ids 5 and 9 give "5,9". With
		// nothing checked it returns an empty string, which onClick treats as no selection.
		StringBuffer drawbackCode = new StringBuffer();
		for (int i = 0; i < isSelected.size(); i++) {
			if (isSelected.get(i)) {
				drawbackCode.append(orderCoupons.get(i).id + ",");
			}
		}

		if (drawbackCode.length() > 0) {
			// Drops the trailing comma added by the last append.
			drawbackCode = drawbackCode.deleteCharAt(drawbackCode.length() - 1);
		}
		return drawbackCode.toString();
	}

	/**
	 * 进行退款操作 orders_id：订单号 orderCoupons_id：券ID tuiyy：退款原因 qtyy 其他原因
	 * 
	 * @param tuiyy
	 * @param qtyy
	 */
	private void commitDrawbackRequest(final String orderCoupons_id,
			final String tuiyy, final String qtyy) {
		Response.Listener<DrawbackSuccessData> sendListener = new Response.Listener<DrawbackSuccessData>() {
			@Override
			public void onResponse(DrawbackSuccessData data) {
				onDrawbackRequestOk(data);
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				onDrawbackRequestError(error);
			}
		};
		// Same signing scheme as the load request, with the coupon ids, reason key and extra text
		// added.
		JSONObject jsonObject = new JSONObject();
		HashMap<String, String> params = new HashMap<String, String>();
		String request_str = "";
		try {
			jsonObject.put("orders_id", orderId);
			jsonObject.put("orderCoupons_id", orderCoupons_id);
			jsonObject.put("tuiyy", tuiyy);
			jsonObject.put("qtyy", qtyy);

			params.put("json", jsonObject.toString());

			request_str = Config.request_signStr(jsonObject
					.toString());

			params.put("sign", request_str);

		} catch (Exception e) {
			e.printStackTrace();
		}
		// 完整请求路径
		String url = "https://api.example/webservice/addTuiCoupon?json=" + jsonObject.toString() + "&sign="
				+ request_str;
		Log.i("test", url);

		GsonRequest<DrawbackSuccessData> loadDataRefreshRequest = new GsonRequest<DrawbackSuccessData>(
				Method.POST, "https://api.example/webservice/addTuiCoupon",
				DrawbackSuccessData.class, params, sendListener, errorListener);
		RequestManager.addRequest(loadDataRefreshRequest, this);
	}

	/**
	 * 退款成功回调
	 */
	protected void onDrawbackRequestOk(DrawbackSuccessData data) {
		// On success it opens the refund detail with tuiid and finishes, so Back does not return
		// to the submitted form. Otherwise a dialog appears and the form stays.
		if (null != data && null != data.recdata && data.isSeccuss()) {// 成功
			// 进入退款详情
			ViewUtility.navigattoDrawbackDetailsActivity(
					DrawbackApplicationActivity.this, data.recdata.tuiid);
			finish();
		} else {
			showDialog(getString(R.string.runjy_tip),
					getString(R.string.runjy_drawback_request_error));
		}
	}

	
	/**
	 * 退款请求 错误监听
	 * @param error
	 */
	protected void onDrawbackRequestError(VolleyError error) {
		// When offline, the whole page is replaced by the network error view. Other failures show
		// a dialog and keep the form's inputs.
		if (!NetworkUtils.isConnected(RunJYApplication.getContext())) {
			setupErrorView(ErrorType.NetworkNotAvailable);// 网络未连接
		} else {
			showDialog(getString(R.string.runjy_tip),
					getString(R.string.view_shared_errorview_message_error));
		}
	}
	
}
