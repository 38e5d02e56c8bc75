/*
 * Lets a user request a verification code for a phone number and then send the phone and code to
 * the server, moving on to the password-change screen on success. One TextWatcher on both input
 * fields copies their trimmed text into mPhoneNumString and vcode and calls buttonStateControl,
 * which enables the buttons from field lengths and the isCountdown flag. Requesting a code starts
 * a 60-second TimeCount whose ticks set isCountdown and relabel the code button. Failed replies
 * from either request go through getAuthCodeFail, which stores the result code and shows a dialog
 * whose click listener reads that stored code.
 */
package com.dradatro.runjy.activity.user;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dradatro.runjy.R;
import com.dradatro.runjy.activity.BaseActivity;
import com.dradatro.runjy.model.contact.UserFindPwd;
import com.dradatro.runjy.model.contact.UserProfile;
import com.dradatro.runjy.network.GsonRequest;
import com.dradatro.runjy.network.RequestManager;
import com.dradatro.runjy.util.DialogUtils;
import com.dradatro.runjy.util.LoginActivityAdminUtils;
import com.dradatro.runjy.util.StringUtils;
import com.dradatro.runjy.util.ToastManager;
import com.dradatro.runjy.util.ViewUtility;
import com.dradatro.runjy.view.BaseTopBar;
import com.dradatro.runjy.view.widget.CustomeDialog;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class UserForgetPDWActivity extends BaseActivity implements
		View.OnClickListener {

	private BaseTopBar btb_top;
	private TimeCount mTimeCount;
	private EditText mPhoneNumEditText;
	private Button nextBtn;
	private EditText vcodeEt;
	private TextView getCodeTv;
	/**
	 * True from the first timer tick until onFinish runs, either when the timer ends or when the
	 * code-100 dialog forces it; buttonStateControl reads it so that typing cannot re-enable the
	 * code button mid-countdown.
	 */
	private boolean isCountdown;
	/**
	 * Written only by afterTextChanged, so it stays null until a field is first edited; sent as
	 * "vcode" by confirmForgetPwd.
	 */
	private String vcode;
	private String mPhoneNumString;
	private UserForgetPDWActivity act;
	
	/**
	 * Last failure code given to getAuthCodeFail, kept so the dialog click listener can act on it
	 * after the dialog closes.
	 */
	private int code;
	CustomeDialog.OnCustomeDialogClickListener onClickListener = new CustomeDialog.OnCustomeDialogClickListener(){

		@Override
		public void onCustomeDialogClick(CustomeDialog.CustomeDialogClickType type) {
			// Only code 100 ends the countdown early: cancel stops further ticks, and calling
			// onFinish directly restores the "重新验证" label and enables the button at once; for
			// other codes the countdown keeps running.
			if(code==100){
				mTimeCount.cancel();
				mTimeCount.onFinish();
				isCountdown = false;
			}
		}
		
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpwd);
		LoginActivityAdminUtils.getInstance().addActivity(this);
		// 60000 ms total with a tick every 1000 ms, so the code button stays locked for about a
		// minute after each request.
		mTimeCount = new TimeCount(60000, 1000);// 构造CountDownTimer对象
		initTopBar();
		initView();
	}

	/**
	 * 获取验证码
	 */
	private void getAuthCode() {
		// The timer starts and the button is disabled before the request is sent, so the button
		// stays locked for the full countdown even when the request errors; the error listener
		// only shows a toast.
		mTimeCount.start();
		mButtonSetEnable(getCodeTv,false);
		Response.Listener<UserFindPwd> sendListener = new Response.Listener<UserFindPwd>() {
			@Override
			public void onResponse(UserFindPwd user) {
				if (user != null) {
					if (user.isUserSeccuss()) {
						
						vcodeEt.addTextChangedListener(mTextWatcher);
					} else {
						// A reply that is not a success carries a server code, which selects the
						// dialog text in getAuthCodeFail.
						getAuthCodeFail(user.code);
					}
				}
			}
		};

		Response.ErrorListener sendErrorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.d("test","忘记密码error");
				ToastManager.getInstance().showToast(act, "找回密码失败");
				
			}
		};
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userName", mPhoneNumString);
		// Type "2" is sent both here and in confirmForgetPwd.
		params.put("type", "2");
		GsonRequest<UserFindPwd> request = new GsonRequest<UserFindPwd>(Method.POST, "https://api.ucenter.app.example/findCode", UserFindPwd.class, params,
				sendListener, sendErrorListener);
		RequestManager.addRequest(request, this);
	}
	
	/**
	 * Maps codes 0, 98, 99 and 100 to single-button dialogs; any other code is still stored in the
	 * field but shows nothing. Both request flows call it.
	 */
	protected void getAuthCodeFail(int code) {
		this.code=code;
		switch (code) {
		case 0:
			DialogUtils.dialogSigleButtonMessage(this, "提示", "验证码已失效", onClickListener);
			break;
		case 98:
			DialogUtils.dialogSigleButtonMessage(this, "提示", "1分钟内只能请求一次验证码", onClickListener);
			break;
		case 99:
			DialogUtils.dialogSigleButtonMessage(this, "提示", "验证码请求次数过多", onClickListener);
			break;
		case 100:
			DialogUtils.dialogSigleButtonMessage(this, "提示", "用户名不存在", onClickListener);
			break;
			
		default:
			break;
		}

	}
	
	private void initTopBar() {
		btb_top = (BaseTopBar) findViewById(R.id.btb_top);
		btb_top.getTopLeft().getButtonImage().setBackgroundResource(R.drawable.nav_back_normal);
		LinearLayout.LayoutParams params  = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		//设置宽高
		params.width = getResources().getDimensionPixelOffset(R.dimen.px22_sp);
		params.height = getResources().getDimensionPixelOffset(R.dimen.px40);
		btb_top.getTopLeft().getButtonImage().setLayoutParams(params);
		btb_top.getTopLeft().getButtonText().setVisibility(View.GONE);
		btb_top.getTopLeft().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The top-bar back button only calls removeActivity; there is no finish call here.
				LoginActivityAdminUtils.getInstance().removeActivity(UserForgetPDWActivity.this);
			}
		});
		btb_top.getTopCenter().setText(getString(R.string.login_forget_password_text));
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// Stored so the anonymous listeners have an activity reference to use as the toast
		// context.
		act= this;
		mPhoneNumEditText = (EditText) findViewById(R.id.userName_et);
		nextBtn = (Button) findViewById(R.id.next_btn);
		vcodeEt = (EditText) findViewById(R.id.code_et);
		getCodeTv = (TextView) findViewById(R.id.getCode_tv);
		getCodeTv.setOnClickListener(this);
		nextBtn.setOnClickListener(this);
		// The same watcher on both fields means an edit to either one refreshes both cached
		// strings.
		mPhoneNumEditText.addTextChangedListener(mTextWatcher);
		vcodeEt.addTextChangedListener(mTextWatcher);
		// Runs before any text is entered, while both strings are null, so both buttons start
		// disabled.
		buttonStateControl();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.getCode_tv:
			// The phone number is checked with StringUtils.isMobileNO here; buttonStateControl
			// only checks its length.
			if (StringUtils.isMobileNO(mPhoneNumString)) {
				
				getAuthCode();
			}else{
				showToastCenter("请输入正确的手机号");
			}
			break;

		case R.id.next_btn:
			// Only emptiness is checked here; the 6-character code rule is applied by
			// buttonStateControl when it enables nextBtn.
			if (TextUtils.isEmpty(mPhoneNumString) ) {
				ToastManager.getInstance().showToast(act, "请输入手机号");
			}else{
				
				confirmForgetPwd();
			}
			break;
			
		}
	}
	
	/**
	 * 提交找回密码
	 */
	private void confirmForgetPwd() {
		Response.Listener<UserProfile> sendListener = new Response.Listener<UserProfile>() {
			@Override
			public void onResponse(UserProfile user) {
				if (user != null) {
					if(user.isUserSeccuss()){
						// On success the phone number is handed to the next screen, and then this
						// activity is removed from the list kept by LoginActivityAdminUtils.
						ViewUtility.navigatoAlterPWDActivity(UserForgetPDWActivity.this, mPhoneNumString);
						LoginActivityAdminUtils.getInstance().removeActivity(act);
					}else {
						// Server failure codes reuse the same dialogs as the code request.
						getAuthCodeFail(user.code);
					}
				}else{
					
					UserForgetPDWActivity.this.showToast("网络连接异常");
				}
			}
		};

		Response.ErrorListener sendErrorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.d("test","忘记密码error");
				ToastManager.getInstance().showToast(act, "找回密码失败");
				
			}
		};
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userName", mPhoneNumString);
		params.put("vcode", vcode);
		params.put("type", "2");
		params.put("proIden", "YOUR_PRO_IDEN");
		GsonRequest<UserProfile> request = new GsonRequest<UserProfile>(Method.POST, "https://api.ucenter.app.example/validateLoginCode",
				UserProfile.class, params, sendListener, sendErrorListener);
		RequestManager.addRequest(request, this);
	}

	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		LoginActivityAdminUtils.getInstance().removeActivity(this);
	}
	
	/**
	 * 当Activity销毁时，取消EventBus的注册
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling stops onTick and onFinish from updating getCodeTv after the activity is
		// destroyed.
		mTimeCount.cancel();
		EventBus.getDefault().unregister(this);

	}

	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Both fields are reread on every change, whichever field fired.
			mPhoneNumString = mPhoneNumEditText.getText().toString().trim();
			vcode = vcodeEt.getText().toString().trim();
			buttonStateControl();
		}

	};

	/**
	 * 按钮状态的控制
	 */
	protected void buttonStateControl() {
		// Length only: an 11-character phone and a 6-character code enable both buttons, while a
		// 10-character phone disables both whatever the code is.
		if (mPhoneNumString != null && mPhoneNumString.length() == 11) {
			if (!isCountdown) {

				mButtonSetEnable(getCodeTv, true);
			}
			if (vcode != null && vcode.length() == 6) {
				mButtonSetEnable(nextBtn, true);
			} else {
				mButtonSetEnable(nextBtn, false);
			}
		} else {
			mButtonSetEnable(getCodeTv, false);
			mButtonSetEnable(nextBtn, false);
		}
	}

	/**
	 * 设置按钮是否可用
	 * 
	 * @param view
	 * @param isEnable
	 */
	protected void mButtonSetEnable(TextView view, boolean isEnable) {

		// Enabled, selected and background are always set together, so the look matches the
		// clickable state.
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
	 * As an inner class, it writes the outer isCountdown and getCodeTv directly.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			isCountdown = false;
			getCodeTv.setText("重新验证");
			mButtonSetEnable(getCodeTv, true);
		}

		@Override
		public void onTick(long millisUntilFinished) {

			isCountdown = true;
			// Integer division drops the remainder, e.g. 45300 ms left shows "45秒".
			getCodeTv.setText(millisUntilFinished / 1000
					+ "秒");
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Cancels requests queued with this activity as tag, so their listeners do not run once
		// the screen is stopped.
		RequestManager.cancelAll(this);

	}

}
