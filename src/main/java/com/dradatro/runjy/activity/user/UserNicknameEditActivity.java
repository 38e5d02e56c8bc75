/*
 * Edits a nickname received in the "nickname" extra and returns it under the same key with
 * RESULT_OK, or returns RESULT_CANCELED from the back arrow or the system back key. The field
 * nickname starts as the extra and, after each edit, holds the trimmed text. The top-right "完成"
 * text and the bottom button both return it only when it is non-empty, otherwise a single-button
 * dialog is shown. A counter shows how many of 15 characters remain.
 */
package com.dradatro.runjy.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradatro.runjy.R;
import com.dradatro.runjy.activity.BaseActivity;
import com.dradatro.runjy.util.DialogUtils;
import com.dradatro.runjy.view.BaseTopBar;
import com.dradatro.runjy.view.widget.CustomeDialog;
import com.dradatro.runjy.view.widget.EditTextWithDel;

/**
 * 用户昵称编辑Activity
 */
public class UserNicknameEditActivity extends BaseActivity {
    /**
     * 头部控件
     */
    private BaseTopBar btb_top;
    /**
     * 用户昵称输入框
     */
    private EditTextWithDel etw_user_nickname;
    /**
     * 输入字符长度显示
     */
    private TextView tvNameLength;
    /**
     * 确定按钮
     */
    private Button okButton;
    /**
     * 昵称
     */
    private String nickname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_edit_nickname);
        // initView calls length on this value at once, so callers must supply the extra.
        nickname = getIntent().getStringExtra("nickname");
        initView();
    }

    private void initView() {

        btb_top = (BaseTopBar) findViewById(R.id.btb_top);

        btb_top.getTopLeft().getButtonImage().setBackgroundResource(R.drawable.nav_back_normal);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Sizes the back image from dimension resources instead of using its drawable's own size.
        params.width = getResources().getDimensionPixelOffset(R.dimen.px22_sp);
        params.height = getResources().getDimensionPixelOffset(R.dimen.px40);
        btb_top.getTopLeft().getButtonImage().setLayoutParams(params);
        btb_top.getTopLeft().getButtonText().setVisibility(View.GONE);
        btb_top.getTopCenter().setText("编辑昵称");
        btb_top.getTopLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserNicknameEditActivity.this.setResult(RESULT_CANCELED);
                UserNicknameEditActivity.this.finish();
            }
        });
        btb_top.getTopRight().getButtonImage().setVisibility(View.GONE);
        btb_top.getTopRight().setText("完成");
        btb_top.getTopRight().setTextSize(14.0f);
        btb_top.getTopRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the trimmed value, so a name made only of spaces counts as empty and
                // shows the dialog.
                if(nickname.length()!=0){
                    Intent data = new Intent();
                    data.putExtra("nickname",nickname);
                    setResult(RESULT_OK, data);
                    UserNicknameEditActivity.this.finish();
                }
                else{
                    // The listener is empty because the dialog only informs; the screen stays open
                    // for more editing.
                    DialogUtils.dialogSigleButtonMessage(UserNicknameEditActivity.this,
                            getString(R.string.runjy_tip), getString(R.string.runjy_no_nickname_message), new CustomeDialog.OnCustomeDialogClickListener() {
                                @Override
                                public void onCustomeDialogClick(CustomeDialog.CustomeDialogClickType dialogClickType) {

                                }
                            });
                }

            }
        });
        etw_user_nickname = (EditTextWithDel) findViewById(R.id.etw_user_nickname);
        tvNameLength = (TextView) findViewById(R.id.tv_length);
        okButton = (Button) findViewById(R.id.btn_ok);
        //设置EditTextWithDel初始值
        etw_user_nickname.setText(nickname);
        if(nickname.length()!=0){
            // Places the cursor after the existing name.
            etw_user_nickname.setSelection(nickname.length());
        }
        etw_user_nickname.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                nickname = etw_user_nickname.getText().toString().trim();
                int nameLength = nickname.length();
                // Example: 12 characters show "还可以输入3个字"; above 15 the label is not updated and
                // keeps its last text.
                if (nameLength <= 15) {
                    tvNameLength.setText("还可以输入" + (15 - nameLength) + "个字");
                }
            }

        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(nickname.length()==0){
                    // Delegates to the top bar's handler so the empty-name dialog is defined in
                    // one place.
                    btb_top.getTopRight().performClick();
                    return;
                }
                Intent data = new Intent();
                data.putExtra("nickname",nickname);
                setResult(RESULT_OK, data);
                UserNicknameEditActivity.this.finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Sets the result before super.onBackPressed finishes the screen, so the caller receives
        // RESULT_CANCELED.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }
}
