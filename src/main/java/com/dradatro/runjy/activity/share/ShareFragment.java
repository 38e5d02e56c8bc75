/*
 * Either shows a share panel or shares at once, then removes itself from its fragment manager.
 * Arguments are read in onCreate. onActivityCreated then either posts showShareWindow onto the
 * decor view or calls share with the WeChat platform straight away. Every path ends in removeSelf:
 * after a share with the panel up, dismissing it fires the dismiss listener, which removes the
 * fragment; with no panel showing, share removes it directly. onDestroy detaches that listener
 * before dismissing, so a dismiss during teardown does not try to remove the fragment again.
 */
package com.dradatro.runjy.activity.share;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dradatro.runjy.R;
import com.umeng.socialize.ShareLog;

/**
 * 分享。参数：shareTitle、shareContent、shareImage、shareUrl，isShowPopu（默认 true）。
 * isShowPopu 为 true 时在页面底部弹出分享面板，选一个平台即分享；为 false 时不弹面板，直接分享到微信。
 * 分享交给友盟分享（这里是它的替身，只记下分享的内容）。分享完或面板关闭后，本 Fragment 把自己移除。
 */
public class ShareFragment extends Fragment {

	/** 分享平台，与友盟平台名一致 */
	private static final String PLATFORM_WEIXIN = "weixin";
	private static final String PLATFORM_WEIXIN_CIRCLE = "weixin_circle";
	private static final String PLATFORM_QQ = "qq";
	private static final String PLATFORM_SINA = "sina";

	private String shareTitle;
	private String shareContent;
	private String shareImage;
	private String shareUrl;
	private boolean isShowPopu;

	private PopupWindow mPopupWindow;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			shareTitle = bundle.getString("shareTitle");
			shareContent = bundle.getString("shareContent");
			shareImage = bundle.getString("shareImage");
			shareUrl = bundle.getString("shareUrl");
			// With arguments present but no "isShowPopu" key, the default true still applies,
			// matching the no-arguments branch below.
			isShowPopu = bundle.getBoolean("isShowPopu", true);
		} else {
			isShowPopu = true;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (isShowPopu) {
			// 窗口挂上之后才能弹出面板
			final View decorView = getActivity().getWindow().getDecorView();
			decorView.post(new Runnable() {
				@Override
				public void run() {
					// The posted task runs later; if the fragment was removed in the meantime,
					// isAdded is false and no panel is built for a fragment that is no longer
					// attached.
					if (isAdded()) {
						showShareWindow(decorView);
					}
				}
			});
		} else {
			share(PLATFORM_WEIXIN);
		}
	}

	@Override
	public void onDestroy() {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			// Clearing the listener first keeps this dismiss from calling removeSelf on a fragment
			// that is already being destroyed.
			mPopupWindow.setOnDismissListener(null);
			mPopupWindow.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * 分享到 platform，然后关闭
	 */
	private void share(String platform) {
		// Runs for every platform, including the direct WeChat path where no popup exists.
		ShareLog.record(platform, shareTitle, shareContent, shareImage, shareUrl);
		// With the panel up, dismissing it fires onDismiss, which calls removeSelf, so the
		// fragment is removed exactly once on either branch.
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		} else {
			removeSelf();
		}
	}

	private void removeSelf() {
		if (isAdded()) {
			// commitAllowingStateLoss lets the removal go through even after the activity has
			// saved its state, such as when a dismiss arrives late. isAdded skips the removal for
			// a fragment that is already detached.
			getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
		}
	}

	/**
	 * 底部分享面板：半透明遮罩上放一排平台按钮和取消按钮，点遮罩或取消关闭
	 */
	private void showShareWindow(View anchor) {
		int padding = getResources().getDimensionPixelOffset(R.dimen.px30);

		FrameLayout mask = new FrameLayout(getActivity());
		mask.setId(R.id.ll_share_mask);
		mask.setBackgroundColor(getResources().getColor(R.color.gray_transparency_20));
		mask.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mPopupWindow is assigned later in this method, before showAtLocation, so it is
				// set by the time any click can arrive.
				mPopupWindow.dismiss();
			}
		});

		LinearLayout shareParent = new LinearLayout(getActivity());
		shareParent.setId(R.id.ll_share_parent);
		shareParent.setOrientation(LinearLayout.VERTICAL);
		shareParent.setBackgroundColor(getResources().getColor(R.color.white));
		// 面板本身吃掉点击，免得点到遮罩
		shareParent.setClickable(true);
		mask.addView(shareParent, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

		TextView title = createTextView("分享到");
		title.setPadding(padding, padding, padding, 0);
		shareParent.addView(title);

		LinearLayout platforms = new LinearLayout(getActivity());
		platforms.setOrientation(LinearLayout.HORIZONTAL);
		shareParent.addView(platforms);
		addPlatformButton(platforms, R.id.platform_btn1, "微信好友", PLATFORM_WEIXIN);
		addPlatformButton(platforms, R.id.platform_btn2, "微信朋友圈", PLATFORM_WEIXIN_CIRCLE);
		addPlatformButton(platforms, R.id.platform_btn3, "QQ", PLATFORM_QQ);
		addPlatformButton(platforms, R.id.platform_btn4, "新浪微博", PLATFORM_SINA);

		TextView cancel = createTextView(getString(R.string.cancel_text));
		cancel.setId(R.id.btn_cancle);
		cancel.setGravity(Gravity.CENTER);
		cancel.setPadding(padding, padding, padding, padding);
		cancel.setBackgroundColor(getResources().getColor(R.color.background_color));
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});
		shareParent.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		// The window covers the whole screen: the mask fills it and the panel sits at its bottom,
		// so any tap outside the panel lands on the mask and dismisses.
		mPopupWindow = new PopupWindow(mask, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// 有背景且可获得焦点，返回键才能关闭面板
		mPopupWindow.setFocusable(true);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				removeSelf();
			}
		});
		mPopupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
	}

	private void addPlatformButton(LinearLayout platforms, int id, String text, final String platform) {
		int padding = getResources().getDimensionPixelOffset(R.dimen.px30);
		TextView button = createTextView(text);
		button.setId(id);
		button.setGravity(Gravity.CENTER);
		button.setPadding(0, padding, 0, padding);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				share(platform);
			}
		});
		// Width 0 with weight 1 gives each of the four platform buttons an equal share of the row.
		platforms.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
	}

	private TextView createTextView(String text) {
		TextView textView = new TextView(getActivity());
		textView.setText(text);
		// The size is set in raw pixels from the dimension resource, so it does not scale with the
		// user's font-size setting.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.px28_sp));
		textView.setTextColor(getResources().getColor(R.color.runjy_text_53_14_72));
		return textView;
	}
}
