/*
 * Collects a feedback message and an email address and checks both when the top bar's right button
 * is tapped. A valid email with non-empty text shows the loading dialog and posts message 1111 for
 * 1.5 s later. The handler then dismisses the dialog, shows a thanks toast, and posts 2222, which
 * closes the screen after another 1.5 s. An invalid email gives a toast, and empty text gives a
 * single-button dialog; in both cases the screen stays open for correction.
 */
package com.dradatro.runjy.activity.user;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dradatro.runjy.R;
import com.dradatro.runjy.activity.BaseActivity;
import com.dradatro.runjy.util.DialogUtils;
import com.dradatro.runjy.util.ToastManager;
import com.dradatro.runjy.view.BaseTopBar;
import com.dradatro.runjy.view.MyImageButton;
import com.dradatro.runjy.view.widget.CustomeDialog;

public class UserCommentResponseActivity extends BaseActivity {
    private BaseTopBar btb_top_bar;
    private String enterResponseContent;
    private String enterEmail;
    private EditText et_user_comment_response;
    private EditText et_user_enter_email;
    private Dialog loadingDialog;
    private static final String mailRegular = "^([a-zA-Z0-9_.-])+@([a-zA-Z0-9_-])+((\\.[a-zA-Z0-9_-]{2,3})?(\\.[a-zA-Z0-9_-]{2,}))$";

    /**
     * Built without an explicit Looper, so it binds to the thread constructing the activity, the
     * main thread. Its messages therefore run where dialogs, toasts and finish may be called.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Posted only by the done button, right after it shows loadingDialog, so the
                // dialog is showing when this dismisses it.
                case 1111:
                    loadingDialog.dismiss();
                    showToast("提交成功,感谢您的支持！");
                    // The close is chained this way so the toast stays visible for 1.5 s before
                    // the screen goes.
                    sendEmptyMessageDelayed(2222, 1500);
                    break;
                // Any code other than 1111, in practice the 2222 posted above, ends the activity.
                default:
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_comment_response);
        // Must follow setContentView, since init looks up views in that layout.
        init();
    }

    private void init() {
        // Created once and reused for every submit; the handler's 1111 case dismisses this same
        // instance.
        loadingDialog = DialogUtils.createLoadingDialog(this, getString(R.string.comment_response_tip));
        initTobBar();
        initView();
    }

    private void initTobBar() {
        btb_top_bar = (BaseTopBar) findViewById(R.id.btb_top_bar);
        MyImageButton ib_top_left = btb_top_bar.getTopLeft();
        ib_top_left.getButtonText().setVisibility(View.GONE);
        ib_top_left.getButtonImage().setImageResource(R.drawable.nav_back_normal);
        // The WRAP_CONTENT values are replaced by fixed dimension-resource sizes just below.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        params.width = getResources().getDimensionPixelOffset(R.dimen.px22_sp);
        params.height = getResources().getDimensionPixelOffset(R.dimen.px40);
        ib_top_left.getButtonImage().setLayoutParams(params);
        ib_top_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        MyImageButton ib_top_center = btb_top_bar.getTopCenter();
        ib_top_center.setText(getString(R.string.runjy_user_comment));
        MyImageButton ib_top_right = btb_top_bar.getTopRight();
        // With its image hidden, the right button shows only its text label.
        ib_top_right.getButtonImage().setVisibility(View.GONE);
        ib_top_right.getButtonText().setText("完成");
        ib_top_right.getButtonText().setTextSize(14);
        ib_top_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are trimmed, so surrounding spaces don't fail the email pattern and
                // whitespace-only feedback counts as empty.
                enterResponseContent = et_user_comment_response.getText().toString().trim();
                enterEmail = et_user_enter_email.getText().toString().trim();
                // Email is checked first. An empty or non-matching address only gets the toast,
                // and the feedback text is not examined.
                if (!TextUtils.isEmpty(enterEmail) && enterEmail.matches(mailRegular)) {
                    if (enterResponseContent != null) {
                        // Empty feedback opens a notice dialog with a listener that does nothing
                        // itself, and no message is posted to the handler.
                        if (TextUtils.isEmpty(enterResponseContent)) {
                            DialogUtils.dialogSigleButtonMessage(UserCommentResponseActivity.this, "提示", "请输入您的意见", new CustomeDialog.OnCustomeDialogClickListener() {
                                @Override
                                public void onCustomeDialogClick(CustomeDialog.CustomeDialogClickType type) {
                                }
                            });
                        } else {
                            loadingDialog.show();
                            handler.sendEmptyMessageDelayed(1111, 1500);
                        }
                    }
                } else {
                    ToastManager.getInstance().showToast(UserCommentResponseActivity.this, "输入正确的邮箱");
                }
            }
        });
    }

    private void initView() {
        // These fields are read by the done listener set up earlier in initTobBar. That works
        // because the listener reads them only on a tap, after this method has run.
        et_user_comment_response = (EditText) findViewById(R.id.et_user_comment_response);
        et_user_enter_email = (EditText) findViewById(R.id.et_user_enter_email);
        et_user_comment_response.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
}
