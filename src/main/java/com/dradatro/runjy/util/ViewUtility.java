/*
 * Static helpers that open the app's screens. Each method builds an explicit Intent for one target
 * activity from the caller's Context, attaches the extras that screen reads, and calls
 * startActivity. The two editors opened from UserEditInfoActivity use startActivityForResult
 * instead. The extra keys and value types written here, such as "orderId", "typeid" and "url",
 * must match what each target reads, so a change on one side needs the same change on the other.
 * The class keeps no state, and showToast only forwards to the ToastManager singleton.
 */
package com.dradatro.runjy.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dradatro.runjy.activity.couponWeb.WebActivity;
import com.dradatro.runjy.activity.home.MipcaCaptureActivity;
import com.dradatro.runjy.activity.main.MainActivity;
import com.dradatro.runjy.activity.main.WelcomeActivity;
import com.dradatro.runjy.activity.order.OrderDetailsActivity;
import com.dradatro.runjy.activity.order.OrderPayActivity;
import com.dradatro.runjy.activity.order.OrderPaySuccessActivity;
import com.dradatro.runjy.activity.order.SubmitOrderActivity;
import com.dradatro.runjy.activity.order.UserOrderActivity;
import com.dradatro.runjy.activity.order.UserOrderCommentActivity;
import com.dradatro.runjy.activity.order.drawback.DrawbackApplicationActivity;
import com.dradatro.runjy.activity.order.drawback.DrawbackDetailsActivity;
import com.dradatro.runjy.activity.user.AboutUsActivity;
import com.dradatro.runjy.activity.user.UserAddressEditActivity;
import com.dradatro.runjy.activity.user.UserAlterPwdActivity;
import com.dradatro.runjy.activity.user.UserAttentionActivity;
import com.dradatro.runjy.activity.user.UserCommentResponseActivity;
import com.dradatro.runjy.activity.user.UserEditInfoActivity;
import com.dradatro.runjy.activity.user.UserForgetPDWActivity;
import com.dradatro.runjy.activity.user.UserInviteFriendsActivity;
import com.dradatro.runjy.activity.user.UserLoginActivity;
import com.dradatro.runjy.activity.user.UserNicknameEditActivity;
import com.dradatro.runjy.activity.user.UserPointsActivity;
import com.dradatro.runjy.activity.user.UserProtocolActivity;
import com.dradatro.runjy.activity.user.UserQuickLoginActivity;
import com.dradatro.runjy.activity.user.UserRegisterActivity;
import com.dradatro.runjy.activity.user.UserResetPasswordActivity;
import com.dradatro.runjy.activity.user.UserSettingCenterActivity;
import com.dradatro.runjy.activity.user.acitvi.UserActiviActivity;
import com.dradatro.runjy.activity.user.acitvi.UserActiviListActivity;
import com.sinoglobal.wallet.activity.W_HomeActivity;

/**
 * Callers should pass an Activity as the Context: none of these methods adds
 * FLAG_ACTIVITY_NEW_TASK, which Android requires when an activity is started from a non-Activity
 * Context such as the application context.
 */
public class ViewUtility {

	/**
	 * 跳转到主页面
	 * 
	 * @param context
	 */
	public static void navigaToMainActivity(Context context) {
		Intent intent = new Intent(context, MainActivity.class);
		// If MainActivity already exists in the task, this flag brings that instance to the front
		// instead of stacking a new copy; navigatoMainActivity below builds the same Intent
		// without the flag.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		context.startActivity(intent);
	}

