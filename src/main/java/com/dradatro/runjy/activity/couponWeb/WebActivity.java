/*
 * Shows a web page in a WebView chosen by the typeid extra: type 1 builds the coupon detail
 * address from couponID and the signed-in member id, other types load the url extra, and every
 * address passes through RequestManager.rewriteUrl first. typeid also picks the title and whether
 * the share button shows. A JavaScript object named fanxq is attached only while the page being
 * loaded or returned to lies under the rewritten coupon base address, so bridgeFor runs before
 * each load and each goBack. Page script calls createOrder to open ordering or login, and
 * createOrder2 to report its overlay state, which the back button and back key check before
 * leaving.
 */
package com.dradatro.runjy.activity.couponWeb;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.dradatro.runjy.R;
import com.dradatro.runjy.RunJYApplication;
import com.dradatro.runjy.activity.BaseActivity;
import com.dradatro.runjy.activity.share.ShareFragment;
import com.dradatro.runjy.network.RequestManager;
import com.dradatro.runjy.util.StringUtils;
import com.dradatro.runjy.util.ViewUtility;
import com.dradatro.runjy.view.BaseTopBar;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.sso.UMSsoHandler;

public class WebActivity extends BaseActivity {

	private BaseTopBar mTopBar;
	private LinearLayout mRootView;

	private final String Tag = "WebActivity";

	private Bundle mBundle;
	private ShareFragment shareFragment;

	private WebView mWebView;

	private int typeid;

	private String couponID;

	private String url;

