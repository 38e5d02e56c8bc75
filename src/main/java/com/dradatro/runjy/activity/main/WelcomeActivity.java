/*
 * Shows a full-screen pager of four welcome pages inflated from layouts, and a button on the last
 * page leads to the main screen. That button also sets the show-welcome-page preference to false
 * and finishes this activity, so a back press from the main screen does not return here.
 */
package com.dradatro.runjy.activity.main;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.dradatro.runjy.R;
import com.dradatro.runjy.activity.BaseActivity;
import com.dradatro.runjy.setting.SettingPrefHelper;
import com.dradatro.runjy.util.AppUtils;
import com.dradatro.runjy.util.ViewUtility;
import com.dradatro.runjy.view.shared.WelcomeViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends BaseActivity {
	private ViewPager welcomeViewPage;

	private List<View> initViewList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtils.setFullscreen(this);
		setContentView(R.layout.activity_welcome);
		welcomeViewPage = (ViewPager) findViewById(R.id.welcome_viewpager);
		initViewList = initViewList();
		welcomeViewPage.setAdapter(new WelcomeViewPagerAdapter(initViewList));
	}

	@Override
	protected boolean isOpenSwipeBack() {
		return false;
	}

	private List<View> initViewList() {
		List<View> viewList = new ArrayList<View>();
		LayoutInflater inflater = getLayoutInflater();
		// Views are added in page order. Only the fourth layout gets a click handler, on its
		// page_start view.
		View view = inflater.inflate(R.layout.view_welcome_page, null);
		viewList.add(view);
		view = inflater.inflate(R.layout.view_welcome_page_0, null);
		viewList.add(view);
		view = inflater.inflate(R.layout.view_welcome_page_1, null);
		viewList.add(view);
		view = inflater.inflate(R.layout.view_welcome_page_2, null);
		View page_start = view.findViewById(R.id.page_start);
		page_start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewUtility.navigatoMainActivity(WelcomeActivity.this);
				SettingPrefHelper.getInstance(getApplicationContext()).setShowWelcomePage(false);
				finish();
			}
		});
		viewList.add(view);
		return viewList;
	}

	@Override
	protected void onDestroy() {
		// On destroy, clears the background of each page view and calls System.gc after each one,
		// before the base class teardown runs.
		int len = initViewList.size();
		for (int i = 0; i < len; i++) {
			initViewList.get(i).setBackgroundResource(0);
			System.gc();
		}
		super.onDestroy();
	}

}
