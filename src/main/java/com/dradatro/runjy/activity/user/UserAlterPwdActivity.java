/*
 * Lets the user type a new password twice and posts it, together with the user name from the
 * launching intent, as a form request. The commit button is enabled only while the first entry is
 * 6–32 characters and the second is non-empty, and this is re-checked on every text change. On
 * click, checkPasswords also requires both entries to match. The activity registers with
 * LoginActivityAdminUtils on create and removes itself there on back, on top-left tap and on
 * success. Requests tagged with this activity are cancelled in onStop and onDestroy.
 */
package com.dradatro.runjy.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dradatro.runjy.R;
import com.dradatro.runjy.RunJYApplication;
import com.dradatro.runjy.activity.BaseActivity;
import com.dradatro.runjy.model.contact.UserFindPwd;
import com.dradatro.runjy.network.GsonRequest;
import com.dradatro.runjy.network.RequestManager;
import com.dradatro.runjy.setting.UserPreHelper;
import com.dradatro.runjy.util.LoginActivityAdminUtils;
import com.dradatro.runjy.util.StringUtils;
import com.dradatro.runjy.util.ToastManager;
import com.dradatro.runjy.view.BaseTopBar;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class UserAlterPwdActivity extends BaseActivity implements
		View.OnClickListener {

	private BaseTopBar btb_top;

	private EditText pwdEt, pwd2Et;
	private Button commitBtn;
	/**
	 * Alias for this, used as the toast context.
	 */
	private UserAlterPwdActivity act;
	/**
	 * Trimmed field texts, refreshed by the text watcher and again by checkPasswords. They are
	 * null until the first edit, so the button starts disabled.
	 */
	private String firstInputPwd;
	private String secondInputPwd;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alterpwd);
		LoginActivityAdminUtils.getInstance().addActivity(this);
		initTopBar();
		initView();
	}

	private void initTopBar() {
		btb_top = (BaseTopBar) this.findViewById(R.id.btb_top);
		// 返回按钮
		btb_top.getTopLeft().getButtonImage()
				.setBackgroundResource(R.drawable.nav_back_normal);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.width=getResources().getDimensionPixelOffset(R.dimen.px22_sp);
        params.height=getResources().getDimensionPixelOffset(R.dimen.px40);
        btb_top.getTopLeft().getButtonImage()
        .setLayoutParams(params);
		btb_top.getTopLeft().getButtonText().setVisibility(View.GONE);
		btb_top.getTopLeft().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing goes through LoginActivityAdminUtils.removeActivity, the same call used
				// in onBackPressed and on success.
				LoginActivityAdminUtils.getInstance().removeActivity(
						UserAlterPwdActivity.this);
			}
		});
		// The title is chosen by quick-login state: setting a new password or changing the
		// existing one.
		if (RunJYApplication.isFromQuickLogin()) {
			btb_top.getTopCenter().setText(
					getString(R.string.runjy_setting_new_password));
		}else{
			btb_top.getTopCenter().setText(
					getString(R.string.runjy_change_password));
		}
	}

	private void initView() {
		act = this;

		pwdEt = (EditText) findViewById(R.id.pwd_et);
		pwd2Et = (EditText) findViewById(R.id.pwd2_et);
		commitBtn = (Button) findViewById(R.id.commit_btn);
		
		// Runs while both stored passwords are still null, so the button starts disabled.
		buttonStateControl();
		pwdEt.addTextChangedListener(textWatcher);
		pwd2Et.addTextChangedListener(textWatcher);

		commitBtn.setOnClickListener(this);
	}

	private TextWatcher textWatcher = new TextWatcher() {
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
			
			// Both fields are re-read on any change, because the button state depends on both.
			firstInputPwd=pwdEt.getText().toString().trim();
			secondInputPwd=pwd2Et.getText().toString().trim();
			buttonStateControl();
		}
	};

	/**
	 * Returns true only when the first entry is non-empty and equals the second. For "abc123" and
	 * "abc124" it shows a toast, clears the second field and returns false. Clearing fires the
	 * watcher, which disables the button until the user retypes.
	 */
	private boolean checkPasswords(EditText pwdEt, EditText pwd2Et) {
		boolean isCheck = false;
		firstInputPwd = pwdEt.getText().toString().trim();
		secondInputPwd = pwd2Et.getText().toString().trim();
		if (TextUtils.isEmpty(firstInputPwd)) {
			ToastManager.getInstance().showToast(act,
					StringUtils.validPassword(firstInputPwd));
		} else {
			if (!firstInputPwd.equals(secondInputPwd)) { // 判断两次密码一致
				ToastManager.getInstance().showToast(act, "两次密码输入不一致,请重新输入");
				pwd2Et.setText("");
			} else {
				isCheck = true;
			}
		}
		return isCheck;
	}

	@Override
	public void onClick(View v) {

		// 判断输入的密码是否合理
		if (checkPasswords(pwdEt, pwd2Et)) {
			intent = getIntent();
			// If the extra is absent, userName is null and goes into the form as null.
			String userName = intent.getStringExtra("userName");
			// 创建一个用户 更新密码 实体对象
			HashMap<String,String> hashMap = new HashMap<String,String>();
			hashMap.put("userName", userName);
			hashMap.put("pwd", firstInputPwd);
			Response.Listener<UserFindPwd> listener = new Response.Listener<UserFindPwd>() {

				@Override
				public void onResponse(UserFindPwd response) {
					// A null response is ignored. Codes 0 and 100 show a toast, and any other
					// failure code shows nothing.
					if (response != null) {
						if (response.isUserSeccuss()) {
							updatePwdSuccess();
						} else {
							updatePwdFail(response.code);
						}
					}
				}
			};
			Response.ErrorListener errorListener = new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
				}
			};
			GsonRequest<UserFindPwd> mGsonRequest = new GsonRequest<UserFindPwd>(
					Request.Method.POST,
					"https://api.ucenter.example/updateAppPwd",
					UserFindPwd.class, hashMap, listener,
					errorListener);
			// Tagged with this activity so that cancelAll(this) in onStop and onDestroy drops it.
			RequestManager.addRequest(mGsonRequest, this);
		}
	}

	/**
	 * 更新密码失败
	 */
	protected void updatePwdFail(int code) {
		switch (code) {
		case 0:
			ToastManager.getInstance().showToast(act, "验证码发送失败");
			break;
		case 100:
			ToastManager.getInstance().showToast(act, "用户不存在");
			break;
		default:
			break;
		}
	}

	/**
	 * 更新密码成功
	 */
	protected void updatePwdSuccess() {
		// Outside quick login, clears the cached user info and the stored name and password; in
		// quick login they are left as they are.
		if(!RunJYApplication.isFromQuickLogin()){
			application.setUserInfo(null);
			UserPreHelper spHelper=UserPreHelper.getInstance(application);
			spHelper.setUserName(null);
			spHelper.setUserPwd(null);
		}
		LoginActivityAdminUtils.getInstance().removeActivity(
				UserAlterPwdActivity.this);
	}
	
	private void buttonStateControl() {
		// "abcde" (5 chars) keeps the button disabled, while "abcdef" with any non-empty second
		// entry enables it. Whether the two entries match is checked only on click.
		if(firstInputPwd!=null && firstInputPwd.length()>=6 && firstInputPwd.length()<=32 && secondInputPwd!=null && secondInputPwd.length()!=0){
			mButtonSetEnable(commitBtn, true);
		}else{
			mButtonSetEnable(commitBtn, false);
		}
	}
	/**
	 * Enabled and selected state change together, and the background swaps between the active and
	 * inactive shapes.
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
	
	public void onBackPressed() {
		super.onBackPressed();
		LoginActivityAdminUtils.getInstance().removeActivity(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Cancels pending requests when the screen stops, so their listeners are not called after
		// that.
		RequestManager.cancelAll(this);
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		RequestManager.cancelAll(this);
		super.onDestroy();
	}
}
