/*
 * Shows the app's QR code screen with a back button that finishes the activity, the current
 * version text, and a QR image loaded from a URL, with R.drawable.download passed to ImageRender
 * alongside it. Tapping the share button fills a container with a ShareFragment whose title, text
 * and link are passed as arguments. Activity results are forwarded to the Umeng SSO handler
 * registered for the request code, so authorization started by the share flow can complete.
 */
package com.dradatro.runjy.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradatro.runjy.R;
import com.dradatro.runjy.activity.BaseActivity;
import com.dradatro.runjy.activity.share.ShareFragment;
import com.dradatro.runjy.util.AppUtils;
import com.dradatro.runjy.util.ImageRender;
import com.dradatro.runjy.view.BaseTopBar;
import com.dradatro.runjy.view.MyImageButton;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.sso.UMSsoHandler;

public class UserInviteFriendsActivity extends BaseActivity {

	private BaseTopBar btb_top_bar;
	private TextView currentVersion;
	/**
	 * Replaced by a new instance on every share tap.
	 */
	private ShareFragment shareFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_qrcode);
		init();
	}

	private void init() {
		initTobBar();
		initView();

	}

	/**
	 * 初始化头
	 */
	private void initTobBar() {
		btb_top_bar = (BaseTopBar) findViewById(R.id.btb_top_bar);
		MyImageButton ib_top_left = btb_top_bar.getTopLeft();
		ib_top_left.getButtonText().setVisibility(View.GONE);
		ib_top_left.getButtonImage().setImageResource(
				R.drawable.nav_back_normal);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// 设置宽高
		params.width = getResources().getDimensionPixelOffset(R.dimen.px22_sp);
		params.height = getResources().getDimensionPixelOffset(R.dimen.px40);
		ib_top_left.getButtonImage().setLayoutParams(params);
		ib_top_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btb_top_bar.getTopCenter().setText("应用二维码");
	}

	/**
	 * 初始化控件，监听事件
	 */
	private void initView() {
		findViewById(R.id.bt_share_qrcode).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						shareQRCode();
					}
				});
		currentVersion = (TextView) findViewById(R.id.tv_current_version);
		String versionName = AppUtils.getVersionName(UserInviteFriendsActivity.this);
		// The raw version name is substituted into the currentVension format string before
		// display.
		versionName = String.format(getString(R.string.currentVension),
				versionName);
		currentVersion.setText(versionName);

		// 加载二维码
		ImageRender.getInstance().setImage(
				(ImageView) findViewById(R.id.imageView),
				"http://apk.app.example/runjy/download.png",
				R.drawable.download);
	}

	protected void shareQRCode() {
		// Each tap builds a fresh fragment, and replace() removes whatever fragment the container
		// already holds, so repeated taps do not stack fragments.
		shareFragment = new ShareFragment();
		Bundle bundle = new Bundle();
		bundle.putString("shareTitle", "筷跑济源");
		bundle.putString("shareContent",
				getResources().getString(R.string.shareContent));
		bundle.putString("shareImage","");
		bundle.putString("shareUrl", "http://runjy.app.example/html/downApp.html");
		shareFragment.setArguments(bundle);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.ll_app_qrcode_view, shareFragment).commit();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Super is called first, and only then is the result passed to the SSO handler.
		super.onActivityResult(requestCode, resultCode, data);
		/** 处理SSO授权回调 */
		UMSsoHandler ssoHandler = SocializeConfig.getSocializeConfig()
				.getSsoHandler(requestCode);
		// No handler is registered for unrelated request codes, in which case the result gets no
		// further handling here.
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
