/*
 * Shows the payment screen for one order and starts an Alipay or WeChat payment for it. onCreate
 * reads the order id from the intent, shows a loading state and posts a signed orderDetail
 * request. Its answer fills the name and price views and stores the coupon name, business name,
 * order number and total price that the payment calls read later. Tapping a row sets payMethod,
 * and the commit button sends the stored values to AliPayUtils or WeiXinUtils. Results come back
 * as PayEvent objects, through EventBus or by a direct call, and onEvent acts only on those tagged
 * with this screen's key.
 */
package com.dradatro.runjy.activity.order;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dradatro.runjy.R;
import com.dradatro.runjy.RunJYApplication;
import com.dradatro.runjy.activity.BaseActivity;
import com.dradatro.runjy.bean.PayEvent;
import com.dradatro.runjy.model.contact.orderDetails.OrderDetailData;
import com.dradatro.runjy.model.contact.orderDetails.OrderInfo;
import com.dradatro.runjy.network.GsonRequest;
import com.dradatro.runjy.network.RequestManager;
import com.dradatro.runjy.pay.AliPayUtils;
import com.dradatro.runjy.pay.WeiXinUtils;
import com.dradatro.runjy.setting.Config;
import com.dradatro.runjy.util.NetworkUtils;
import com.dradatro.runjy.util.ToastManager;
import com.dradatro.runjy.util.ViewUtility;
import com.dradatro.runjy.view.BaseTopBar;
import com.dradatro.runjy.view.shared.error.BaseErrorView;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OrderPayActivity extends BaseActivity implements OnClickListener{

	private BaseTopBar mTopBar;
	private TextView mOrderName;
	private TextView mOrderPrice;
	private TextView mOrderPricePay ;
	private ImageView mAlipayChoose;
	private ImageView mWechatChoose;
	private Button mCommit;
	
	public enum PayMethod{
		Alipay,Wechat
	}
	
	/**
	 * Alipay until a row is tapped; onClick changes it and commit_listener reads it.
	 */
	private  PayMethod payMethod = PayMethod.Alipay;
	
	private RelativeLayout mAlipayChooseParent;
	private RelativeLayout mWechatChooseParent;
	
	/**
	 * Order id from the launching intent; sent in the detail request and passed on to the success
	 * screen.
	 */
	private String orderId;
	private String orderNamePinYi;
	/**
	 * Raw totalprice string from the server, passed unparsed to Alipay and converted to cents for
	 * WeChat.
	 */
	private String orderTotalPriceStr;
	private String businessNamePinYi;
	/**
	 * Starts empty; setData replaces it with the business name plus a coupon suffix, and both
	 * payment paths use it as the product name.
	 */
	String businessName = "";
	private String couponName;
	private LinearLayout mRootView;
	private String orders_sn;
	private TextView mRequstText;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//注册eventbus
		EventBus.getDefault().register(this);
		setContentView(R.layout.activity_order_pay);
		orderId = getIntent().getStringExtra("orderId");
		mRootView = (LinearLayout) findViewById(R.id.ll_rootview);
		// The error view is set up with the root layout first, then put in its loading state until
		// the detail request answers.
		setupErrorView(mRootView, null);
		setupErrorView(BaseErrorView.ErrorType.Loading);
		initHeadBar();
		initView();
		initDate();
		// msgApi already exists here because its field initializer runs before onCreate.
		msgApi.registerApp("YOUR_WECHAT_APP_ID");
	}
	
	private void initHeadBar() {
		mTopBar = (BaseTopBar) findViewById(R.id.btb_top);
		mTopBar.getTopCenter().getButtonImage().setVisibility(View.GONE);
		mTopBar.getTopCenter().setText(getResources().getString(R.string.order_pay_title));
		mTopBar.getTopCenter().setClickable(false);
		mTopBar.getTopLeft().getButtonImage().setImageDrawable(getResources().getDrawable(R.drawable.nav_back_normal));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.width = getResources().getDimensionPixelOffset(R.dimen.px22_sp);
		params.height = getResources().getDimensionPixelOffset(R.dimen.px40);
		mTopBar.getTopLeft().getButtonImage().setLayoutParams(params);
		mTopBar.getTopLeft().getButtonText().setVisibility(View.GONE);
		// The back arrow only closes this screen.
		mTopBar.getTopLeft().setOnClickListener(back_listener);
	}
	
	private void initView() {
		
		mOrderName = (TextView) findViewById(R.id.tv_order_name);
		mOrderPrice = (TextView) findViewById(R.id.tv_order_price);
		mRequstText = (TextView) findViewById(R.id.tv_reqText);
		mOrderPricePay = (TextView) findViewById(R.id.tv_order_price_pay);
		mAlipayChoose = (ImageView) findViewById(R.id.iv_alipay_choose);
		mWechatChoose = (ImageView) findViewById(R.id.iv_wechat_choose);
		mCommit        = (Button) findViewById(R.id.btn_commit);
		mAlipayChooseParent = (RelativeLayout) findViewById(R.id.rl_alipay_parent);
		mWechatChooseParent = (RelativeLayout) findViewById(R.id.rl_wechat_parent);
		
		// Both rows share the activity's onClick, which tells them apart by view id.
		mAlipayChooseParent.setOnClickListener(this);
		mWechatChooseParent.setOnClickListener(this);
		mCommit.setOnClickListener(commit_listener);
		
		
	}

	@Override
	protected void onRefreshData() {
		// A refresh reruns the same detail request.
		super.onRefreshData();
		initDate();
	}

	private void initDate() {

		Response.Listener<OrderDetailData> sendListener = new Response.Listener<OrderDetailData>() {
			
			@Override
			public void onResponse(OrderDetailData response) {
				// A missing body or recdata counts as failure: error view plus toast, and setData
				// is skipped, so the payment fields stay unset.
				if (response == null || response.recdata == null) {
					setupErrorView(BaseErrorView.ErrorType.Error);
					ToastManager.getInstance().showToast(OrderPayActivity.this, "呜呜呜...走失了,请联系客服吧!");
					return;
				}
				hideErrorView();
				setData(response);
			}
		};
		
		Response.ErrorListener   errorListener = new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				// Shows the network-unavailable view when offline, otherwise the generic error
				// view; no toast on this path.
				if (!NetworkUtils.isConnected(RunJYApplication.getContext())) {
					setupErrorView(BaseErrorView.ErrorType.NetworkNotAvailable);
				} else {
					setupErrorView(BaseErrorView.ErrorType.Error);
				}
				
			}
		};
		
		JSONObject jsonObject = new JSONObject();
		HashMap<String, String> params = new HashMap<String, String>();
		String request_str = null;
		// The body is the JSON text in the json parameter plus a sign value that Config computes
		// over that same text. If building fails, the request still goes out with whatever params
		// were set.
		try {
			jsonObject.put("orders_id",orderId);
			params.put("json", jsonObject.toString());
			request_str = Config.request_signStr(jsonObject.toString());
			params.put("sign",request_str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("API.getOrderDetails" +"   https://api.example/webservice/orderDetail?json="+ jsonObject.toString()+"&sign="+request_str);
		GsonRequest<OrderDetailData> loadDataRefreshRequest = new GsonRequest<OrderDetailData>(
				Method.POST, "https://api.example/webservice/orderDetail", OrderDetailData.class, params, sendListener, errorListener);
		

		// Tagged with this activity so onDestroy can cancel it.
		RequestManager.addRequest(loadDataRefreshRequest, this);
	}

	private void setData(OrderDetailData data) {

		// Assumes orderInfo is present; only response and recdata are null-checked.
		OrderInfo orderInfo = data.recdata.orderInfo;
		couponName = orderInfo.coupon_name;
		businessName = orderInfo.business_name;
		businessName = businessName + "优惠券";
		orders_sn = orderInfo.orders_sn;
		mOrderName.setText(businessName);
		orderTotalPriceStr = orderInfo.totalprice;
		// Parsing normalises the shown amount, e.g. totalprice 12.50 shows as ￥12.5; a non-numeric
		// value throws NumberFormatException.
		mOrderPrice.setText("￥"+Double.parseDouble(orderInfo.totalprice));
		mOrderPricePay.setText("￥"+Double.parseDouble(orderInfo.totalprice));
		
		
		
	}
	
	OnClickListener back_listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			OrderPayActivity.this.finish();
		}
		
	};
	
	OnClickListener commit_listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Both paths read fields that setData fills, so they rely on the detail request having
			// succeeded; before that, orderTotalPriceStr is still null.
			if (payMethod== PayMethod.Alipay) {
				//支付宝支付逻辑
				alipayMethod();
			}
			if (payMethod== PayMethod.Wechat) {
				//微信支付逻辑
				String wechatPrice = Math.round(Double.parseDouble(orderTotalPriceStr)*100)+"";
				wechatMethod(wechatPrice);
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		
		// Sets payMethod and swaps the two check images so only the tapped row shows as selected.
		switch (v.getId()) {
		case R.id.rl_alipay_parent:
			//选择支付宝
			payMethod = PayMethod.Alipay;
			mAlipayChoose.setBackgroundResource(R.drawable.public_list_choose_selected);
			mWechatChoose.setBackgroundResource(R.drawable.public_list_choose_default);
			break;
		case R.id.rl_wechat_parent://选择微信
			payMethod = PayMethod.Wechat;
			mWechatChoose.setBackgroundResource(R.drawable.public_list_choose_selected);
			mAlipayChoose.setBackgroundResource(R.drawable.public_list_choose_default);
			break;

		default:
			break;
		}
	}
	/**
	 * Created at construction with this activity as context, before onCreate registers the app id.
	 */
	IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
	protected void wechatMethod(String price) {
		
		// The event key lets WeiXinUtils tag its later results for onEvent.
		WeiXinUtils weiXinUtil = new WeiXinUtils(msgApi, this,getLoadDataCompletedEventKey());
			Map<String, String> map = weiXinUtil.pay(businessName, couponName, price,orders_sn);
			// Two error codes in the returned map become events handled at once by calling onEvent
			// directly; any other code produces nothing here.
			if ("NOTENOUGH".equals(map.get("err_code"))) {
				onEvent(PayEvent.build(getLoadDataCompletedEventKey(), PayEvent.ActionType.weixin_NOTENOUGH));
			}else if ("ORDERPAID".equals(map.get("err_code"))) {
				onEvent(PayEvent.build(getLoadDataCompletedEventKey(), PayEvent.ActionType.weixin_ORDERPAID));
			}
		
	}
	
	protected void alipayMethod() {
		
		String productName =businessName;
		String productDes = couponName;
		String price =   orderTotalPriceStr;
		String outTradeNo =  orders_sn;
		// The result arrives later as a PayEvent carrying this key and is handled in onEvent.
		AliPayUtils aliPayUtils = new AliPayUtils(this, getLoadDataCompletedEventKey());
		aliPayUtils.pay(productName,productDes,price,outTradeNo);
	}
	
	//支付结果回调
	public void onEvent(PayEvent event) {
		// Null events and events with another key are ignored, so only this screen's payment
		// helpers drive it.
		if (event != null && getLoadDataCompletedEventKey().equals(event.getEventKey())) {
			switch (event.type) {
			case alipay_9000_success:
				ToastManager.getInstance().showToastCenter(this, "支付成功");
				// Disables commit, opens the success screen with the order id and closes this one.
				mCommit.setEnabled(false);
				ViewUtility.navigattoOrderPaySuccessActivity(this,orderId);//订单号
				finish();
				break;
			case alipay_error:
				ToastManager.getInstance().showToastCenter(this,"支付失败,请重新选择支付方式");
				break;
			// Payment still pending: only a toast, and the screen stays open.
			case alipay_8000_loading:
				ToastManager.getInstance().showToastCenter(this,"支付中");
				break;
			case weixin_ORDERPAID://订单已支付
				ToastManager.getInstance().showToastCenter(this, "订单已支付,请勿重复支付,以免给您造成损失");
				// An already-paid WeChat order takes the same route as a success.
				mCommit.setEnabled(false);
				ViewUtility.navigattoOrderPaySuccessActivity(this,orderId);//订单号
				finish();
				break;
			case weixin_NOTENOUGH://余额不足
				ToastManager.getInstance().showToastCenter(this, "余额不足,请更换支付方式");
				break;
			default:
				break;
			}
		}
	}
	
	protected String getLoadDataCompletedEventKey() {
		// Fixed key given to both payment helpers and checked in onEvent.
		return "OrderPayActivity";
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops events reaching the destroyed activity, and cancelAll drops any
		// detail request still tagged with it.
		EventBus.getDefault().unregister(this);
		RequestManager.cancelAll(this);
		finish();
	}
}
