/*
 * Builds the app's dialogs in code. Message dialogs are handed to CustomeDialog, and passing a
 * null cancel text gives the single-button form. The loading dialog and the bottom selection sheet
 * are assembled from plain views, sized through DisplayUtils.dpToPx. Every pair of choices on the
 * selection sheet reuses the same two view ids, so a listener tells the choices apart by id, not
 * by text.
 */
package com.dradatro.runjy.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dradatro.runjy.R;
import com.dradatro.runjy.view.widget.CustomeDialog;
import com.dradatro.runjy.view.widget.CustomeDialog.OnCustomeDialogClickListener;

/**
 * 常用对话框：提示框（一个或两个按钮，见CustomeDialog）、加载框、从底部弹出的二选一框
 */
public class DialogUtils {

	/**
	 * 加载中的对话框：转圈和msg（R.id.tips_loading_msg），由调用方show/dismiss
	 */
	public static Dialog createLoadingDialog(Context context, String msg) {
		// The loading dialog is returned unshown. Touching outside does not close it, but
		// setCanceledOnTouchOutside leaves the back key able to cancel it.
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER);
		int padding = DisplayUtils.dpToPx(context, 20);
		root.setPadding(padding, padding, padding, padding);
		GradientDrawable background = new GradientDrawable();
		background.setColor(0xCC000000);
		background.setCornerRadius(DisplayUtils.dpToPx(context, 8));
		root.setBackgroundDrawable(background);

		root.addView(new ProgressBar(context));
		TextView msgView = new TextView(context);
		// The fixed id lets callers look up the message view through the dialog and change its
		// text after creation.
		msgView.setId(R.id.tips_loading_msg);
		msgView.setTextColor(Color.WHITE);
		msgView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		msgView.setPadding(0, DisplayUtils.dpToPx(context, 10), 0, 0);
		msgView.setText(msg);
		root.addView(msgView);

		dialog.setContentView(root);
		// The window background is made transparent so only the rounded panel drawn by background
		// shows, without the default dialog frame.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/**
	 * 两个按钮的提示框，点确定回调Ok，点取消回调Cancel
	 */
	public static void dialogMessage(Context context, String title, String msg,
			int okText, int cancelText, OnCustomeDialogClickListener listener) {
		// Resolves the string resource ids to text and delegates to the String overload, so both
		// paths build the same CustomeDialog.
		dialogMessage(context, title, msg, context.getString(okText),
				context.getString(cancelText), listener);
	}

	public static void dialogMessage(Context context, String title, String msg,
			String okText, String cancelText, OnCustomeDialogClickListener listener) {
		new CustomeDialog(context, title, msg, okText, cancelText, listener).show();
	}

	/**
	 * 只有确定按钮的提示框
	 */
	public static void dialogSigleButtonMessage(Context context, String title,
			String msg, OnCustomeDialogClickListener listener) {
		dialogSigleButtonMessage(context, title, msg,
				context.getString(R.string.ok_text), listener);
	}

	public static void dialogSigleButtonMessage(Context context, String title,
			String msg, String okText, OnCustomeDialogClickListener listener) {
		// A null cancel text is how this class asks CustomeDialog for a dialog with only the
		// confirm button.
		new CustomeDialog(context, title, msg, okText, null, listener).show();
	}

	/**
	 * 只有确定按钮的提示框，cancelable为false时不能用返回键关闭
	 */
	public static void dialogSigleButtonMessage(Context context, boolean cancelable,
			String title, String msg, OnCustomeDialogClickListener listener) {
		// setCancelable is applied before show; the other overloads give no way to set it.
		CustomeDialog dialog = new CustomeDialog(context, title, msg,
				context.getString(R.string.ok_text), null, listener);
		dialog.setCancelable(cancelable);
		dialog.show();
	}

	/**
	 * 选择头像来源：拍照(R.id.image_from_taking_photo)、从相册选(R.id.image_from_gallery)
	 */
	public static void dialogCustomImageSelectView(Context context, View.OnClickListener listener) {
		showSelectDialog(context, "拍照", "从相册选", listener);
	}

	/**
	 * 选择性别：男(R.id.image_from_taking_photo)、女(R.id.image_from_gallery)
	 */
	public static void dialogCustomSexSelectView(Context context, View.OnClickListener listener) {
		// Gender choices reuse the photo and gallery ids, so the listener receives
		// R.id.image_from_taking_photo for male and R.id.image_from_gallery for female.
		showSelectDialog(context, "男", "女", listener);
	}

	/**
	 * 从底部弹出的二选一框加一个取消(R.id.btn_cancle)。点任一项都关闭对话框，点前两项时再把点击交给listener
	 */
	private static void showSelectDialog(Context context, String firstText, String secondText,
			final View.OnClickListener listener) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		View.OnClickListener itemListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The sheet is dismissed before the callback, so a listener that opens the camera
				// or another dialog does not leave this sheet on screen. The cancel item never
				// reaches listener, so listener only ever sees one of the two choice ids.
				dialog.dismiss();
				if (v.getId() != R.id.btn_cancle) {
					listener.onClick(v);
				}
			}
		};
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.addView(createItem(context, R.id.image_from_taking_photo, firstText, itemListener));
		root.addView(createLine(context));
		root.addView(createItem(context, R.id.image_from_gallery, secondText, itemListener));
		root.addView(createLine(context));
		root.addView(createItem(context, R.id.btn_cancle, context.getString(R.string.cancel_text),
				itemListener));
		dialog.setContentView(root);

		Window window = dialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Bottom gravity with a MATCH_PARENT width and WRAP_CONTENT height makes the sheet span
		// the screen width at the bottom edge.
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.show();
	}

	private static TextView createItem(Context context, int id, String text,
			View.OnClickListener listener) {
		TextView item = new TextView(context);
		item.setId(id);
		item.setText(text);
		item.setGravity(Gravity.CENTER);
		item.setTextColor(0xFF333333);
		item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		item.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 50)));
		item.setOnClickListener(listener);
		return item;
	}

	private static View createLine(Context context) {
		View line = new View(context);
		line.setBackgroundColor(0xFFE0E0E0);
		// The height is 1 raw pixel, not dp, so the divider stays one physical pixel thick on
		// every density.
		line.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 1));
		return line;
	}
}
