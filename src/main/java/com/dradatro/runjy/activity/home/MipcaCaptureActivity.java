package com.dradatro.runjy.activity.home;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.dradatro.runjy.activity.fragment.main.UserFragment;

/**
 * 扫一扫。扫描的全部逻辑在 UserFragment（布局 activity_capture）里，这里只是把它显示出来。
 */
public class MipcaCaptureActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UserFragment fragment = new UserFragment();
		// UserFragment 只在对用户可见时开始扫描（原本放在 ViewPager 里由它设置）
		fragment.setUserVisibleHint(true);
		getSupportFragmentManager().beginTransaction()
				.replace(android.R.id.content, fragment).commit();
	}
}
