/*
 * Sends the launch to either the welcome screen or the main screen, depending on the welcome-page
 * setting, and then closes itself.
 */
package com.dradatro.runjy.activity.main;

import android.app.Activity;
import android.os.Bundle;

import com.dradatro.runjy.setting.SettingPrefHelper;
import com.dradatro.runjy.util.ViewUtility;

/**
 * 启动页：首次启动显示欢迎页，之后直接进入主页面
 */
public class SplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (SettingPrefHelper.getInstance(getApplicationContext()).isShowWelcomePage()) {
			ViewUtility.navigatoWelcomeActivity(this);
		} else {
			ViewUtility.navigatoMainActivity(this);
		}
		// Finishing right after navigating takes the splash out of the back stack, so pressing
		// back on the next screen does not return here.
		finish();
	}

}
