/*
 * Runs a phone-number login that uses an SMS verification code: one request asks the server to
 * text a code, a second sends the number and typed code back and, on success, stores the returned
 * profile and closes the login screens. A shared TextWatcher copies both trimmed inputs into
 * fields and calls buttonState, which enables the send and login buttons. A 60-second TimeCount
 * stops the send button from being used again while the countdown runs, using the isCountdown
 * flag. Both requests use Volley GsonRequest and are cancelled in onStop, and the timer is
 * cancelled in onDestroy.
 */
package com.dradatro.runjy.activity.user;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.dradatro.runjy.R;
import com.dradatro.runjy.RunJYApplication;
import com.dradatro.runjy.activity.BaseActivity;
import com.dradatro.runjy.bean.SignInEvent;
import com.dradatro.runjy.model.contact.ContractBase;
import com.dradatro.runjy.model.contact.UserProfile;
import com.dradatro.runjy.network.GsonRequest;
import com.dradatro.runjy.network.RequestManager;
import com.dradatro.runjy.network.VolleyErrorHelper;
import com.dradatro.runjy.setting.UserPreHelper;
import com.dradatro.runjy.util.BigDataStatisticsUtils;
import com.dradatro.runjy.util.DialogUtils;
import com.dradatro.runjy.util.LoginActivityAdminUtils;
import com.dradatro.runjy.util.StringUtils;
import com.dradatro.runjy.util.ToastManager;
import com.dradatro.runjy.view.BaseTopBar;
import com.dradatro.runjy.view.widget.CustomeDialog;
import com.dradatro.runjy.view.widget.DialogManager;
import com.sinoglobal.dumping.DumplingInterface;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class UserQuickLoginActivity extends BaseActivity {
    private EditText mUserPhoneNum, mInputVerificationCod;
    private TextView mSendVerificationCode;
    private BaseTopBar btb_top;
    private Button mQuickLogin;
    /**
     * Created once in onCreate and shared by the send handler, which starts it, and by onDestroy,
     * which cancels it.
     */
    private TimeCount time;
    private boolean isCountdown = false;// 判断验证码倒计时是否进行中
    /**
     * Start empty rather than null, so the length checks in buttonState work before the user types
     * anything.
     */
    private String mUserPhoneString = "", mVerificationCodeString = "";
    /**
     * Holds the code from the most recent login response that was not null, including failures.
     */
    private int code = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_quick_login);
        // Registers this screen with LoginActivityAdminUtils, so that clearAll after a successful
        // sign-in also covers it.
        LoginActivityAdminUtils.getInstance().addActivity(this);
        initTopBar();
        initViews();
        // 60000 ms total with a 1000 ms interval gives about sixty onTick calls, one per second.
        time = new TimeCount(60000, 1000);
        // Listeners are attached last, so no text change or click can reach buttonState or the
        // send handler before the views and the timer exist.
        addListener();
    }

    private void addListener() {
        mUserPhoneNum.addTextChangedListener(textWatcher);
        mInputVerificationCod.addTextChangedListener(textWatcher);

        mSendVerificationCode.setOnClickListener(onClickListener);
        mQuickLogin.setOnClickListener(onClickListener);
    }

    private void initTopBar() {
        btb_top = (BaseTopBar) findViewById(R.id.btb_top);
        btb_top.getTopLeft().getButtonImage().setBackgroundResource(R.drawable.nav_back_normal);
        // The WRAP_CONTENT values are replaced at once by the explicit pixel sizes from the
        // dimension resources.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.width = getResources().getDimensionPixelOffset(R.dimen.px22_sp);
        params.height = getResources().getDimensionPixelOffset(R.dimen.px40);
        btb_top.getTopLeft().getButtonImage().setLayoutParams(params);
        btb_top.getTopLeft().getButtonText().setVisibility(View.GONE);
        btb_top.getTopLeft().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The top-left button only removes this activity through LoginActivityAdminUtils;
                // it does not call the normal back handling.
                LoginActivityAdminUtils.getInstance().removeActivity(UserQuickLoginActivity.this);
            }
        });
        btb_top.getTopCenter().setText(getString(R.string.user_quick_login_title));

    }

    private void initViews() {
        mUserPhoneNum = (EditText) findViewById(R.id.quick_login_phoneNum);
        mSendVerificationCode = (TextView) findViewById(R.id.quick_login_send_phone_code);
        mInputVerificationCod = (EditText) findViewById(R.id.et_input_verification_code);
        mQuickLogin = (Button) findViewById(R.id.login_button);
        // Called before any input, both strings are empty, so the send and login buttons start
        // disabled.
        buttonState();
    }

    protected View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.quick_login_send_phone_code:
                // Uses the trimmed number that the TextWatcher last stored, not the live EditText
                // text.
                onHandleSendCodeBtnClick(mUserPhoneString);
                break;
            case R.id.login_button:
                validateLoginCode();
                break;
            }
        }
    };
    // 对话框按钮点击不做处理
    private CustomeDialog.OnCustomeDialogClickListener dialogClickListener = new CustomeDialog.OnCustomeDialogClickListener() {
        @Override
        public void onCustomeDialogClick(CustomeDialog.CustomeDialogClickType type) {
            switch (type) {
                default:
                    break;
            }
        }
    };

    class TimeCount extends CountDownTimer {
        /**
         * @param millisInFuture
         *            The number of millis in the future from the call to
         *            {@link #start()} until the countdown is done and
         *            {@link #onFinish()} is called.
         * @param countDownInterval
         *            The interval along the way to receive {@link #onTick(long)}
         *            callbacks.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        // 计时完毕时触发
        @Override
        public void onFinish() {
            // Clearing the flag lets buttonState control the send button again after the countdown
            // ends.
            isCountdown = false;
            mSendVerificationCode.setText("重新验证");
            mButtonSetEnable(mSendVerificationCode, true);
        }

        // 计时过程显示
        @Override
        public void onTick(long millisUntilFinished) {
            isCountdown = true;
            // Integer division turns the remaining milliseconds into whole seconds; for example,
            // 45300 ms shows as 45s.
            mSendVerificationCode.setText(millisUntilFinished / 1000 + "s");
        }
    }

    /**
     * 获取短信验证码，计时器1分钟重新获取
     * 
     * @param mobile
     *            手机号码
     */
    protected void onHandleSendCodeBtnClick(String mobile) {
        // The number is checked with StringUtils.isMobileNO before anything is sent; an invalid
        // number only shows a centred toast.
        if (StringUtils.isMobileNO(mobile)) {
            sendLoginVerificationCode();
            // The button is disabled at once and stays disabled until onFinish, because
            // buttonState leaves it alone while isCountdown is true.
            mButtonSetEnable(mSendVerificationCode, false);
            time.start();
       
        } else {
        	ToastManager.getInstance().showToastCenter(UserQuickLoginActivity.this, "请输入正确的手机号");
        }
    }

    /**
     * 验证登陆验证码
     */
    protected void validateLoginCode() {
        // A response that is not null is handled in one of two ways: on success it goes to
        // onSignInSuccess, otherwise its code picks one of three failure dialogs.
        Response.Listener<UserProfile> sendListener = new Response.Listener<UserProfile>() {
            @Override
            public void onResponse(UserProfile data) {
                if (data != null) {
                    System.out.println("=========>>>>" + data.recode);
                    if (data.isUserSeccuss()) {
                    	
                    	// Removes the phone number from the shared
                    	// UserLoginActivity.mReadyLockAccount map once the code login succeeds.
                    	if (UserLoginActivity.mReadyLockAccount.containsKey(mUserPhoneString)) {
							UserLoginActivity.mReadyLockAccount.remove(mUserPhoneString);
						}
                        onSignInSuccess(data);
                    } else {
                        // Two named status codes get two-button dialogs with their own messages;
                        // any other failure code gets a single-button dialog.
                        if (ContractBase.STATUS_USER_NOT_LOGIN_AUTH.intValue() == data.code) {
                        	DialogUtils.dialogMessage(UserQuickLoginActivity.this, getResources().getString(
                                    R.string.dialog_login_failed_not_reg_tip), "", R.string.ok_text, R.string.login_goto_register,
                            		dialogClickListener);
                        } else if (ContractBase.STATUS_USER_REQUEST_LACK.intValue() == data.code) {
							DialogUtils.dialogMessage(UserQuickLoginActivity.this, getResources().getString(
                                    R.string.dialog_login_failed_miss_params), "", R.string.ok_text, R.string.login_goto_register,
                            		dialogClickListener);
						} else {
                            DialogUtils.dialogSigleButtonMessage(UserQuickLoginActivity.this,
                                    getResources().getString(R.string.dialog_login_failed), "",
                                    getResources().getString(R.string.ok_text), dialogClickListener);
                        }
                    }
                    code = data.code;
                }
                
            }
        };
        // A network or parse failure dismisses the shared DialogManager dialog and shows a toast
        // with the message that VolleyErrorHelper builds.
        Response.ErrorListener sendErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("test", "登陆失败");
                DialogManager.getInstance(UserQuickLoginActivity.this).dismissDialog();
                showToastCenter(VolleyErrorHelper.getMessage(error, UserQuickLoginActivity.this));
            }
        };
        // The request sends the trimmed phone number as userName and the typed code as vcode, plus
        // a fixed type and proIden.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userName", mUserPhoneString);
        params.put("vcode", mVerificationCodeString);
        params.put("type", "3");
        params.put("proIden", "PRODUCT_ID_PLACEHOLDER");

        String mStringRequestURL = "https://api.ucenter.example/validateLoginCode";
        GsonRequest<UserProfile> request = new GsonRequest<UserProfile>(
                com.android.volley.Request.Method.POST, mStringRequestURL, UserProfile.class, params, sendListener,
                sendErrorListener);
        // The activity is passed along with the request, the same value that onStop later passes
        // to RequestManager.cancelAll.
        RequestManager.addRequest(request, UserQuickLoginActivity.this);
    }

    /**
     * 调用发送验证码接口
     */
    protected void sendLoginVerificationCode() {
        Response.Listener<ContractBase> sendListener = new Response.Listener<ContractBase>() {
            @Override
            public void onResponse(ContractBase data) {
                // Only the status for the maximum number of sends gets a dialog; every other
                // response code is ignored and the countdown keeps running.
                if (ContractBase.STATUS_USER_MESSAGE_SEND_MAX_ERROR.intValue() == data.code) {
                    // 超过最大发送次数
                    DialogUtils.dialogSigleButtonMessage(UserQuickLoginActivity.this, "提示", "超过最大发送次数",
                            getResources().getString(R.string.ok_text), dialogClickListener);
                }

            }
        };
        Response.ErrorListener sendErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("test", "获取失败");
                DialogManager.getInstance(UserQuickLoginActivity.this).dismissDialog();
                showToastCenter(VolleyErrorHelper.getMessage(error, UserQuickLoginActivity.this));
            }
        };

        // Only the stored phone number is sent; it is the same field that onHandleSendCodeBtnClick
        // has just validated.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userName", mUserPhoneString);
        String mStringRequestURL = "http://api.ucenter.example/loginCode";
        GsonRequest<ContractBase> request = new GsonRequest<ContractBase>(
                com.android.volley.Request.Method.POST, mStringRequestURL, ContractBase.class, params, sendListener,
                sendErrorListener);
        RequestManager.addRequest(request, this);

    }

    private void onSignInSuccess(UserProfile data) {
    	// Sets the application-wide quick-login flag first, then stores the returned profile as
    	// the current user.
    	RunJYApplication.setFromQuickLogin(true);
		application.setUserInfo(data.result);
		DumplingInterface.login(this, data.result.userName, String.valueOf(data.result.id));
		BigDataStatisticsUtils.massiveDataStatist(BigDataStatisticsUtils.OpType.loginLiveness, this, data.result.id,
				data.result.userName);

		// The profile is saved as JSON through UserPreHelper and marked as a quick-login user, so
		// it is kept beyond the in-memory application state.
		Gson gson = new Gson();
		String quickInfoJson = gson.toJson(data.result);
		UserPreHelper.getInstance(UserQuickLoginActivity.this).setQuickUserInfo(quickInfoJson);
		UserPreHelper.getInstance(UserQuickLoginActivity.this).setUserQuick(true);
		// Subscribers are told about the sign-in before the dialog is dismissed and the login
		// activities are cleared.
		EventBus.getDefault().post(new SignInEvent());
		DialogManager.getInstance(UserQuickLoginActivity.this).dismissDialog();
		if (UserQuickLoginActivity.this != null) {
			// 清除activity
			LoginActivityAdminUtils.getInstance().clearAll();
		}
    }
    @Override
    public void onBackPressed() {
    	super.onBackPressed();
    	// After the default back handling, the activity is also removed from the
    	// LoginActivityAdminUtils list.
    	LoginActivityAdminUtils.getInstance().removeActivity(UserQuickLoginActivity.this);
    }
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Cancelling the timer stops onTick and onFinish from updating the send button after the
    	// activity is gone.
    	time.cancel();
    	EventBus.getDefault().unregister(this);
    }

    // 输入框内容改变
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Both fields are read again whichever input changed, so the stored strings always
            // match the two EditTexts.
            mUserPhoneString = mUserPhoneNum.getText().toString().trim();
            mVerificationCodeString = mInputVerificationCod.getText().toString().trim();
            buttonState();
        }
    };

    protected void buttonState() {
        // Only the length is checked here: an 11-character number enables the send button unless a
        // countdown is running, and the login button also needs a code that is not empty.
        if (mUserPhoneString.length() != 11) {
            mButtonSetEnable(mSendVerificationCode, false);
            mButtonSetEnable(mQuickLogin, false);
        } else {
            if (!isCountdown) {
                mButtonSetEnable(mSendVerificationCode, true);
            }

            if (mVerificationCodeString.length() != 0) {
                mButtonSetEnable(mQuickLogin, true);
            } else {
                mButtonSetEnable(mQuickLogin, false);
            }

        }

    }

    /**
     * 设置button可点击或不可点击
     * 
     * @param view
     * @param isEnable
     */
    protected void mButtonSetEnable(final TextView view, boolean isEnable) {
        // Enabled state, selected state and background are always set together, so the look of a
        // button matches whether it can be clicked.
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

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping the activity cancels its pending requests, so their listeners do not show
        // dialogs or toasts while it is off screen.
        RequestManager.cancelAll(this);
    }

}
