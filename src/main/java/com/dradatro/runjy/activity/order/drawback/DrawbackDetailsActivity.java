/*
 * Shows the progress of one refund as a four-step timeline, filled in from a server response.
 * onCreate reads the refund id, then init sets up the top bar, binds the views and sends a signed
 * POST request, and a loading overlay is shown over the root layout. The response goes to
 * onLoadDataSuccess, which fills in the amounts and then calls handleTimerLine. handleTimerLine
 * picks one branch from the review, payment and overall status codes and calls the showTimerLine
 * steps in turn, so each stage also redraws the stages before it. A failed request shows an error
 * view chosen by connectivity, and a retry from that view calls initData again with the same id.
 */
package com.dradatro.runjy.activity.order.drawback;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.dradatro.runjy.model.contact.drawbackDetail.TimerLineData;
import com.dradatro.runjy.network.GsonRequest;
import com.dradatro.runjy.network.RequestManager;
import com.dradatro.runjy.setting.Config;
import com.dradatro.runjy.util.NetworkUtils;
import com.dradatro.runjy.util.ViewUtility;
import com.dradatro.runjy.view.BaseTopBar;
import com.dradatro.runjy.view.MyImageButton;
import com.dradatro.runjy.view.shared.error.BaseErrorView;

import java.util.HashMap;

import org.json.JSONObject;

public class DrawbackDetailsActivity extends BaseActivity {

	/**
	 * Container that hosts the loading and error overlay; it is bound in initView, so
	 * showLoadingError can only run after init.
	 */
	private RelativeLayout rl_drawback_detail_rootview;
	private TextView tv_drawback_price;// 退款概述金额
	private TextView tv_drawback_way;// 退款方式
	private TextView tv_drawback_total_price;// 退款总金额

	//流程线
	private View v_line1,v_line2,v_line3,v_line4;
	//流程icon
	private ImageView iv_process_icon1,iv_process_icon2,iv_process_icon3,iv_process_icon4;
	//流程标题
	private TextView tv_drawback_state_title1,tv_drawback_state_title2,tv_drawback_state_title3,tv_drawback_state_title4; 
	//流程日期
	private TextView tv_drawback_state_date1,tv_drawback_state_date2,tv_drawback_state_date3,tv_drawback_state_date4; 
	//流程分割点
	private View v_divid_line_2,v_divid_line_3;
	//流程ll
	private LinearLayout ll_drawback_step2,ll_drawback_step3,ll_drawback_step4,ll_drawbacking,ll_drawback_success;
	
	/**
	 * Assigned only on a usable response, and every showTimerLine method reads it, so none of them
	 * may run before onLoadDataSuccess sets it.
	 */
	private TimerLineData.TimeLineInfo timeLineInfo;	//整个时间线的数据源