	/**
	 * 跳转到欢迎页面
	 * 
	 * @param context
	 */
	public static void navigatoWelcomeActivity(Context context) {
		Intent intent = new Intent(context, WelcomeActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 跳转到主页面
	 * 
	 * @param context
	 */
	public static void navigatoMainActivity(Context context) {
		// Same target as navigaToMainActivity but without FLAG_ACTIVITY_REORDER_TO_FRONT, so how
		// an existing MainActivity is reused depends only on its launch settings.
		Intent intent = new Intent(context, MainActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 跳转到扫描二维码页面
	 * 
	 * @param context
	 */
	public static void navigaToMipcaCaptureActivity(Context context) {
		Intent intent = new Intent(context, MipcaCaptureActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 跳转到商宝钱包页面
	 * 
	 * @param context
	 */
	public static void navigatoWalletActivity(Context context) {
		// W_HomeActivity is the only target imported from outside this app's own package tree; it
		// is started with no extras.
		Intent intent = new Intent(context, W_HomeActivity.class);
		context.startActivity(intent);
	}


	/**
	 * 跳转到登陆页面
	 * 
	 * @param context
	 */
	public static void navigatoLoginActivity(Context context) {
		Intent intent = new Intent(context, UserLoginActivity.class);
		context.startActivity(intent);
	}

	public static void showToast(Context context, String text) {
		// Every toast goes through the ToastManager singleton, so how overlapping toasts are
		// handled is decided there, not here.
		ToastManager.getInstance().showToast(context, text);
	}

	/**
	 * 跳转到注册页面
	 * 
	 * @param context
	 */
	public static void navigatoRegActivity(Context context) {
		Intent intent = new Intent(context, UserRegisterActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 跳转到忘记密码页面
	 * 
	 * @param context
	 */
	public static void navigatoForgetPWDActivity(Context context) {
		Intent intent = new Intent(context, UserForgetPDWActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 跳转到修改密码页面
	 * 
	 * @param context
	 */
	public static void navigatoAlterPWDActivity(Context context, String userName) {
		Intent intent = new Intent(context, UserAlterPwdActivity.class);
		// The user name is passed through unchanged; a null argument is stored as a null
		// "userName" extra.
		intent.putExtra("userName", userName);
		context.startActivity(intent);
	}

	/**
	 * 跳转到网页页面，带分享信息
	 * 
	 * @param context
	 * @param typeid
	 */
	public static void navigaToWebActivity(Context context, int typeid,
			String couponID, String shareTitle, String shareContent,
			String shareImage, String url, String shareUrl) {
		Intent intent = new Intent(context, WebActivity.class);
		// All share fields are gathered in one Bundle and copied into the Intent with putExtras.
		// They end up in the same extras map that the putExtra calls in the other WebActivity
		// helpers write to, so WebActivity reads "url" and "typeid" the same way for every caller.
		// Null strings are stored as null.
		Bundle data = new Bundle();
		data.putString("shareImage", shareImage);
		data.putString("shareTitle", shareTitle);
		data.putString("shareContent", shareContent);
		data.putString("couponID", couponID);
		data.putString("shareUrl", shareUrl);
		data.putString("url", url);
		data.putInt("typeid", typeid);
		intent.putExtras(data);
		context.startActivity(intent);
	}

	/**
	 * 跳转到网页页面
	 * 
	 * @param context
	 * @param typeid
	 *            (3:帮助中心,4:服务条款,6:退款帮助)
	 */
	public static void navigaUserToWebActivity(Context context, int typeid) {
		Intent intent = new Intent(context, WebActivity.class);
		// Only typeid 3, 4 and 6 select a built-in page. For example, typeid 4 sends the protocol
		// page, while typeid 5 keeps url as the empty string it starts with, and WebActivity is
		// still started with that typeid.
		String url = "";
		if (typeid == 3) {
			url = "http://app.example/html/help.html";
		} else if (typeid == 4) {
			url = "http://app.example/html/protocol.html";
		} else if (typeid == 6) {
			url = "http://app.example/html/refundHelp.html";
		}
		intent.putExtra("url", url);
		intent.putExtra("typeid", typeid);
		context.startActivity(intent);
	}

	/**
	 * 跳转到网页页面
	 * 
	 * @param url
	 */
	public static void navigaUserToWebActivity(Context context, String url) {
		Intent intent = new Intent(context, WebActivity.class);
		intent.putExtra("url", url);
		// This overload takes any url from the caller and always pairs it with typeid 7. The int
		// overload instead picks the url from the typeid it is given.
		intent.putExtra("typeid", 7);
		context.startActivity(intent);
	}

	/**
	 * 跳转到服务协议页面
	 * 
	 * @param context
	 */
	public static void navigatoUserProtocalActivity(Context context) {
		Intent intent = new Intent(context, UserProtocolActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 跳转到快速登陆页面
	 * 
	 * @param context
	 */
	public static void navigatoUserQuickLoginActivity(Context context) {
		Intent intent = new Intent(context, UserQuickLoginActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 跳转到关注页面
	 * 
	 * @param context
	 */
	public static void navigattoUserAttention(Context context) {
		Intent intent = new Intent(context, UserAttentionActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 跳转到用户订单页面
	 * 
	 * @param context
	 */
	public static void navigattoUserCoupons(Context context) {
		// The method name mentions coupons, but the code starts UserOrderActivity with no extras.
		Intent intent = new Intent(context, UserOrderActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 跳转到积分页面
	 * 
	 * @param context
	 */
	public static void navigattoUserPoints(Context context) {
		Intent intent = new Intent(context, UserPointsActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 跳转到设置中心页面
	 * 
	 * @param context
	 */
	public static void navigattoUserSettingCenterActivity(Context context) {
		Intent intent = new Intent(context, UserSettingCenterActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 跳转到编辑个人信息页面
	 * 
	 * @param context
	 */
	public static void navigattoUserEditInfoActivity(Context context) {
		Intent intent = new Intent(context, UserEditInfoActivity.class);
		context.startActivity(intent);
	}

	public static void navigatToUserActiviActivity(Context context) {
		Intent intent = new Intent(context, UserActiviActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 跳转到收货地址页面
	 * 
	 * @param context
	 */
	public static void navigattoUserAddressEditActivity(
			UserEditInfoActivity context, int requestCode) {
		// The parameter is typed as UserEditInfoActivity because startActivityForResult is an
		// Activity method; the address editor's result returns to that activity's onActivityResult
		// with the same requestCode.
		Intent intent = new Intent(context, UserAddressEditActivity.class);
		context.startActivityForResult(intent, requestCode);
	}

	/**
	 * 跳转到修改昵称页面
	 * 
	 * @param context
	 */
	public static void navigattoUserNicknameEditActivity(
			UserEditInfoActivity context, int requestCode, String nickname) {
		Intent intent = new Intent(context, UserNicknameEditActivity.class);
		// The current nickname travels as an extra so the editor can show it; the edited value
		// comes back through onActivityResult of the calling UserEditInfoActivity under
		// requestCode.
		intent.putExtra("nickname", nickname);
		context.startActivityForResult(intent, requestCode);
	}

	/**
	 * 跳转到编辑个人信息页面
	 * 
	 * @param context
	 */
	public static void navigattoUserUserEditInfoActivity(Context context, String birthday) {
		Intent intent = new Intent(context, UserEditInfoActivity.class);
		// Unlike navigattoUserEditInfoActivity, this variant opens the same screen with a
		// "birthday" extra.
		intent.putExtra("birthday", birthday);
		context.startActivity(intent);
	}

	/**
	 * 跳转到编辑晒单页面
	 * 
	 * @param context
	 */
	public static void navigattoUserOrderCommentActivity(Context context,
			int ordersId) {
		Intent intent = new Intent(context, UserOrderCommentActivity.class);
		// The key here is "ordersId", with an s. The order screens below use "orderId".
		intent.putExtra("ordersId", ordersId);
		context.startActivity(intent);
	}

	/**
	 * 跳转到评论/回复页面
	 * 
	 * @param context
	 */
	public static void navigattoUserCommentResponseActivity(Context context) {
		Intent intent = new Intent(context, UserCommentResponseActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 跳转到关于我们
	 * 
	 * @param context
	 */
	public static void navigattoAboutUsActivity(Context context) {
		Intent intent = new Intent(context, AboutUsActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 跳转到邀请好友
	 * 
	 * @param context
	 */
	public static void navigattoUserInviteFriendsActivity(Context context) {
		Intent intent = new Intent(context, UserInviteFriendsActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 跳转到重置密码
	 * 
	 * @param context
	 */
	public static void navigattoUserResetPasswordActivity(Context context) {
		Intent intent = new Intent(context, UserResetPasswordActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 跳转到活动列表页面
	 * 
	 * @param context
	 */
	public static void navigaToUserAtiviListActivity(Context context,
			int typeid) {
		Intent intent = new Intent(context, UserActiviListActivity.class);
		// typeid is passed as an int extra, so the list activity has to read it with getIntExtra.
		intent.putExtra("typeid", typeid);
		context.startActivity(intent);
	}

	/**
	 * 跳转到确认订单页面
	 * 
	 * @param context
	 */
	public static void navigattoSubmitOrderActivity(Context context,
			String couponId, String member_id) {
		Intent intent = new Intent(context, SubmitOrderActivity.class);
		intent.putExtra("couponId", couponId);
		// The member_id parameter is stored under the camel-case key "memberId".
		intent.putExtra("memberId", member_id);
		context.startActivity(intent);
	}

	/**
	 * 跳转到订单支付页面
	 * 
	 * @param context
	 */
	public static void navigattoOrderPayActivity(Context context,
			String orderId) {
		Intent intent = new Intent(context, OrderPayActivity.class);
		// orderId is a String extra here and in navigattoOrderPaySuccessActivity, but an int extra
		// in the details and refund-application helpers. Android extras are typed, so reading a
		// String extra with getIntExtra returns the default value instead.
		intent.putExtra("orderId", orderId);
		context.startActivity(intent);
	}

	/**
	 * 跳转到订单详情页面
	 * 
	 * @param context
	 */
	public static void navigattoOrderDetailsActivity(Context context,
			int orderId) {
		Intent intent = new Intent(context, OrderDetailsActivity.class);
		// An int order id; OrderDetailsActivity has to read it with getIntExtra, not
		// getStringExtra.
		intent.putExtra("orderId", orderId);
		context.startActivity(intent);
	}

	/**
	 * 跳转到申请退款页面
	 * 
	 * @param context
	 */
	public static void navigattoDrawbackApplicationActivity(Context context,
			int orderId) {
		Intent intent = new Intent(context, DrawbackApplicationActivity.class);
		intent.putExtra("orderId", orderId);
		context.startActivity(intent);
	}

	/**
	 * 跳转到退款详情页面
	 * 
	 * @param context
	 */
	public static void navigattoDrawbackDetailsActivity(Context context,
			int tuiId) {
		Intent intent = new Intent(context, DrawbackDetailsActivity.class);
		// The refund record id travels under the key "tuiId" as an int.
		intent.putExtra("tuiId", tuiId);
		context.startActivity(intent);
	}
	/**
	 * 跳转到支付完成页面
	 * 
	 * @param context
	 */
	public static void navigattoOrderPaySuccessActivity(Context context,
			String orderId) {
		Intent intent = new Intent(context, OrderPaySuccessActivity.class);
		// Same String "orderId" extra as navigattoOrderPayActivity, so the pay and pay-success
		// screens receive the id in the same form.
		intent.putExtra("orderId", orderId);
		context.startActivity(intent);
	}

}
