/*
 * Lets a signed-in user change their password. Three text fields collect the current, new and
 * confirmation passwords, and the commit button checks them in a fixed order before posting the
 * user id with the old and new passwords. The typed values are kept in fields so that the
 * asynchronous success listener can store the new password in UserPreHelper and close the screen.
 * Requests registered under this activity are cancelled when it stops.
 */
package com.dradatro.runjy.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dradatro.runjy.R;
import com.dradatro.runjy.RunJYApplication;
import com.dradatro.runjy.activity.BaseActivity;
import com.dradatro.runjy.model.contact.ContractBase;
import com.dradatro.runjy.network.GsonRequest;
import com.dradatro.runjy.network.RequestManager;
import com.dradatro.runjy.network.VolleyErrorHelper;
import com.dradatro.runjy.setting.UserPreHelper;
import com.dradatro.runjy.util.LoginActivityAdminUtils;
import com.dradatro.runjy.view.BaseTopBar;
import com.dradatro.runjy.view.widget.DialogManager;

import java.util.HashMap;

/**
 * 重置密码页面
 */
public class UserResetPasswordActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Indexed 0 for the current password, 1 for the new one and 2 for the confirmation; onClick
	 * reads them by these positions.
	 */
	private EditText[] passwords = new EditText[3];
	/**
	 * Filled by onClick just before go2ResetPwd. The success listener reads newPwd when the reply
	 * arrives, so it stores whatever the field holds at that moment.
	 */
	private String oldPwd, newPwd, rePwd;
	private BaseTopBar btb_top;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_reset_password);
		initTopBar();
		initView();

	}

	private void initView() {
		passwords[0] = (EditText) findViewById(R.id.editText1);
		passwords[1] = (EditText) findViewById(R.id.editText2);
		passwords[2] = (EditText) findViewById(R.id.editText3);
		findViewById(R.id.commit_btn).setOnClickListener(this);
	}

	// 更改密码
	protected void go2ResetPwd() {
		Response.Listener<ContractBase> sendListener = new Response.Listener<ContractBase>() {

			@Override
			public void onResponse(ContractBase data) {
				// A null reply counts as a failure, the same as an unsuccessful code.
				if (data != null) {
					if (data.isUserSeccuss()) {
						showToast("修改成功！");
						UserPreHelper.getInstance(UserResetPasswordActivity.this)
						.setUserPwd(newPwd);
						finish();
					} else if(data.code == ContractBase.STATUS_USER_REQUEST_LACK) {
						showToast("新旧密码不能一致,请重新设置密码！");
						//密码与旧密码一样
					} else {
						showToast("修改失败！");
					}
				}else {
					showToast("修改失败！");
				}
			}
		};

		Response.ErrorListener sendErrorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Only the error path dismisses the shared DialogManager dialog before showing the
				// message built by VolleyErrorHelper.
				DialogManager.getInstance(UserResetPasswordActivity.this)
						.dismissDialog();
				showToastCenter(VolleyErrorHelper.getMessage(error,
						UserResetPasswordActivity.this));
			}
		};
		HashMap<String, String> params = new HashMap<String, String>();
		// Appending "" turns the numeric id into a string. getUserInfo() must be non-null here, or
		// this line throws.
		params.put("id", RunJYApplication.getUserInfo().id + "");
		params.put("oldPwd", oldPwd);
		params.put("newPwd", newPwd);
		GsonRequest<ContractBase> request = new GsonRequest<ContractBase>(
				Request.Method.POST, "https://api.account.example/updatePwd",
				ContractBase.class, params, sendListener,
				sendErrorListener);
		// The request is registered with this activity, which is the same key that onStop passes
		// to cancelAll.
		RequestManager.addRequest(request, UserResetPasswordActivity.this);

	}

	private void initTopBar() {
		btb_top = (BaseTopBar) findViewById(R.id.btb_top);
		btb_top.getTopLeft().getButtonImage()
				.setBackgroundResource(R.drawable.nav_back_normal);
		// The back icon is sized from two dimension resources, and its text label is hidden.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.width = getResources().getDimensionPixelOffset(R.dimen.px22_sp);
		params.height = getResources().getDimensionPixelOffset(R.dimen.px40);
		btb_top.getTopLeft().getButtonImage().setLayoutParams(params);
		btb_top.getTopLeft().getButtonText().setVisibility(View.GONE);
		btb_top.getTopLeft().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back hands this activity to LoginActivityAdminUtils instead of calling finish
				// here.
				LoginActivityAdminUtils.getInstance().removeActivity(
						UserResetPasswordActivity.this);
			}
		});
		btb_top.getTopCenter().setText(getString(R.string.runjy_reset_password));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commit_btn:
			// Trimming drops outer spaces, so the later contains(" ") check only catches inner
			// ones: " ab " becomes "ab" and passes, while "a b" is rejected.
			oldPwd = passwords[0].getText().toString().trim();
			newPwd = passwords[1].getText().toString().trim();
			rePwd = passwords[2].getText().toString().trim();
			// Checks run in order and only the first failing one is shown.
			if (oldPwd == null || oldPwd.length() == 0) {
				showToastCenter("当前密码不能为空，请输入当前密码");
			} else if (newPwd == null || newPwd.length() == 0) {
				showToastCenter("新密码不能为空，请输入新密码");
			} else if (newPwd.contains(" ")) {
				showToastCenter("密码中不能含有空格！");
			} else if (rePwd == null || rePwd.length() == 0) {
				showToastCenter("确认密码不能为空，请输入确认密码");
			} else if (!newPwd.equals(rePwd)) {
				showToastCenter("两次输入密码不一致,请重新输入");
			} else {
				// The old password is compared locally only when one is stored; otherwise the
				// server decides. The match ignores case, so "Abc" is accepted for a stored "abc".
				String userPwd = UserPreHelper.getInstance(this).getUserPwd();
				if(UserPreHelper.getInstance(this).getUserPwd() != null && 
						!userPwd.equalsIgnoreCase(oldPwd) ) {
					showToastCenter("旧密码输入错误,请重新输入！");
				} else {
					go2ResetPwd();
				}
				
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cancels any pending password request so its listeners do not run after the screen stops.
		RequestManager.cancelAll(this);
	}
}
