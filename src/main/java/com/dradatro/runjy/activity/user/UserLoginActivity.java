/*
 * Shows a sign-in screen for a phone number and password, where the submit button stays disabled
 * until an 11-character number, a non-empty password and a ticked agreement box are all present.
 * Each edit copies both inputs into phoneNumber and password and re-runs loginBtnState. A click
 * checks the number's format and a count of password failures per number kept across all
 * instances, then sends a Volley request. The reply either saves the session and calls
 * LoginActivityAdminUtils.clearAll, or shows a dialog whose OK action is chosen by the shared
 * field code. Requests tied to this screen are cancelled in onStop.
 */
package com.dradatro.runjy.activity.user;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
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
import com.dradatro.runjy.util.MyLogger;
import com.dradatro.runjy.util.StringUtils;
import com.dradatro.runjy.util.ToastManager;
import com.dradatro.runjy.util.ViewUtility;
import com.dradatro.runjy.view.BaseTopBar;
import com.dradatro.runjy.view.widget.CustomeDialog;
import com.dradatro.runjy.view.widget.DialogManager;
import com.sinoglobal.dumping.DumplingInterface;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * 用户登录Activity
 */
public class UserLoginActivity extends BaseActivity {
    private static final String TAG = UserLoginActivity.class.getSimpleName();

    /**
     * Local value for code, set only when a number is refused as locked before any request is
     * sent, so that OK in the dialog opens the forgot-password screen.
     */
    private static final int LockAccount = 10086;
    /**
     * 超过5次锁定账号MAP
     */
    public static HashMap<String, Integer> mReadyLockAccount = new HashMap<String, Integer>();
    /**
     * 头部控件
     */
    private BaseTopBar btb_top;
    /**
     * 账号输入框
     */
    private EditText userNameInput;
    /**
     * 密码输入框
     */
    private EditText pwdInput;
    /**
     * 登录按钮
     */
    private Button loginBtn;
    /**
     * 忘记密码按钮
     */
    private TextView forgetTipView;

    /**
     * 用户注册协议checkbox
     */
    private CheckBox register_phone_protoclo_ckb;
    /**
     * 快捷登录按钮
     */
    private TextView quickLogin;

    /**
     * 是否阅读同意协议的容器
     */
    private LinearLayout layout_checkbox;

    /**
     * 输入框变化监听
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
            // Both inputs are re-read on every edit of either one, so phoneNumber and password
            // always hold the latest text of both boxes, not only the box that changed.
            phoneNumber = userNameInput.getEditableText().toString();
            password = pwdInput.getEditableText().toString();

            loginBtnState();
        }
    };

    /**
     * 账号
     */
    private String phoneNumber = "";
    /**
     * 密码
     */
    private String password = "";

    /**
     * Used by onResume to schedule runnable, which dismisses the progress dialog after a delay.
     */
    private Handler cancelHndler;

    /**
     * When true, runnable returns without dismissing the dialog.
     */
    private boolean isIntoGetUserInfo = false;


