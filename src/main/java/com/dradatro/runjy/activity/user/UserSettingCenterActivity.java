/*
 * Settings screen whose entries either open other screens through ViewUtility or handle the
 * version check, cache clearing and logout here. The cache size and the new-version badge are
 * refreshed in onStart, and isShowCache then decides whether the clear entry opens a dialog or
 * only a toast. Clearing the cache and logging out share one confirmation listener. The state
 * field records which entry opened the dialog, so the listener acts on the last value set.
 */
package com.dradatro.runjy.activity.user;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dradatro.runjy.R;
import com.dradatro.runjy.RunJYApplication;
import com.dradatro.runjy.activity.BaseActivity;
import com.dradatro.runjy.setting.UserPreHelper;
import com.dradatro.runjy.util.DialogUtils;
import com.dradatro.runjy.util.FileUtils;
import com.dradatro.runjy.util.PublicNetworkUtils;
import com.dradatro.runjy.util.ToastManager;
import com.dradatro.runjy.util.ViewUtility;
import com.dradatro.runjy.util.file.FilePathManager;
import com.dradatro.runjy.view.BaseTopBar;
import com.dradatro.runjy.view.UserCenterItem;
import com.dradatro.runjy.view.widget.CustomeDialog;
import com.sinoglobal.dumping.DumplingInterface;

import java.io.File;

import tyrantgit.explosionfield.ExplosionField;

/**
 * 设置页面。此页面设置的选项功能实现。 修改密码，版本检测，意见反馈，清除缓存
 */
