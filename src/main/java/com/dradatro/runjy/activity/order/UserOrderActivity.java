/*
 * Hosts the user's order list as five swipeable tabs (all, unpaid, to use, to review, refunds),
 * each backed by a UserOrderFragment. The views are bound once in onCreate, but the pager adapter
 * and indicator are rebuilt in every onStart. The tab that was current in onStop is restored
 * afterwards, so coming back to the screen keeps the same tab. onResume and onPause pair
 * page-start and page-end statistics under one page name.
 */
package com.dradatro.runjy.activity.order;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.mobstat.StatService;
import com.dradatro.runjy.R;
import com.dradatro.runjy.RunJYApplication;
import com.dradatro.runjy.activity.BaseActivity;
import com.dradatro.runjy.view.BaseTopBar;
import com.dradatro.runjy.view.BaseViewPager;
import com.dradatro.runjy.view.widget.viewpagerindicator.TabPageIndicator;

public class UserOrderActivity extends BaseActivity {

	public BaseTopBar mBaseTopBar;
	/**
	 * The tab titles' order fixes the position index that is passed to each fragment.
	 */
	private static final String[] TITLE = new String[] { "全部", "未付款", "待使用",
			"待评价", "退款单" };
	private TabPageIndicatorAdapter tabAdapter;

	private TabPageIndicator orderIndicator;
	private BaseViewPager viewPager;
	/**
	 * A value of -1 means no tab has been saved yet. onStop stores the current pager item here,
	 * and fillDate restores it.
	 */
	private int pageNum = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_order);
		initViews();
	}

	@Override
	protected void onStart() {
		super.onStart();
		fillDate();
	}

	@Override
	protected void onStop() {
		super.onStop();
		pageNum = viewPager.getCurrentItem();
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onPageStart(this,"我的订单页面");
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(this,"我的订单页面");
	}

	/**
	 * Runs in each onStart, so a new adapter is set every time the activity becomes visible. Both
	 * the pager and the indicator are moved to pageNum so that the two stay in step.
	 */
	private void fillDate(){
		viewPager.setOffscreenPageLimit(0);
		tabAdapter = new TabPageIndicatorAdapter(getSupportFragmentManager());
		viewPager.setAdapter(tabAdapter);
		orderIndicator = (TabPageIndicator) findViewById(R.id.orderIndicator);
		orderIndicator.setViewPager(viewPager);
		if (pageNum != -1) {
			viewPager.setCurrentItem(pageNum);
			orderIndicator.setCurrentItem(pageNum);
		}
	}

	private void initViews() {
		mBaseTopBar = (BaseTopBar) findViewById(R.id.btb_top);
		mBaseTopBar.getTopCenter().setText(getString(R.string.order));
		mBaseTopBar.getTopLeft().getButtonImage().setBackgroundResource(R.drawable.nav_back_normal);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.width = getResources().getDimensionPixelOffset(R.dimen.px22_sp);
		params.height = getResources().getDimensionPixelOffset(R.dimen.px40);
		mBaseTopBar.getTopLeft().getButtonImage().setLayoutParams(params);
		mBaseTopBar.getTopLeft().getButtonText().setVisibility(View.GONE);
		mBaseTopBar.getTopRight().getButtonImage().setVisibility(View.GONE);
		mBaseTopBar.getTopRight().setText("编辑");
		mBaseTopBar.getTopRight().getButtonText().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.px28_sp));
		mBaseTopBar.getTopRight().getButtonText().setTextColor(getResources().getColor(R.color.runjy_text_98_98_100));
		mBaseTopBar.getTopLeft().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserOrderActivity.this.finish();
			}
		});
		viewPager = (BaseViewPager) findViewById(R.id.viewPager);
	}

	public int getUserID() {
		return RunJYApplication.getUserInfo().id;
	}

	class TabPageIndicatorAdapter extends FragmentPagerAdapter {

		public TabPageIndicatorAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public UserOrderFragment getItem(int position) {
			// Because getCount equals TITLE.length, the modulo leaves valid positions 0–4
			// unchanged. The activity itself is passed to each new fragment.
			return UserOrderFragment.newInstance(position % TITLE.length,UserOrderActivity.this);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return TITLE[position % TITLE.length];
		}

		@Override
		public int getCount() {
			return TITLE.length;
		}
	}

}