    /**
     * Set in onPause and cleared in onResume, so onResume can tell a return from the background
     * apart from the first resume after onCreate.
     */
    private boolean isPuase = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_login);
        // Registers this screen with LoginActivityAdminUtils, whose clearAll is called on cancel,
        // on back and after a successful sign-in.
        LoginActivityAdminUtils.getInstance().addActivity(this);
        initTopBar();
        // Must follow setContentView because initViews looks views up by id; initViews calls
        // loginBtnState, which reads the checkbox, so the checkbox is found before that call.
        initViews();
    }

    /**
     * 重写此方法控制是否开启手势侧滑功能
     */
    @Override
    protected boolean isOpenSwipeBack() {
        return true;
    }

    private void initTopBar() {
        btb_top = (BaseTopBar) findViewById(R.id.btb_top);

        btb_top.getTopLeft().getButtonImage().setVisibility(View.GONE);
        btb_top.getTopLeft().getButtonText().setText(getString(R.string.cancel_text));
        // getDimension returns a pixel value, so the size is applied with COMPLEX_UNIT_PX; passing
        // it as sp would scale it a second time.
        btb_top.getTopLeft().getButtonText().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.px28_sp));

        btb_top.getTopRight().getButtonText().setText(getString(R.string.login_phone_number_text));
        btb_top.getTopRight().getButtonText().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.px28_sp));

        btb_top.getTopRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtility.navigatoRegActivity(UserLoginActivity.this);
            }
        });

        btb_top.getTopLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel does not call finish directly; it relies on clearAll for the registered
                // login screens.
                LoginActivityAdminUtils.getInstance().clearAll();
            }
        });
        // 标题
        btb_top.getTopCenter().setText(getString(R.string.login_account_text));
    }

    private void initViews() {
        userNameInput = (EditText) findViewById(R.id.login_username);
        pwdInput = (EditText) findViewById(R.id.login_password);
        loginBtn = (Button) findViewById(R.id.login_button);
        forgetTipView = (TextView) findViewById(R.id.login_forget_password_tip);

        register_phone_protoclo_ckb = (CheckBox) findViewById(R.id.register_phone_protoclo_ckb);

        quickLogin = (TextView) findViewById(R.id.login_no_password_tip);
        layout_checkbox = (LinearLayout) findViewById(R.id.layout_checkBox);
        // The whole row around the checkbox acts as its tap target and toggles it in
        // onClickListener.
        layout_checkbox.setOnClickListener(onClickListener);
        loginBtn.setOnClickListener(onClickListener);
        forgetTipView.setOnClickListener(onClickListener);
        quickLogin.setOnClickListener(onClickListener);
        userNameInput.addTextChangedListener(textWatcher);
        pwdInput.addTextChangedListener(textWatcher);
        // Both strings start empty, so the first call always leaves the button disabled.
        loginBtnState();
        findViewById(R.id.register_phone_protocol_tv).setOnClickListener(onClickListener);

        cancelHndler = new Handler();
    }

    /**
     * 按钮监听
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.login_no_password_tip:// 跳转到快捷登录界面
                    ViewUtility.navigatoUserQuickLoginActivity(UserLoginActivity.this);
                    break;
                case R.id.login_forget_password_tip:// 跳转到忘记密码界面
                    ViewUtility.navigatoForgetPWDActivity(UserLoginActivity.this);
                    break;
                case R.id.login_button:// 登录按钮监听
                    // Passes the values cached by the text watcher rather than reading the
                    // EditTexts again.
                    onHandleLoginBtnClick(phoneNumber, password);
                    break;
                case R.id.layout_checkBox:
                    // Toggling the box changes no text, so the watcher does not fire;
                    // loginBtnState is called here to re-check the three conditions.
                    register_phone_protoclo_ckb.setChecked(!register_phone_protoclo_ckb.isChecked());
                    loginBtnState();
                    break;
                case R.id.register_phone_protocol_tv://协议
                    ViewUtility.navigatoUserProtocalActivity(UserLoginActivity.this);
                    break;
                default:
                    break;
            }
        }
    };

    private CustomeDialog.OnCustomeDialogClickListener dialogClickListener = new CustomeDialog.OnCustomeDialogClickListener() {

        @Override
        public void onCustomeDialogClick(CustomeDialog.CustomeDialogClickType dialogClickType) {
            switch (dialogClickType) {
                case Ok:
                    // code holds either LockAccount, set before a request, or the last server
                    // code. OK opens registration for 100, forgot-password for LockAccount, and
                    // does nothing for any other value, such as the code left by a wrong-password
                    // reply.
                    switch (code) {
                        case 100:
                            ViewUtility.navigatoRegActivity(UserLoginActivity.this);
                            break;
                        case LockAccount:
                            ViewUtility.navigatoForgetPWDActivity(UserLoginActivity.this);
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 处理登陆按钮点击
     *
     * @param phoneNumber
     * @param password
     */
    private void onHandleLoginBtnClick(String phoneNumber, String password) {
        // A badly formed number only shows a toast, with no request and no change to the failure
        // count.
        if (StringUtils.isMobileNO(phoneNumber)) {
            // Example: after five wrong-password replies for the same number its count is 5, so
            // the sixth tap shows the locked dialog without any network call. The map is static,
            // so every instance of this screen shares the count until a successful sign-in removes
            // it.
            if (mReadyLockAccount.containsKey(phoneNumber) && mReadyLockAccount.get(phoneNumber) >= 5) {
                // 账号被锁定,不能登陆
                code = LockAccount;
                DialogUtils.dialogMessage(this, getResources().getString(R.string.dialog_login_failed_tip_added), "", R.string.runjy_find_password, R.string.cancel_text, dialogClickListener);
            } else {
                startSignIn();
            }
        } else {
            ToastManager.getInstance().showToastCenter(this, "请输入正确的手机号");
        }
    }

    /**
     * Shared by the click handler, the response listener and dialogClickListener; it must be set
     * before a dialog is shown, because the listener reads it only when OK is pressed.
     */
    private int code = 0;

    /**
     * 用户登录
     */
    private void startSignIn() {
        Response.Listener<UserProfile> sendListener = new Response.Listener<UserProfile>() {
            @Override
            public void onResponse(UserProfile data) {
                // Logs the server code, or "null" when the body could not be parsed into an
                // object.
                Log.i("test", (data != null ? String.valueOf(data.code) : "null") + "-------");
                //自定义返回信息处理
                if (data != null) {
                    // Stored before branching so that the dialog shown next acts on this reply's
                    // code.
                    code = data.code;
                    if (data.isUserSeccuss()) {
                        // A success clears the number's failure count, so a later wrong password
                        // starts again from 1.
                        if (mReadyLockAccount.containsKey(phoneNumber)) {
                            // remove account from ready to lock account map
                            mReadyLockAccount.remove(phoneNumber);
                        }
                        // 登陆成功
                        onSignInSuccess(data);
                    } else if (ContractBase.STATUS_USER_NAME_NOT_EXISTS == data.code) {
                        // 账户不存在
                        DialogUtils.dialogMessage(UserLoginActivity.this,
                                getResources().getString(R.string.dialog_login_failed_not_reg_tip), "", R.string.login_goto_register, R.string.cancel_text, dialogClickListener);
                    } else if (ContractBase.STATUS_USER_PSW_ERROR == data.code) {
                        // 密码错误
                        mReadyLockAccount.put(phoneNumber, mReadyLockAccount.containsKey(phoneNumber) ? mReadyLockAccount.get(phoneNumber) + 1 : 1);

                        // Example: the first wrong password stores 1 and the fifth stores 5, which
                        // the next click in onHandleLoginBtnClick treats as locked.
                        DialogUtils.dialogSigleButtonMessage(UserLoginActivity.this,
                                getResources().getString(R.string.dialog_login_failed_tip), "", getResources().getString(R.string.ok_text), dialogClickListener);
                    } else {
                        // 其他情况
                        DialogUtils.dialogSigleButtonMessage(UserLoginActivity.this,
                                getResources().getString(R.string.user_login_tip_default), "", getResources().getString(R.string.ok_text), dialogClickListener);
                    }
                } else {
                    // A reply with no parsed body is handled like a failed sign-in: the dialog is
                    // dismissed and a single-button message is shown.
                    onSignInFailed();
                }
            }
        };

        Response.ErrorListener sendErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("test", "登陆失败");
                // Network or parse errors end here: the progress dialog is dismissed and
                // VolleyErrorHelper's message is shown as a toast, while the failure count and
                // code stay unchanged.
                DialogManager.getInstance(UserLoginActivity.this).dismissDialog();
                // 登陆失败提示
                ToastManager.getInstance().showToast(UserLoginActivity.this, VolleyErrorHelper.getMessage(error, UserLoginActivity.this));
            }
        };
        // Account, password and product key sent with the request; GsonRequest parses the reply
        // into UserProfile for sendListener.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userName", phoneNumber);
        params.put("pwd", password);
        params.put("proIden", "PRO_IDEN_PLACEHOLDER");
        String url = "https://api.usercenter.example/login";
        GsonRequest<UserProfile> request = new GsonRequest<UserProfile>(Request.Method.POST,
                url, UserProfile.class, params,
                sendListener, sendErrorListener);
        // Passes this screen, as onStop does to cancelAll, so a request still pending when the
        // screen stops can be cancelled.
        RequestManager.addRequest(request, this);
    }

    /**
     * 登录成功
     *
     * @param data
     */
    private void onSignInSuccess(UserProfile data) {
        // 保存用户信息
        UserPreHelper spHelper = UserPreHelper.getInstance(application);
        // Saves the account and clears quick-login state, so later code sees a password login
        // rather than a quick login.
        spHelper.setUserName(phoneNumber);             // 保存用户账号
        spHelper.setUserPwd(password);                 // 保存用户密码
        UserPreHelper.getInstance(this).setQuickUserInfo(null);
        UserPreHelper.getInstance(this).setUserQuick(false);
        RunJYApplication.setFromQuickLogin(false);

        // data.result is read here and below without a null check, so a success reply must carry a
        // result object.
        application.setUserInfo(data.result); // 保存用户信息对象到内存中
        // The numeric id is concatenated with an empty string to pass it as a String.
        DumplingInterface.login(this, phoneNumber, data.result.id + "");
        BigDataStatisticsUtils.massiveDataStatist(BigDataStatisticsUtils.OpType.loginLiveness, this, data.result.id, data.result.userName);

        // Subscribers learn of the sign-in before the dialog is dismissed and the login screens
        // are cleared.
        EventBus.getDefault().post(new SignInEvent());
        DialogManager.getInstance(UserLoginActivity.this).dismissDialog();
        if (this != null)
            // clear all activity
            LoginActivityAdminUtils.getInstance().clearAll();
    }

    /**
     * 登陆失败
     */
    private void onSignInFailed() {
        // Dismisses any progress dialog before showing the failure message, so the two dialogs are
        // never visible together.
        DialogManager.getInstance(UserLoginActivity.this).dismissDialog();
        DialogUtils.dialogSigleButtonMessage(this,
                getResources().getString(R.string.dialog_login_failed_tip), "", getResources().getString(R.string.ok_text), dialogClickListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs only after a real pause. Removing the callbacks first means repeated resumes leave
        // a single pending dismissal, which fires 1500 ms later.
        if (isPuase && cancelHndler != null) {
            cancelHndler.removeCallbacks(runnable);
            cancelHndler.postDelayed(runnable, 1500);
        }
        isPuase = false;

    }

    @Override
    public void onPause() {
        isPuase = true;
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling finishes this screen, the other registered login screens
        // are cleared too.
        LoginActivityAdminUtils.getInstance().clearAll();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // Leaves the dialog open while isIntoGetUserInfo is true.
            if (UserLoginActivity.this.isIntoGetUserInfo) {
                return;
            }
            DialogManager.getInstance(UserLoginActivity.this).dismissDialog();
            MyLogger.d(TAG, "dismissDialog runnable running ");

        }
    };

    /**
     * Checks only length, not format: "1380000000" has 10 characters and keeps the button
     * disabled, while any 11 characters enable it, and onHandleLoginBtnClick checks the format
     * with isMobileNO.
     */
    protected void loginBtnState() {
        if (!(phoneNumber.length() == 11) || password.length() == 0 || !register_phone_protoclo_ckb.isChecked()) {
            loginBtn.setBackgroundResource(R.drawable.runjy_button_no_activate_shape);
            loginBtn.setSelected(false);
            loginBtn.setEnabled(false);

        } else {
            loginBtn.setBackgroundResource(R.drawable.runjy_public_bg_app_shape_selector_4_corners);
            loginBtn.setSelected(true);
            loginBtn.setEnabled(true);
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Cancels this screen's pending requests, so no listener runs after the screen has
        // stopped.
        RequestManager.cancelAll(this);
    }

}