public class UserSettingCenterActivity extends BaseActivity implements
		View.OnClickListener {
	private UserCenterItem resetPwdCenterItem;// 修改密码
	private RelativeLayout checkUpdate;// 版本更新
	/**
	 * Set to the last clicked view at the end of onClick.
	 */
	private View view;
	private UserCenterItem cleanCache; 
	private Button btnCancle;// 退出登录
	private BaseTopBar btb_top;// 头部标题栏
	private String folderSize;// 缓存的大小
	/**
	 * True when the cache folder size is non-zero. It is reset to false after clearing, so a
	 * second click only shows a toast.
	 */
	private boolean isShowCache = true;// 标记是否含有缓存
	/**
	 * Attached to the window in onCreate and cleared in onPause.
	 */
	private ExplosionField mExplosionField;// 清除缓存的试实现
	private ImageView iv_update_icon;
	/**
	 * -1 until an entry is clicked; afterwards it holds CHECK_UPDATE, CLEAR_CACHE or EXIT_LOGIN.
	 */
	private int state = -1;// 用来标记点出的那个要对话框显示出来
	public static final int CHECK_UPDATE = 1;// 版本更新的识别码
	public static final int CLEAR_CACHE = 2;// 清除缓存的识别码
	public static final int EXIT_LOGIN = 4;// 退出登录

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_setting);
		mExplosionField = ExplosionField.attach2Window(this);
		initView();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Running this in onStart rather than onCreate refreshes the size and the badge each time
		// the screen becomes visible again.
		initData();
	}

	private void initData() {
		// 初始化判断是否有需要清除缓存的文件
		long size = FileUtils.getFolderSize(new File(FilePathManager
				.getSoftMainPath()));
		// A zero size shows "0KB" and disables the confirmation dialog. Any other size is shown as
		// formatted by getFormatSize.
		if (size != 0L) {
			folderSize = FileUtils.getFormatSize(size);
			cleanCache.setRightText(folderSize);
			isShowCache = true;
		} else {
			cleanCache.setRightText("0KB");
			isShowCache = false;
		}
		// 判断是否有新版本提示
		if (RunJYApplication.hasNewVersion) {
			iv_update_icon.setVisibility(View.VISIBLE);
		} else {
			iv_update_icon.setVisibility(View.GONE);
		}
	}

	private void initView() {
		btb_top = (BaseTopBar) findViewById(R.id.btb_top);
		btb_top.getTopLeft().getButtonImage()
				.setBackgroundResource(R.drawable.nav_back_normal);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.width = getResources().getDimensionPixelOffset(R.dimen.px22_sp);
		params.height = getResources().getDimensionPixelOffset(R.dimen.px40);
		btb_top.getTopLeft().getButtonImage().setLayoutParams(params);
		btb_top.getTopLeft().getButtonText().setVisibility(View.GONE);
		btb_top.getTopLeft().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btb_top.getTopCenter().setText("设置");
		// 设置新密码与重置密码功能
		resetPwdCenterItem = (UserCenterItem) findViewById(R.id.uci_reset_pwd);
		// After a quick login the label reads as setting a new password, and onClick opens a
		// different screen.
		if(RunJYApplication.isFromQuickLogin()) {
			resetPwdCenterItem.setLeftText("设置新密码");
		}
		resetPwdCenterItem.setOnClickListener(this);
		// 意见反馈
		findViewById(R.id.uci_comments_respond).setOnClickListener(this);
		// 邀请好友
		findViewById(R.id.uci_invite_friends).setOnClickListener(this);
		// 版本更新
		checkUpdate = (RelativeLayout) findViewById(R.id.uci_check_and_update);
		checkUpdate.setOnClickListener(this);
		// 版本更新的标识
		iv_update_icon = (ImageView) findViewById(R.id.iv_update_icon);
		// 用户协议
		findViewById(R.id.uci_user_protocol).setOnClickListener(this);
		// 关于我们
		findViewById(R.id.uci_about_our).setOnClickListener(this);
		// 清除缓存
		cleanCache = (UserCenterItem) findViewById(R.id.uci_clean_cache);
		cleanCache.setOnClickListener(this);
		// 退出登录
		btnCancle = (Button) findViewById(R.id.btn_cancle);
		btnCancle.setOnClickListener(this);
	}

	@Override
	protected void onPause() {
		// Clears the explosion field before the activity pauses.
		mExplosionField.clear();
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.uci_user_protocol:// 用户协议
			ViewUtility.navigatoUserProtocalActivity(UserSettingCenterActivity.this);
			break;
		case R.id.btn_cancle:// 退出登录
			// The state must be set before the dialog opens, because the shared listener reads it
			// on Ok.
			state = EXIT_LOGIN;
			exitLogin();
			break;
		case R.id.uci_reset_pwd:// 修改密码
			if(RunJYApplication.isFromQuickLogin()) {
				// Quick-login users go to the alter-password screen, which receives the user name;
				// all other users go to UserResetPasswordActivity.
				ViewUtility.navigatoAlterPWDActivity(UserSettingCenterActivity.this, RunJYApplication.getUserInfo().userName);
			} else {
				ViewUtility
				.navigattoUserResetPasswordActivity(UserSettingCenterActivity.this);
			}
			break;
		case R.id.uci_invite_friends:// 邀请好友
			ViewUtility
					.navigattoUserInviteFriendsActivity(UserSettingCenterActivity.this);
			break;
		case R.id.uci_comments_respond:// 意见反馈
			ViewUtility
					.navigattoUserCommentResponseActivity(UserSettingCenterActivity.this);
			break;
		case R.id.uci_check_and_update:// 检测版本
			PublicNetworkUtils.updateVersion2Web(UserSettingCenterActivity.this,
					true);
			// The shared listener has no CHECK_UPDATE branch, so this value makes an Ok press do
			// nothing there.
			state = CHECK_UPDATE;
			break;
		case R.id.uci_about_our:// 关于我们
			ViewUtility
					.navigattoAboutUsActivity(UserSettingCenterActivity.this);
			break;
		case R.id.uci_clean_cache:// 清除缓存
			state = CLEAR_CACHE;
			clearCache();
			break;
		default:
			break;
		}
		view = v;
	};

	private void clearCache() {
		// The dialog is offered only when the last measured size was non-zero.
		if (isShowCache) {
			DialogUtils.dialogMessage(this, "是否清除缓存", "", R.string.ok_text,
					R.string.cancel_text, dialogClickListener);
		} else {
			ToastManager.getInstance().showToast(this, "亲，已经很干净了！！!");
		}
	}

	private void exitLogin() {
		DialogUtils.dialogMessage(UserSettingCenterActivity.this, "",
				getString(R.string.Logout_msg), R.string.ok_text,
				R.string.cancel_text, dialogClickListener);
	}

	/**
	 * Shared by the cache and logout dialogs. Only Ok is handled, and the action is chosen by
	 * state.
	 */
	private CustomeDialog.OnCustomeDialogClickListener dialogClickListener = new CustomeDialog.OnCustomeDialogClickListener() {

		@Override
		public void onCustomeDialogClick(CustomeDialog.CustomeDialogClickType type) {
			switch (type) {
			case Ok:
				// Logging out clears the application user info, calls DumplingInterface.logout,
				// and wipes the stored password, quick-login info and quick flag before finishing.
				if (state == EXIT_LOGIN) {
					// 清除登录信息
					application.setUserInfo(null);
					DumplingInterface.logout(UserSettingCenterActivity.this);
					UserPreHelper.getInstance(UserSettingCenterActivity.this).setUserPwd(null);
					UserPreHelper.getInstance(UserSettingCenterActivity.this).setQuickUserInfo(null);
					UserPreHelper.getInstance(UserSettingCenterActivity.this).setUserQuick(false);
					finish();
				} else if (state == CLEAR_CACHE) {
					// 执行清楚缓存方法
					Bitmap bitmap = BitmapFactory.decodeResource(
							UserSettingCenterActivity.this.getResources(),
							R.drawable.ic_launcher);
					// The cache row explodes using the launcher icon before the folder under
					// getSoftMainPath is deleted. The label and flag are then reset without
					// measuring the folder again.
					mExplosionField.explode(cleanCache, bitmap);
					FileUtils.deleteFolderFile(
							FilePathManager.getSoftMainPath(), false);
					cleanCache.setRightText("0KB");
					isShowCache = false;
					ToastManager.getInstance().showToast(
							UserSettingCenterActivity.this, "缓存已经清除");
				}
				break;
			default:
				break;
			}
		}
	};

}
