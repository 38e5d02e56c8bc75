/*
 * Shows a UserFragment full screen in android.R.id.content and ties its visibility hint to this
 * activity's resume and pause, so the fragment's visible state follows the screen.
 */
package com.dradatro.runjy.activity.home;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.dradatro.runjy.activity.fragment.main.UserFragment;

/**
 * 扫一扫。扫描的全部逻辑在 UserFragment（布局 activity_capture）里，这里只是把它显示出来。
 */
public class MipcaCaptureActivity extends FragmentActivity {

	private UserFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment = new UserFragment();
		getSupportFragmentManager().beginTransaction()
				.replace(android.R.id.content, fragment).commit();
	}

	// UserFragment 只在对用户可见时扫描（原本放在 ViewPager 里由它设置）：回到本页开始扫描，离开时结束
	@Override
	protected void onResume() {
		super.onResume();
		fragment.setUserVisibleHint(true);
	}

	@Override
	protected void onPause() {
		// The hint is cleared before super.onPause, so the fragment is marked hidden before the
		// activity finishes pausing.
		fragment.setUserVisibleHint(false);
		super.onPause();
	}
}
