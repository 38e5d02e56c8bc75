/*
 * Builds the about screen entirely in code: a horizontally centered vertical LinearLayout holding
 * the top bar, the launcher icon, the app name and a version line. initTopBar must run before the
 * bar is added, because it is what creates btb_top. The version text is AppUtils.getVersionName
 * inserted into a format string resource.
 */
package com.dradatro.runjy.activity.user;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradatro.runjy.R;
import com.dradatro.runjy.activity.BaseActivity;
import com.dradatro.runjy.util.AppUtils;
import com.dradatro.runjy.view.BaseTopBar;

/**
 * 关于我们：应用图标、名称和当前版本。
 */
public class AboutUsActivity extends BaseActivity {

	private BaseTopBar btb_top;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout rootView = new LinearLayout(this);
		rootView.setOrientation(LinearLayout.VERTICAL);
		rootView.setGravity(Gravity.CENTER_HORIZONTAL);
		rootView.setBackgroundColor(getResources().getColor(R.color.background_color));

		// initTopBar assigns btb_top; adding the bar before this call would pass null to addView.
		initTopBar();
		rootView.addView(btb_top, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		int margin = getResources().getDimensionPixelOffset(R.dimen.px40);

		ImageView iv_app_icon = new ImageView(this);
		iv_app_icon.setId(R.id.iv_app_icon);
		iv_app_icon.setImageResource(R.drawable.ic_launcher);
		LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The icon sits two margins below the bar, the name one margin below the icon, and the
		// version line directly under the name with no margin.
		iconParams.topMargin = margin * 2;
		rootView.addView(iv_app_icon, iconParams);

		TextView tv_app_name = new TextView(this);
		tv_app_name.setText(R.string.app_name);
		tv_app_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.px28_sp));
		tv_app_name.setTextColor(getResources().getColor(R.color.runjy_text_53_14_72));
		LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		nameParams.topMargin = margin;
		rootView.addView(tv_app_name, nameParams);

		TextView tv_app_current_version = new TextView(this);
		tv_app_current_version.setId(R.id.tv_app_current_version);
		// R.string.currentVension is used as a String.format pattern, so it needs one placeholder
		// to receive the version name.
		tv_app_current_version.setText(String.format(getString(R.string.currentVension),
				AppUtils.getVersionName(this)));
		tv_app_current_version.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.px24_sp));
		tv_app_current_version.setTextColor(getResources().getColor(R.color.runjy_text_156_156_156));
		rootView.addView(tv_app_current_version);

		setContentView(rootView);
	}

	/**
	 * 初始化头部：返回按钮和标题
	 */
	private void initTopBar() {
		btb_top = new BaseTopBar(this);
		btb_top.setId(R.id.btb_top);
		// This sets the back icon as the view's background, not its image, so the icon is
		// stretched to the fixed width and height set just below.
		btb_top.getTopLeft().getButtonImage().setBackgroundResource(R.drawable.nav_back_normal);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The fixed width and height replace the WRAP_CONTENT values passed to the constructor.
		params.width = getResources().getDimensionPixelOffset(R.dimen.px22_sp);
		params.height = getResources().getDimensionPixelOffset(R.dimen.px40);
		btb_top.getTopLeft().getButtonImage().setLayoutParams(params);
		btb_top.getTopLeft().getButtonText().setVisibility(View.GONE);
		btb_top.getTopLeft().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The back button only finishes, returning to whichever screen opened this one.
				finish();
			}
		});
		btb_top.getTopCenter().setText("关于我们");
	}
}
