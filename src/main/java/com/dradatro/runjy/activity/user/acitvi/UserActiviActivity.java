/*
 * Shows the current user's counts of activity sign-ups and favourites, fetched by a POST request,
 * and opens the matching list screen when either row is tapped. onCreate wires the views first,
 * then sends the request. The loading view stays over the content until a non-null response fills
 * both rows and hides it. A failed request shows the network-unavailable view when offline,
 * otherwise a centred toast, and onRefreshData sends the same request again.
 */
package com.dradatro.runjy.activity.user.acitvi;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.mobstat.StatService;
import com.dradatro.runjy.R;
import com.dradatro.runjy.RunJYApplication;
import com.dradatro.runjy.activity.BaseActivity;
import com.dradatro.runjy.model.contact.MyActiviData;
import com.dradatro.runjy.network.GsonRequest;
import com.dradatro.runjy.network.RequestManager;
import com.dradatro.runjy.network.VolleyErrorHelper;
import com.dradatro.runjy.util.NetworkUtils;
import com.dradatro.runjy.util.ViewUtility;
import com.dradatro.runjy.view.BaseTopBar;
import com.dradatro.runjy.view.UserCenterItem;
import com.dradatro.runjy.view.shared.error.BaseErrorView;

import java.util.HashMap;
import java.util.Map;

public class UserActiviActivity extends BaseActivity implements View.OnClickListener {
	private BaseTopBar mBaseTopBar;
	private RelativeLayout rl_content;
	/** 我的报名 */
	private UserCenterItem user_apply_count;
	/** 我的收藏 */
	private UserCenterItem user_collect_count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_activi);
		// initView must run before initdata, because the response callbacks write to the rows and
		// the error view that initView sets up.
		initView();
		initdata();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page name matches the one passed to onPageEnd in onPause, so the stat service can
		// pair the start and end of each visit.
		StatService.onPageStart(this, "我的活动页面");
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "我的活动页面");
	}

	private void initView() {
		mBaseTopBar = (BaseTopBar) findViewById(R.id.btb_top);
		rl_content = (RelativeLayout) findViewById(R.id.rl_content);
		user_apply_count = (UserCenterItem) findViewById(R.id.user_apply_count);
		user_collect_count = (UserCenterItem) findViewById(R.id.user_collect_count);
		user_apply_count.setOnClickListener(this);
		user_collect_count.setOnClickListener(this);
		mBaseTopBar.getTopCenter().setText(getString(R.string.app_my_activity));
		mBaseTopBar.getTopLeft().setImageResource(R.drawable.nav_back_normal);
		mBaseTopBar.getTopLeft().getButtonText().setVisibility(View.GONE);
		// Resizes the back-arrow image to fixed dimensions, since its text label is hidden.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.width = getResources().getDimensionPixelOffset(R.dimen.px22_sp);
		params.height = getResources().getDimensionPixelOffset(R.dimen.px40);
		mBaseTopBar.getTopLeft().getButtonImage().setLayoutParams(params);
		mBaseTopBar.getTopLeft().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// The error view covers rl_content at full size and starts in Loading until initViewData
		// hides it.
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		setupErrorView(rl_content, params2);
		setupErrorView(BaseErrorView.ErrorType.Loading);
	}

	private void initdata() {
		Response.Listener<MyActiviData> sendListener = new Response.Listener<MyActiviData>() {
			@Override
			public void onResponse(MyActiviData model) {
				// A null model leaves the loading view on screen; nothing else changes.
				if (model != null) {
					initViewData(model);
				}
			}
		};
		Response.ErrorListener sendErrorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Telling offline apart from other failures lets the user retry through the error
				// view, while server errors only show a toast.
				if (!NetworkUtils.isConnected(RunJYApplication.getContext())) {
					setupErrorView(BaseErrorView.ErrorType.NetworkNotAvailable);
				} else {
					showToastCenter(VolleyErrorHelper.getMessage(error, UserActiviActivity.this));
				}
			}
		};
		Map<String, String> map = new HashMap<String, String>();
		map.put("product_id", "XN01_JYTV_KPJY");
		map.put("userid", String.valueOf(RunJYApplication.getUserInfo().id));// 用户ID
		GsonRequest<MyActiviData> request = new GsonRequest<MyActiviData>(Request.Method.POST, "http://activity.service.example/index.php/port/applyCount", MyActiviData.class,
				map, sendListener, sendErrorListener);
		RequestManager.addRequest(request, this);
	}

	private void initViewData(MyActiviData model) {
		// The prefix is four characters, so the span from index 4 colours only the count; with
		// apply_count 12 the text is "我的报名12" and indices 4 to 6 get app_color.
		SpannableString spanText = new SpannableString("我的报名" + model.apply_count);
		// SPAN_INCLUSIVE_EXCLUSIVE means text inserted at the span's start also takes the colour,
		// but text appended at its end does not.
		spanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.app_color)), 4, spanText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		user_apply_count.setLeftText(spanText);
		SpannableString spanText1 = new SpannableString("我的收藏" + model.collect_count);
		spanText1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.app_color)), 4, spanText1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		user_collect_count.setLeftText(spanText1);
		hideErrorView();
	}

	@Override
	public void onBackPressed() {
		// Reports RESULT_CANCELED to any caller that started this screen for a result.
		setResult(RESULT_CANCELED);
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_apply_count:
			// 2 opens the sign-up list and 1 the favourites list, the same typeid values
			// UserActiviListActivity uses to pick its title.
			ViewUtility.navigaToUserAtiviListActivity(UserActiviActivity.this, 2);
			break;
		case R.id.user_collect_count:
			ViewUtility.navigaToUserAtiviListActivity(UserActiviActivity.this, 1);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onRefreshData() {
		super.onRefreshData();
		initdata();
	}
}