	/**
	 * Created during construction on the main thread, so createOrder2 calls from the page reach
	 * the views here; message 0 takes the WebView off layout's ignore list only once no history is
	 * left, message 1 puts it on, and other values do nothing.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			int tag = msg.what;
			switch (tag) {
			case 0:
				if (!mWebView.canGoBack()) {
					layout.removeIgnoreView(mWebView);
				}

				break;
			case 1:
				layout.setIgnoreView(mWebView);
				break;

			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_buynow);

		// Without extras typeid stays 0, so initView falls to the default title with sharing
		// hidden and url is never set.
		if (getIntent().getExtras() != null) {
			mBundle = getIntent().getExtras();
			typeid = mBundle.getInt("typeid");
			// Type 1 carries only a coupon id; types 2 to 8 each carry a ready address under url,
			// read as an empty string when the key is absent.
			if (typeid == 1) {
				couponID = mBundle.getString("couponID", "");
				System.out.println("couponID  " + couponID);
			} else if (typeid == 2) { // 活动
				url = mBundle.getString("url", "");
			} else if (typeid == 3) { // 用户帮助
				url = mBundle.getString("url", "");
			} else if (typeid == 4) { // 用户协议
				url = mBundle.getString("url", "");
			} else if (typeid == 5) {
				url = getIntent().getExtras().getString("url", "");
			} else if (typeid == 6) { // 退款帮助
				url = mBundle.getString("url", "");
			} else if (typeid == 7) {
				url = mBundle.getString("url", "");
			} else if (typeid == 8) {
				url = mBundle.getString("url", "");
			}

		}

		// initView must run first because it looks up mWebView, which initWebView then configures.
		initView();
		initWebView();

	}

	@SuppressWarnings("deprecation")
	private void initView() {
		mTopBar = (BaseTopBar) findViewById(R.id.btb_top);
		mTopBar.getTopCenter().getButtonImage().setVisibility(View.GONE);

		String r_text = "";

		int visible = View.VISIBLE;

		// Types 1, 2 and 5 keep the share button visible; 3, 4, 6 and any other value hide it, and
		// 5 uses the same title resource as the default.
		switch (typeid) {
		case 1:// 优惠券详情
			r_text = "优惠券详情";
			break;
		case 2:// 活动详情
			r_text = "活动详情";
			break;
		case 3:// 用户帮助
			r_text = "用户帮助";
			visible = View.GONE;

			break;
		case 4:// 用户协议
			r_text = "用户协议";
			visible = View.GONE;

			break;
		case 6: // 退款
			r_text = "退款帮助";
			visible = View.GONE;

			break;
		case 5:
			r_text = getResources().getString(R.string.buynow_detail_title);
			break;
		default:
			r_text = getResources().getString(R.string.buynow_detail_title);
			visible = View.GONE;

			break;
		}

		mTopBar.getTopCenter().setText(r_text);
		mTopBar.getTopRight().getButtonImage()
				.setImageDrawable(getResources().getDrawable(R.drawable.order_nav_btn_share));
		mTopBar.getTopRight().getButtonText().setVisibility(View.GONE);

		mTopBar.getTopRight().setVisibility(visible);
		mTopBar.getTopCenter().setClickable(false);
		mTopBar.getTopLeft().getButtonImage().setImageDrawable(getResources().getDrawable(R.drawable.nav_back_normal));

		LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		leftParams.width = getResources().getDimensionPixelOffset(R.dimen.px22_sp);
		leftParams.height = getResources().getDimensionPixelOffset(R.dimen.px40);
		mTopBar.getTopLeft().getButtonImage().setLayoutParams(leftParams);

		int wh = getResources().getDimensionPixelOffset(R.dimen.px32);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(wh, wh);
		mTopBar.getTopRight().getButtonImage().setLayoutParams(layoutParams);

		mTopBar.getTopLeft().getButtonText().setVisibility(View.GONE);

		mTopBar.getTopRight().setOnClickListener(shareListener);
		mTopBar.getTopLeft().setOnClickListener(backListener);

		mRootView = (LinearLayout) findViewById(R.id.rl_rootview);

		mWebView = (WebView) findViewById(R.id.web_webView);

	}

	/**
	 * 
	 * <p>
	 * Description: 分享
	 * <p>
	 */
	View.OnClickListener shareListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The incoming extras are reused as the share fragment's arguments, with shareUrl
			// added from couponID for a coupon; without extras nothing opens, and the fragment
			// replaces whatever sits in the root container.
			if (mBundle != null) {
				if (typeid == 1) {
					mBundle.putString("shareUrl", "http://coupons.example/detail/" + couponID);
				}

				shareFragment = new ShareFragment();
				shareFragment.setArguments(mBundle);
				getSupportFragmentManager().beginTransaction().replace(R.id.rl_rootview, shareFragment).commit();
			}
		}
	};

	/**
	 * 
	 * <p>
	 * Description: 返回
	 * <p>
	 */
	View.OnClickListener backListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Steps back one page when history exists and, if that emptied the history, takes the
			// WebView off layout's ignore list; otherwise closePicOrActivity either asks the page
			// to close its overlay or finishes.
			if (mWebView.canGoBack()) {
				goBack();
				if (!mWebView.canGoBack()) {
					layout.removeIgnoreView(mWebView);
				}
			} else {
				closePicOrActivity();
			}
		}
	};

	/**
	 * Each call builds a fresh object; its annotated methods are called by page script on a
	 * WebView thread, not the UI thread.
	 */
	private Object getHtmlObject() {
		return new Object() {
			@JavascriptInterface
			public void createOrder(final String coupon_id) {
				// Ordering needs a signed-in user; without one login opens, and with one a coupon
				// id rejected by StringUtils.isNull does nothing.
				if (RunJYApplication.getUserInfo() != null) {
					Log.e("TestData3", "--3333333333");
					Log.e("TestData3", "coupon_id:" + coupon_id);
					if (!StringUtils.isNull(coupon_id)) {
						// 获取用户信息，提交订单
						ViewUtility.navigattoSubmitOrderActivity(WebActivity.this, coupon_id,
								RunJYApplication.getUserInfo().id + "");
					}
				} else {
					// 跳转到登录界面
					ViewUtility.navigatoLoginActivity(WebActivity.this);
				}
			}

			@JavascriptInterface
			public void createOrder2(int tag) {
				// Only the value 1 counts as an open overlay for the back handling; the same value
				// is posted to handler, where 0 and 1 adjust layout's ignore list.
				showOverlay = tag;
				handler.sendEmptyMessage(showOverlay);
			}
		};
	}

	/**
	 * 页面覆盖层状态，1 表示显示中
	 */
	private int showOverlay = -1;

	String menmber_id = "";

	@SuppressLint("JavascriptInterface")
	private void initWebView() {
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);

		webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);

		// Recomputed on each setup, so a signed-out user leaves the member id segment empty;
		// couponID "42" with user id 7 gives an address ending in "42/optype/1/member_id/7".
		menmber_id = "";
		if (RunJYApplication.getUserInfo() != null) {
			menmber_id = RunJYApplication.getUserInfo().id + "";
		}
		String initialUrl = "";
		if (typeid == 1) {
			initialUrl = "http://coupons.example/detail/" + couponID + "/optype/1" + "/member_id/" + menmber_id;

		} else {
			initialUrl = url;

		}
		// 页面与其他请求一样按 runjy.server 改写地址
		initialUrl = RequestManager.rewriteUrl(initialUrl);
		mWebView.loadUrl(initialUrl);
		layout.removeIgnoreView(mWebView);

		Log.e("TestData3", "--" + (typeid == 1
				? "http://coupons.example/detail/" + couponID + "/optype/1/member_id/" + menmber_id + "/lo/"
						+ RunJYApplication.longitude + "/la/" + RunJYApplication.latitude
				: url));

		// Decides fanxq for the first page from the rewritten address, the same form bridgeFor
		// compares against.
		bridgeFor(initialUrl);

		// Final copy of the first address for the client below; navigation to any other address
		// puts the WebView on layout's ignore list.
		final String newUrl = initialUrl;
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, final String url) {
				// Every link that isn't tel: loads in this WebView after bridgeFor settles fanxq
				// for it, while tel: links open the dialer; returning true means WebView never
				// handles a link itself.
				if (StringUtils.isEmpty(url) && StringUtils.isNull(url) || !url.startsWith("tel:")) {
					if (!newUrl.equals(url)) {
						layout.setIgnoreView(mWebView);
					}
					bridgeFor(url);
					view.loadUrl(url);
				} else {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
					startActivity(intent);
				}

				return true;
			}

		});

	}

	/**
	 * fanxq 只交给应用自己的页面：优惠券详情页所在的地址（按 runjy.server 改写后）之下；别的网站的页面拿不到
	 */
	private void bridgeFor(String url) {
		// The prefix is itself rewritten so it matches whatever host rewriteUrl produces for page
		// addresses; a null url removes the bridge.
		if (url != null && url.startsWith(RequestManager.rewriteUrl("http://coupons.example/"))) {
			mWebView.addJavascriptInterface(getHtmlObject(), "fanxq");
		} else {
			mWebView.removeJavascriptInterface("fanxq");
		}
	}

	// 后退前按要回到的页面给出或收回 fanxq
	private void goBack() {
		// Reads the entry one step back so fanxq matches the page about to show; every caller
		// checks canGoBack first, so index current minus one exists.
		WebBackForwardList history = mWebView.copyBackForwardList();
		bridgeFor(history.getItemAtIndex(history.getCurrentIndex() - 1).getUrl());
		mWebView.goBack();
	}

	/**
	 * The back key always returns true, consuming the event whether it steps back, closes the
	 * overlay or finishes; other keys get the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean canBack = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mWebView.canGoBack()) {
				closePicOrGoBack();
			} else {
				closePicOrActivity();
			}

		} else {
			canBack = super.onKeyDown(keyCode, event);
		}
		return canBack;
	}

	// 关闭图片/页面
	private void closePicOrActivity() {
		// With showOverlay at 1 the page's add() runs and the activity stays open; any other value
		// finishes it.
		if (getHtmlObject() != null && 1 == showOverlay) {
			runOnUiThread(new Runnable() {
				public void run() {
					mWebView.loadUrl("javascript:add" + "()");
				}
			});
		} else {
			finish();
		}
	}

	// 关闭图片/页面返回上级页面
	private void closePicOrGoBack() {
		// Same overlay check as closePicOrActivity, but without an open overlay it steps back and
		// clears the ignore entry once history runs out.
		if (getHtmlObject() != null && 1 == showOverlay) {
			runOnUiThread(new Runnable() {
				public void run() {
					mWebView.loadUrl("javascript: add()");
				}
			});
		} else {
			goBack();
			if (!mWebView.canGoBack()) {
				layout.removeIgnoreView(mWebView);
			}
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		// Drops pending requests filed under Tag.
		RequestManager.cancelAll(Tag);
	}

	protected void onStop() {
		super.onStop();
		if (shareFragment != null) {
			getSupportFragmentManager().beginTransaction().remove(shareFragment);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes authorization results back to the Umeng SSO handler registered for this request
		// code, if there is one.
		UMSsoHandler ssoHandler = SocializeConfig.getSocializeConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
