/*
 * Runs a three-step phone registration inside a pager: phone number and agreement, then SMS
 * verification code, then password and its repeat. One shared TextWatcher copies all four inputs
 * into fields on every edit and recomputes which step buttons are enabled, and the click handlers
 * read those fields rather than the views. Each step posts form parameters as a GsonRequest
 * through RequestManager, tagged with this activity. Only a successful response advances the pager
 * and moves the step indicator; error codes show dialogs and network errors show toasts. A
 * 60-second countdown gates resending the code, and onStop cancels the pending requests.
 */
package com.dradatro.runjy.activity.user;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.PagerAdapter;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dradatro.runjy.R;
import com.dradatro.runjy.activity.BaseActivity;
import com.dradatro.runjy.model.contact.ContractBase;
import com.dradatro.runjy.model.contact.UserProfile;
import com.dradatro.runjy.network.GsonRequest;
import com.dradatro.runjy.network.RequestManager;
import com.dradatro.runjy.network.VolleyErrorHelper;
import com.dradatro.runjy.util.BigDataStatisticsUtils;
import com.dradatro.runjy.util.DialogUtils;
import com.dradatro.runjy.util.LoginActivityAdminUtils;
import com.dradatro.runjy.util.StringUtils;
import com.dradatro.runjy.util.ToastManager;
import com.dradatro.runjy.util.ViewUtility;
import com.dradatro.runjy.view.BaseTopBar;
import com.dradatro.runjy.view.BaseViewPager;
import com.dradatro.runjy.view.widget.CustomeDialog;
import com.dradatro.runjy.view.widget.DialogManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 注册界面
 * 
 */
public class UserRegisterActivity extends BaseActivity {

	/**
	 * The three inflated step layouts in order. MyAdapter serves them by index, so page 0 is phone
	 * entry, 1 is code entry and 2 is password entry.
	 */
	private List<LinearLayout> pageLists;
	private MyAdapter adapter;
	private BaseViewPager viewPager;
	/**
	 * The numbered TextViews and ImageViews form the step indicator. The current step is marked by
	 * setting them selected: initViews does this for step one, and the success callbacks move it
	 * forward.
	 */
	private TextView textView1;
	private TextView textView1_0;
	private TextView textView2;
	private TextView textView2_0;
	private TextView textView3;
	private TextView textView3_0;
	private ImageView imageView1;
	private ImageView imageView2;
	private BaseTopBar btb_top;
	/**
	 * One action button per page, on pages one, two and three in that order. buttonStateControl
	 * sets their enabled state from the cached input fields.
	 */
	private Button sendCodeButton;
	private Button submitCodeButton;
	private Button confirmPwdButton;
	/**
	 * The resend link on page two doubles as the countdown label: TimeCount writes the remaining
	 * seconds into it and re-enables it when the countdown ends.
	 */
	private TextView sendRegisterVCode;
	private EditText registInputPhoneText;
	private EditText registInputVerificationCode;
	private EditText registInputPwd;
	private EditText registInputRePwd;
	// 注册协议勾选框
	private CheckBox register_phone_protoclo_ckb;
	private LinearLayout registerPager1;
	private LinearLayout registerPager2;
	private LinearLayout registerPager3;

	// 判断是否验证码获取验证码是否在倒计时
	private boolean isCountdown = true;
	private TimeCount mTimeCount;
	/**
	 * Trimmed copies of the four inputs, refreshed together by textWatcher. They are null until
	 * the first edit, and buttonStateControl treats null as not filled in.
	 */
	private String mPhoneNum;
	private String mVerificationCode;
	private String mPwd;
	private String mRePwd;