	/**
	 * Comes from the "tuiId" extra and is -1 when the extra is missing; that value is still sent
	 * as tui_id.
	 */
	private int tuiID;	//退款ID

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drawback_details);
		//获取退款id
		Intent intent = getIntent();
		// Read before init() because initData puts this id into the request body.
		tuiID = intent.getIntExtra("tuiId", -1);
		init();		
		// Called after init(), because it needs the root view bound in initView; the response is
		// delivered later, so it then replaces this loading state.
		showLoadingError();
	}

	/**
	 * 初始化
	 */
	private void init() {
		initTobBar();
		initView();
		initData();
	}

	/**
	 * 初始化顶部栏
	 */
	private void initTobBar() {
		BaseTopBar btb_top_bar = (BaseTopBar) this.findViewById(R.id.btb_top_bar);
		//设置左边设置
		MyImageButton ib_top_left = btb_top_bar.getTopLeft();
		ib_top_left.getButtonText().setVisibility(View.GONE);
		ib_top_left.getButtonImage().setImageResource(R.drawable.nav_back_normal);
		
		// The back icon gets a fixed size from the px22_sp width and px40 height dimensions
		// instead of its drawable's own size.
		LinearLayout.LayoutParams tbparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		tbparams.width = this.getResources().getDimensionPixelOffset(R.dimen.px22_sp);
		tbparams.height = this.getResources().getDimensionPixelOffset(R.dimen.px40);
		ib_top_left.getButtonImage().setLayoutParams(tbparams);
		ib_top_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DrawbackDetailsActivity.this.finish();
			}
		});
		btb_top_bar.getTopCenter().setText(R.string.runjy_drawback_details);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		ScrollView sv = (ScrollView) findViewById(R.id.sv);
		// Scrolls to the top when the screen is created, so the summary at the top is what shows
		// first.
		sv.smoothScrollTo(0, 0);
		rl_drawback_detail_rootview = (RelativeLayout) findViewById(R.id.rl_drawback_detail_rootview);
		tv_drawback_price = (TextView) findViewById(R.id.tv_drawback_price);
		tv_drawback_way = (TextView) findViewById(R.id.tv_drawback_way);
		tv_drawback_total_price = (TextView) findViewById(R.id.tv_drawback_total_price);

		v_line1 = findViewById(R.id.v_line1);
		v_line2 = findViewById(R.id.v_line2);
		v_line3 = findViewById(R.id.v_line3);
		v_line4 = findViewById(R.id.v_line4);
		
		iv_process_icon1 = (ImageView) findViewById(R.id.iv_process_icon1);
		iv_process_icon2 = (ImageView) findViewById(R.id.iv_process_icon2);
		iv_process_icon3 = (ImageView) findViewById(R.id.iv_process_icon3);
		iv_process_icon4 = (ImageView) findViewById(R.id.iv_process_icon4);
		
		tv_drawback_state_title1 = (TextView) findViewById(R.id.tv_drawback_state_title1);
		tv_drawback_state_title2 = (TextView) findViewById(R.id.tv_drawback_state_title2);
		tv_drawback_state_title3 = (TextView) findViewById(R.id.tv_drawback_state_title3);
		tv_drawback_state_title4 = (TextView) findViewById(R.id.tv_drawback_state_title4);
		
		tv_drawback_state_date1 = (TextView) findViewById(R.id.tv_drawback_state_date1);
		tv_drawback_state_date2 = (TextView) findViewById(R.id.tv_drawback_state_date2);
		tv_drawback_state_date3 = (TextView) findViewById(R.id.tv_drawback_state_date3);
		tv_drawback_state_date4 = (TextView) findViewById(R.id.tv_drawback_state_date4);
		
		v_divid_line_2 = findViewById(R.id.v_divid_line_2);
		v_divid_line_3 = findViewById(R.id.v_divid_line_3);
		
		ll_drawback_step2 = (LinearLayout) findViewById(R.id.ll_drawback_step2);
		ll_drawback_step3 = (LinearLayout) findViewById(R.id.ll_drawback_step3);
		ll_drawback_step4 = (LinearLayout) findViewById(R.id.ll_drawback_step4);
		ll_drawbacking = (LinearLayout) findViewById(R.id.ll_drawbacking);
		ll_drawback_success = (LinearLayout) findViewById(R.id.ll_drawback_success);
		
		//退款帮助点击事件
		findViewById(R.id.rl_drawback_help).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ViewUtility.navigaUserToWebActivity(DrawbackDetailsActivity.this, 6);
			}
		});
	}

	/**
	 * load数据
	 */
	private void initData() {
		// Both listeners only forward to the activity's own methods, so the result handling can be
		// changed there without touching the request setup.
		Response.Listener<TimerLineData> sendListener = new Response.Listener<TimerLineData>() {
			@Override
			public void onResponse(TimerLineData response) {
				onLoadDataSuccess(response);
			}
		};

		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				onLoadDataError(error);
			}
		};

		// 定义请求的参数
		String request_str = null;
		String url = null;
		JSONObject jsonObject = new JSONObject();
		HashMap<String, String> params = new HashMap<String, String>();
		// If building the JSON or signing throws, the exception is only printed and the request is
		// still sent with whatever params were already added.
		try {
			// params.put K-V
			jsonObject.put("tui_id", tuiID);
			params.put("json", jsonObject.toString());

			// 签名
			request_str = Config.request_signStr(jsonObject.toString());

			params.put("sign", request_str);

		} catch (Exception e) {
			e.printStackTrace();
		}

		url = new StringBuilder()
				.append("http://api.shop.example/webservice/detailTuiPage?")
				.append("json=" + jsonObject.toString())
				.append("&sign=" + request_str).toString();
		Log.i("test", url);

		// The body carries two form fields: "json" holds the serialized {"tui_id": id}, and "sign"
		// holds the signature computed over that same string.
		GsonRequest<TimerLineData> loadDataRefreshRequest = new GsonRequest<TimerLineData>(
				Method.POST, "http://api.shop.example/webservice/detailTuiPage",
				TimerLineData.class, params, sendListener, errorListener);
		// 将请求加入全局队列中
		RequestManager.addRequest(loadDataRefreshRequest, this);
	}

	/**
	 * volley请求时返回的数据
	 * @param response
	 */
	protected void onLoadDataSuccess(TimerLineData response) {
		// A null response, a missing recdata or a non-success flag all show the NoData view. In
		// that case timeLineInfo keeps its old value, which on the first load is null.
		if(response == null || response.recdata == null || !response.isSeccuss()){
			setupErrorView(BaseErrorView.ErrorType.NoData);
		}else{
			hideErrorView();
			timeLineInfo = response.recdata;
			// The same tuiprice feeds both the summary and the total; for example, 25.5 shows as
			// "25.5元" and "25.5元  ".
			tv_drawback_price.setText(timeLineInfo.tuiprice + "元");
			tv_drawback_total_price.setText(timeLineInfo.tuiprice + "元  ");
			tv_drawback_way.setText("预计"+timeLineInfo.tuidateMsg);
			//处理分类条状情况
			handleTimerLine();
		}
	}
	
	/**
	 * The branches are tested in order and only the first match runs. Review 0 wins whatever the
	 * other codes are, and review 2 comes next. Review 1 with pay 0 is the third case. Pay 1 goes
	 * to the fourth case unless status is 4. Status 4 goes to the last. For example, review 1, pay
	 * 1, status 4 skips the fourth case and reaches the last one, which draws all four steps.
	 * Codes that match no branch leave the layout's default timeline unchanged.
	 */
	private void handleTimerLine(){
		int shStatus = timeLineInfo.tuishstatus;
		int payStatus = timeLineInfo.tuipaystatus;
		int status = timeLineInfo.tuistatus;
		// 审核状态
		if(shStatus == 0){
			// 退款申请日期
			tv_drawback_state_date1.setText(timeLineInfo.tuitime);
			//审核中
			tv_drawback_state_title2.setText(this.getString(R.string.order_drawback_checking));
		} else if(shStatus == 2){
			// After step 1 is drawn, title 2 gets the failure text plus the remark, with a null
			// remark replaced by an empty string; step 2 itself is not shown as reached.
			showTimerLine1();
			// 审核失败  remark
			tv_drawback_state_title2.setText(this.getString(R.string.order_drawback_check_fail) + "     " + (timeLineInfo.remark == null ? "" : timeLineInfo.remark));
		}else if(shStatus == 1 && payStatus == 0){
			// Shows steps 1 and 2 as reached, then makes the in-progress block visible and sets
			// its title without the highlight that showTimerLine3 would add.
			showTimerLine1();
			showTimerLine2();
			//退款中
			ll_drawbacking.setVisibility(View.VISIBLE);
			tv_drawback_state_title3.setText(this.getString(R.string.order_drawback_handle));
		}else if(payStatus == 1 && status != 4){
			// Steps 1 to 3 are drawn fully, and step 4 only gets its block made visible and an
			// in-progress title; its icon and date are left as they were.
			showTimerLine1();
			showTimerLine2();
			showTimerLine3();
			// 退款中
			ll_drawback_success.setVisibility(View.VISIBLE);
			tv_drawback_state_title4.setText(this.getString(R.string.order_drawbackding));
		}else if(status == 4){
			showTimerLine1();
			showTimerLine2();
			showTimerLine3();
			showTimerLine4();
			// 退款成功
		}
			
	}
	
	/**
	 * 发送退款申请
	 */
	private void showTimerLine1(){
		// Only the application date is filled; step 1's icon and title are left as the layout
		// defines them.
		tv_drawback_state_date1.setText(timeLineInfo.tuitime + "");
	}
	
	/**
	 * 退款审核成功
	 */
	private void showTimerLine2(){
		// The step-2 icon is swapped to the "process" drawable, and the text is recolored to mark
		// the review step as reached.
		iv_process_icon2.setImageResource(R.drawable.order_content_icon_process);
		v_line2.setVisibility(View.VISIBLE);
		// This sets title 2 to the "checking" text, so a caller that wants other wording for step
		// 2 has to set it after this call.
		tv_drawback_state_title2.setText(this.getString(R.string.order_drawback_checking));
		tv_drawback_state_title2.setTextColor(getResources().getColor(R.color.runjy_button_click_250_192_12));
		ll_drawback_step2.setVisibility(View.VISIBLE);
		tv_drawback_state_date2.setText(timeLineInfo.tuishtime + "");
		tv_drawback_state_date2.setTextColor(getResources().getColor(R.color.runjy_text_53_14_72));
		v_divid_line_2.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 退款支付成功
	 */
	private void showTimerLine3(){
		// Also makes the in-progress block visible, so callers drawing step 3 need not do it
		// themselves.
		ll_drawbacking.setVisibility(View.VISIBLE);
		
		iv_process_icon3.setImageResource(R.drawable.order_content_icon_process);
		v_line3.setVisibility(View.VISIBLE);
		tv_drawback_state_title3.setText(this.getString(R.string.order_drawback_handle));
		tv_drawback_state_title3.setTextColor(getResources().getColor(R.color.runjy_button_click_250_192_12));
		ll_drawback_step3.setVisibility(View.VISIBLE);
		tv_drawback_state_date3.setText(timeLineInfo.tuipaytime + "");
		tv_drawback_state_date3.setTextColor(getResources().getColor(R.color.runjy_text_53_14_72));
		v_divid_line_3.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 退款申请成功
	 */
	private void showTimerLine4(){
		// Unlike steps 2 and 3, no connector line is shown after step 4, since it is the last
		// step.
		ll_drawback_success.setVisibility(View.VISIBLE);
		
		iv_process_icon4.setImageResource(R.drawable.order_content_icon_process);
		tv_drawback_state_title4.setText(this.getString(R.string.order_drawbackd_success));
		tv_drawback_state_title4.setTextColor(getResources().getColor(R.color.runjy_button_click_250_192_12));
		ll_drawback_step4.setVisibility(View.VISIBLE);
		// Step 4 uses the payment time as its date, so it shows the same date as step 3.
		tv_drawback_state_date4.setText(timeLineInfo.tuipaytime + "");
	}


	
	/**
	 * volley请求时数据出现异常
	 * @param error
	 */
	protected void onLoadDataError(VolleyError error) {
		// Connectivity is checked when the error arrives, using the application context, to choose
		// between the no-network view and the generic error view.
		if(!NetworkUtils.isConnected(RunJYApplication.getContext())){
			setupErrorView(BaseErrorView.ErrorType.NetworkNotAvailable);
		}else{
			setupErrorView(BaseErrorView.ErrorType.Error);
		}
	}
	
	/**
	 * 页面出现异常，点击重试后出发的方法
	 */
	@Override
	protected void onRefreshData() {
		super.onRefreshData();
		// Sends the request again with the tuiID kept from onCreate; the success or error handler
		// then replaces whatever view is showing.
		initData();
	}
	
	/**
	 * 展示正在刷新界面
	 */
	private void showLoadingError() {
		// MATCH_PARENT on both axes makes the overlay cover the whole root layout, hiding the
		// empty timeline while data loads.
		RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		setupErrorView(rl_drawback_detail_rootview, llp);
		setupErrorView(BaseErrorView.ErrorType.Loading);
	}
}