	/**
	 * The same instance is registered with LoginActivityAdminUtils in onCreate and handed to
	 * removeActivity after a successful registration.
	 */
	protected UserRegisterActivity act;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_register);

		act = this;
		// Registration lets the back button, the success callback and onDestroy all remove this
		// screen through the same LoginActivityAdminUtils instance.
		LoginActivityAdminUtils.getInstance().addActivity(act);

		// 60000 ms in total with 1000 ms ticks gives one label update per second, counting down
		// from about 60 before onFinish re-enables resend.
		mTimeCount = new TimeCount(60000, 1000);

		initTopBar();
		initViews();

		// Must run after initViews, because every listener is attached to a view field that
		// initViews assigns.
		addListener();
	}

	/**
	 * 初始化titlebar
	 */
	private void initTopBar() {
		btb_top = (BaseTopBar) this.findViewById(R.id.btb_top);
		btb_top.getTopLeft().getButtonImage().setBackgroundResource(R.drawable.nav_back_normal);
		// 重写设置左侧图标尺寸
		LinearLayout.LayoutParams mParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The icon size is read from dimension resources as whole pixels and replaces the image's
		// existing layout params.
		mParam.width = getResources().getDimensionPixelOffset(R.dimen.px22_sp);
		mParam.height = getResources().getDimensionPixelOffset(R.dimen.px40);
		btb_top.getTopLeft().getButtonImage().setLayoutParams(mParam);
		btb_top.getTopLeft().getButtonText().setVisibility(View.GONE);
		// The back control does not call finish here. It passes this activity to
		// LoginActivityAdminUtils.removeActivity, the same call that onDestroy makes.
		btb_top.getTopLeft().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LoginActivityAdminUtils.getInstance().removeActivity(UserRegisterActivity.this);
			}
		});
		btb_top.getTopCenter().setText(getString(R.string.login_phone_number_text));
	}

	/**
	 * 添加监听事件
	 */
	private void addListener() {
		sendCodeButton.setOnClickListener(onClickListener);
		submitCodeButton.setOnClickListener(onClickListener);
		confirmPwdButton.setOnClickListener(onClickListener);
		sendRegisterVCode.setOnClickListener(onClickListener);
		
		registInputPhoneText.addTextChangedListener(textWatcher);
		registInputVerificationCode.addTextChangedListener(textWatcher);
		registInputPwd.addTextChangedListener(textWatcher);
		registInputRePwd.addTextChangedListener(textWatcher);
		// The whole agreement row is clickable, and onClickListener toggles the checkbox when it
		// is clicked.
		registerPager1.findViewById(R.id.layout_checkBox).setOnClickListener(onClickListener);
	}

	/**
	 * 初始化页面的布局
	 */
	private void initViews() {
		textView1_0 = (TextView) findViewById(R.id.textView1_0);
		textView2_0 = (TextView) findViewById(R.id.textView2_0);
		textView3_0 = (TextView) findViewById(R.id.textView3_0);
		textView1 = (TextView) findViewById(R.id.textView1);
		textView2 = (TextView) findViewById(R.id.textView2);
		textView3 = (TextView) findViewById(R.id.textView3);
		imageView1 = (ImageView) findViewById(R.id.imageView_1);
		imageView2 = (ImageView) findViewById(R.id.imageView_2);
		textView1.setSelected(true);
		textView1_0.setSelected(true);
		imageView1.setSelected(true);
		viewPager = (BaseViewPager) findViewById(R.id.vp_user_register_viewpager);
		viewPager.setNoScroll(true);
		pageLists = new ArrayList<LinearLayout>();
		// Pages are inflated with a null parent because MyAdapter adds them to the pager container
		// itself in instantiateItem.
		registerPager1 = (LinearLayout) View.inflate(this, R.layout.view_register_pager1, null);
		registerPager2 = (LinearLayout) View.inflate(this, R.layout.view_register_pager2, null);
		registerPager3 = (LinearLayout) View.inflate(this, R.layout.view_register_pager3, null);
		registerPager1.findViewById(R.id.register_phone_protocol_tv).setOnClickListener(onClickListener);
		// Page widgets are looked up on each inflated layout, not through the activity's
		// findViewById, because the pages are not attached to the window yet.
		registInputPhoneText = (EditText) registerPager1.findViewById(R.id.et_register_input_phoneNum);
		registInputVerificationCode = (EditText) registerPager2.findViewById(R.id.et_input_verification_code);
		sendRegisterVCode = (TextView) registerPager2.findViewById(R.id.register_send_phone_code);
		registInputPwd = (EditText) registerPager3.findViewById(R.id.regist_pwd);
		registInputRePwd = (EditText) registerPager3.findViewById(R.id.re_regist_pwd);

		sendCodeButton = (Button) registerPager1.findViewById(R.id.send_verification_button);
		submitCodeButton = (Button) registerPager2.findViewById(R.id.submit_verification_button);
		confirmPwdButton = (Button) registerPager3.findViewById(R.id.bt_regist_confirm_pwd);

		pageLists.add(registerPager1);
		pageLists.add(registerPager2);
		pageLists.add(registerPager3);
		adapter = new MyAdapter();
		viewPager.setAdapter(adapter);

		// The checkbox must be assigned before buttonStateControl, which reads isChecked. All
		// cached inputs are still null at this point, so all three buttons start disabled.
		register_phone_protoclo_ckb = (CheckBox) registerPager1.findViewById(R.id.register_phone_protoclo_ckb);

		// 判断几个按钮不可用
		buttonStateControl();
	}

	protected void buttonStateControl() {
		// Send needs exactly 11 trimmed characters and a checked agreement. A 10-character entry
		// stays disabled. The number's format is checked again by StringUtils.isMobileNO when the
		// button is clicked.
		if ((null != mPhoneNum) && (11 == mPhoneNum.length()) && register_phone_protoclo_ckb.isChecked()) {
			mButtonSetEnable(sendCodeButton, true);
		} else {
			mButtonSetEnable(sendCodeButton, false);
		}
		// Any non-empty trimmed code enables submit. Length and content are left for the server to
		// check.
		if ((null != mVerificationCode) && (0 < mVerificationCode.length())) {
			mButtonSetEnable(submitCodeButton, true);
		} else {
			mButtonSetEnable(submitCodeButton, false);
		}
		// Confirm needs a password of 6 to 31 characters and a repeat of at least 6. For example,
		// "abc123" (6) passes and "abc12" (5) fails. Whether the two match is checked only on
		// click, in onHandlerConfirmPwd.
		if ((null != (mPwd)) && (null != (mRePwd)) && (5 < mPwd.length()) && (32 > mPwd.length())&&(5 < mRePwd.length())   ) {
			mButtonSetEnable(confirmPwdButton, true);
		} else {
			mButtonSetEnable(confirmPwdButton, false);
		}
	}

	/**
	 * Takes a TextView so that both the Buttons and the resend TextView can be toggled. Enabled,
	 * selected and the background drawable always change together.
	 */
	protected void mButtonSetEnable(TextView view, boolean isEnable) {
		if (isEnable) {
			view.setEnabled(true);
			view.setSelected(true);
			view.setBackgroundResource(R.drawable.runjy_public_bg_app_shape_selector_4_corners);
		} else {
			view.setEnabled(false);
			view.setSelected(false);
			view.setBackgroundResource(R.drawable.runjy_button_no_activate_shape);
		}
	}

	/**
	 * 发送注册的验证码
	 * 
	 * @param phoneNumber
	 */
	protected void sendRegisterVerificationCode(String phoneNumber) {

		// On success, this moves to page two, shifts the indicator, disables resend and submit,
		// and starts the countdown. Codes equal to one of the four ContractBase constants show a
		// matching dialog; any other code shows nothing. A null body shows the generic failure
		// dialog through onSignInFailed.
		Response.Listener<ContractBase> sendListener = new Response.Listener<ContractBase>() {

			@Override
			public void onResponse(ContractBase data) {
				if (null != data) {
					if (data.isUserSeccuss()) {

						// 切换界面
						viewPager.setCurrentItem(1);
						textView1_0.setSelected(false);
						imageView1.setSelected(false);
						textView1.setSelected(false);
						textView2_0.setSelected(true);
						imageView2.setSelected(true);
						textView2.setSelected(true);
						// 设置再次发送验证码为不可用
						mButtonSetEnable(sendRegisterVCode, false);
						// 设置提交验证码按钮不可用
						mButtonSetEnable(submitCodeButton, false);
						// 开始计时器
						mTimeCount.start();

					} else if (ContractBase.STATUS_USER_NAME_IS_EXISTS.intValue() == data.code) {
						DialogUtils.dialogSigleButtonMessage(UserRegisterActivity.this, "提醒",
								"用户已存在", getResources().getString(R.string.ok_text), dialogClickListener);
					} else if (ContractBase.STATUS_USER_REQUEST_LACK.intValue() == data.code) {

						DialogUtils.dialogSigleButtonMessage(UserRegisterActivity.this, "提示",
								"缺失参数", getResources().getString(R.string.ok_text), dialogClickListener);

					} else if (ContractBase.STATUS_USER_ERROR.intValue() == data.code) {

						DialogUtils.dialogSigleButtonMessage(UserRegisterActivity.this, "提示",
								"验证码发送失败", getResources().getString(R.string.ok_text), dialogClickListener);

					} else if (ContractBase.STATUS_USER_MESSAGE_SEND_MAX_ERROR.intValue() == data.code) {

						DialogUtils.dialogSigleButtonMessage(UserRegisterActivity.this, "提示",
								"超过最大发送次数", getResources().getString(R.string.ok_text), dialogClickListener);

					}
					// Stores the latest status code in the code field, whichever branch above was
					// taken.
					code = data.code;
				} else {
					onSignInFailed();
				}
			}
		};

		// Transport-level failures dismiss any DialogManager dialog and show VolleyErrorHelper's
		// message as a toast, and the pager stays on its current page.
		Response.ErrorListener sendErrorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				DialogManager.getInstance(UserRegisterActivity.this).dismissDialog();
				showToastCenter(VolleyErrorHelper.getMessage(error, UserRegisterActivity.this));
			}
		};

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("phone", phoneNumber);
		// The phone number is sent both as phone and as userName.
		params.put("userName", phoneNumber);

		String url = "https://api.ucenter.example/registerCode";
		GsonRequest<ContractBase> request = new GsonRequest<ContractBase>(Request.Method.POST, url, ContractBase.class,params, sendListener, sendErrorListener);
		// Tagging the request with this activity lets RequestManager.cancelAll(this) in onStop
		// drop it.
		RequestManager.addRequest(request, this);
	}

	/**
	 * 处理密码事件
	 * 
	 * @param Pwd
	 * @param RePwd
	 */
	protected void onHandlerConfirmPwd(String Pwd, String RePwd) {
		// The space check comes before the equality check, so "ab cdef" entered twice is rejected
		// for the space. Because the fields are trimmed, only spaces inside the password reach
		// this check.
		if (Pwd.contains(" ")) {
			showToastCenter("密码中不能含有空格！");
		} else if (Pwd.equals(RePwd)) {
			sendUserRegisterInfor2Server(Pwd);
		} else {
			showToastCenter("两次输入密码不相同，请重新输入");
		}
	}

	/**
	 * 向服务器传递注册信息
	 * 
	 * @param pwd
	 */
	private void sendUserRegisterInfor2Server(String pwd) {

		// On success, this shows a toast, removes this activity and reports a setPWD statistics
		// event using id and userName from data.result. A missing-parameter code opens a
		// two-button dialog, and any other code opens a generic failure dialog. A null body shows
		// nothing.
		Response.Listener<UserProfile> sendListener = new Response.Listener<UserProfile>() {

			@Override
			public void onResponse(UserProfile data) {
				if (null != data) {
					if (data.isUserSeccuss()) {
						showToastCenter("注册成功，请登录~");
						LoginActivityAdminUtils.getInstance().removeActivity(act);

						// 大数据注册设置密码
						BigDataStatisticsUtils.massiveDataStatist(BigDataStatisticsUtils.OpType.setPWD,
								UserRegisterActivity.this, data.result.id, data.result.userName);
					} else if (ContractBase.STATUS_USER_REQUEST_LACK.intValue() == data.code) {
						DialogUtils.dialogMessage(
								UserRegisterActivity.this,
								getResources().getString(R.string.dialog_login_failed_not_reg_tip), "",
								R.string.ok_text, R.string.login_goto_register, dialogClickListener);

					} else {
						DialogUtils.dialogSigleButtonMessage(UserRegisterActivity.this, "注册失败", "",
								getResources().getString(R.string.ok_text), dialogClickListener);
					}

					code = data.code;
				}
			}
		};

		Response.ErrorListener sendErrorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.d("test", "登陆失败");
				DialogManager.getInstance(UserRegisterActivity.this).dismissDialog();
				showToastCenter(VolleyErrorHelper.getMessage(error, UserRegisterActivity.this));
			}
		};

		HashMap<String, String> params = new HashMap<String, String>();
		// The user name is the phone number as currently cached from page one.
		params.put("userName", mPhoneNum);
		params.put("pwd", pwd);
		params.put("proIden", "YOUR_PRO_IDEN");

		String url = "https://api.ucenter.example/registeredUser";
		GsonRequest<UserProfile> request = new GsonRequest<UserProfile>(Request.Method.POST, url, UserProfile.class, params,sendListener, sendErrorListener);
		
		RequestManager.addRequest(request, this);
	}

	/**
	 * 提交验证码事件
	 * 
	 * @param verificationCode
	 * @param phoneNum
	 */
	protected void onHandlerSubmitRegisterCode(String verificationCode, String phoneNum) {

		// On success, this moves to page three and shifts the text indicators. The three failure
		// branches each show a dialog built from a string resource, and a null body goes to
		// onSignInFailed.
		Response.Listener<ContractBase> sendListener = new Response.Listener<ContractBase>() {

			@Override
			public void onResponse(ContractBase data) {
				if (null != data) {
					if (data.isUserSeccuss()) {

						// 切换界面
						viewPager.setCurrentItem(2);
						textView2.setSelected(false);
						textView2_0.setSelected(false);
						imageView2.setSelected(false);
						textView3.setSelected(true);
						textView3_0.setSelected(true);
					} else if (data.code == ContractBase.STATUS_USER_ERROR.intValue()) {
						DialogUtils.dialogSigleButtonMessage(UserRegisterActivity.this, "提示",
								getString(R.string.runjy_regist_false),
								getResources().getString(R.string.ok_text), dialogClickListener);
					} else if (data.code == ContractBase.STATUS_USER_REQUEST_LACK.intValue()) {
						DialogUtils.dialogSigleButtonMessage(UserRegisterActivity.this, "提示",
								getString(R.string.runjy_defect_false),
								getResources().getString(R.string.ok_text), dialogClickListener);
					} else {
						DialogUtils.dialogSigleButtonMessage(UserRegisterActivity.this, "提示",
								getString(R.string.runjy_web_false),
								getResources().getString(R.string.ok_text), dialogClickListener);
					}
					code = data.code;
				} else {
					onSignInFailed();
				}
			}
		};

		Response.ErrorListener sendErrorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.d("test", "登陆失败");
				DialogManager.getInstance(UserRegisterActivity.this).dismissDialog();
				showToastCenter(VolleyErrorHelper.getMessage(error, UserRegisterActivity.this));
			}
		};

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("phone", phoneNum);
		// The code is sent as vcode together with the phone number, both taken from the cached
		// fields when submit was clicked.
		params.put("vcode", verificationCode);
		
		String url = "https://api.ucenter.example/validateCode";
		GsonRequest<ContractBase> request = new GsonRequest<ContractBase>(Request.Method.POST, url, ContractBase.class, params,sendListener, sendErrorListener);
		
		RequestManager.addRequest(request, this);
	}

	/**
	 * 发送注册的验证码
	 * 
	 * @param phoneNumber
	 */
	protected void onHandlerSendRegisterCode(String phoneNumber) {

		// Both the page-one send button and the page-two resend link come through here, so each
		// send is validated by StringUtils.isMobileNO before any request is made.
		if (StringUtils.isMobileNO(phoneNumber)) {
			sendRegisterVerificationCode(phoneNumber);
		} else {
			ToastManager.getInstance().showToastCenter(UserRegisterActivity.this, "请输入正确的手机号");
		}
	}

	/**
	 * 点击事件监听
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
				public void onClick(View v) {
					// Dispatches on view id. The handlers use the cached m-fields that textWatcher
					// keeps current, not values read from the views now.
					switch (v.getId()) {
					// 发送验证码
					case R.id.send_verification_button:
						onHandlerSendRegisterCode(mPhoneNum);
						break;
					// 验证码重新发送
					case R.id.register_send_phone_code:
						onHandlerSendRegisterCode(mPhoneNum);
						break;
					// 确认验证码的事件
					case R.id.submit_verification_button:
						onHandlerSubmitRegisterCode(mVerificationCode, mPhoneNum);
						break;
					// 处理注册确认事件
					case R.id.bt_regist_confirm_pwd:
						onHandlerConfirmPwd(mPwd, mRePwd);
						break;
					case R.id.layout_checkBox:
						// Toggling the checkbox programmatically does not fire textWatcher, so
						// buttonStateControl is called directly to update the send button.
						register_phone_protoclo_ckb.setChecked(!register_phone_protoclo_ckb.isChecked());
						buttonStateControl();
						break;
					case R.id.register_phone_protocol_tv:
						ViewUtility.navigaUserToWebActivity(UserRegisterActivity.this, 4);
						break;
					default:
						break;
					}
				}
			};

	/**
	 * 界面输入框监听
	 */
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// One watcher is shared by all four inputs, so every edit re-reads all of them.
			// Because of trimming, surrounding spaces do not count toward the length rules.
			mPhoneNum = registInputPhoneText.getText().toString().trim();
			mVerificationCode = registInputVerificationCode.getText().toString().trim();
			mPwd = registInputPwd.getText().toString().trim();
			mRePwd = registInputRePwd.getText().toString().trim();
			buttonStateControl();
		}
		
	};

	/**
	 * Each page view is its own key, so isViewFromObject is an identity check. destroyItem only
	 * detaches the view; pageLists keeps it, so instantiateItem can add the same instance back
	 * later.
	 */
	private class MyAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return pageLists.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = pageLists.get(position);
			container.addView(view);
			return view;
		}
	}

	/**
	 * 倒计时的函数
	 * 
	 */
	class TimeCount extends CountDownTimer {
		/**
		 * The first argument is the total duration in milliseconds and the second is the tick
		 * interval, as passed in onCreate.
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {
			// When the countdown ends, the link text changes from seconds to a retry label and the
			// link becomes clickable again.
			isCountdown = false;
			sendRegisterVCode.setText("重新验证");
			mButtonSetEnable(sendRegisterVCode, true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			isCountdown = true;
			// Integer division truncates, so 45500 ms left shows as 45 seconds.
			sendRegisterVCode.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	/**
	 * Shared by the send and validate callbacks when the response body is null. It dismisses any
	 * DialogManager dialog, then opens the generic failure dialog.
	 */
	private void onSignInFailed() {
		DialogManager.getInstance(this).dismissDialog();

		DialogUtils.dialogSigleButtonMessage(UserRegisterActivity.this,
				getResources().getString(R.string.dialog_login_failed_tip), "",
				getResources().getString(R.string.ok_text), dialogClickListener);
	}

	/**
	 * 提示框监听
	 */
	private CustomeDialog.OnCustomeDialogClickListener dialogClickListener = new CustomeDialog.OnCustomeDialogClickListener() {

		// Passed to every dialog in this activity. Every branch just breaks, so clicking Ok or
		// Cancel triggers no further action here.
		@Override
		public void onCustomeDialogClick(CustomeDialog.CustomeDialogClickType type) {

			switch (type) {
			case Ok:
				break;

			case Cancel:
				break;

			default:
				break;
			}
		}
	};
	/**
	 * The latest server status code, written by all three response callbacks when the body is not
	 * null.
	 */
	private int code=0;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops further onTick and onFinish calls from updating the label after the
		// activity is destroyed.
		mTimeCount.cancel();
		LoginActivityAdminUtils.getInstance().removeActivity(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Requests tagged with this activity are cancelled whenever it stops, so a reply that
		// arrives afterwards neither advances the pager nor shows a dialog.
		RequestManager.cancelAll(this);
	}

}
