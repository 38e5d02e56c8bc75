/*
 * Builds the whole dialog view in code in the constructor: a rounded white column holding the
 * title, the message, a thin rule and a row of buttons. It sits on a transparent window, so only
 * the rounded card shows. Both buttons share onClick, which closes the dialog first and then
 * reports the button to the listener passed in; the listener cannot be changed later.
 */
package com.dradatro.runjy.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradatro.runjy.R;
import com.dradatro.runjy.util.DisplayUtils;

/**
 * Message dialog with a title, a message and an Ok button, plus a Cancel button when a cancel
 * text is given. A tap on a button closes the dialog and then tells the listener which one it was.
 * Empty title or message lines are hidden.
 */
public class CustomeDialog extends Dialog implements View.OnClickListener {

    public enum CustomeDialogClickType {
        Ok, Cancel
    }

    public interface OnCustomeDialogClickListener {
        void onCustomeDialogClick(CustomeDialogClickType type);
    }

    private static final int LINE_COLOR = 0xFFE0E0E0;
    private static final int TEXT_COLOR = 0xFF333333;

    /**
     * Fixed at construction; if it is null, the buttons only close the dialog.
     */
    private final OnCustomeDialogClickListener listener;
    private TextView okButton;
    /**
     * Stays null when no cancel text was given.
     */
    private TextView cancelButton;

    /**
     * @param cancelText null or empty for a dialog with the Ok button only
     */
    public CustomeDialog(Context context, CharSequence title, CharSequence message, CharSequence okText,
                         CharSequence cancelText, OnCustomeDialogClickListener listener) {
        super(context);
        this.listener = listener;
        // The no-title feature must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(createContentView(context, title, message, okText, cancelText));
        // A transparent window background lets the content's rounded corners show instead of the
        // default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private View createContentView(Context context, CharSequence title, CharSequence message,
                                   CharSequence okText, CharSequence cancelText) {
        // 16 dp in pixels, used for side and top padding; the message gets half of it on top, so
        // 32 px at density 2 becomes 16 px there.
        int padding = DisplayUtils.dpToPx(getContext(), 16);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // The card is at least 270 dp wide, even for short texts.
        root.setMinimumWidth(DisplayUtils.dpToPx(getContext(), 270));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(DisplayUtils.dpToPx(getContext(), 6));
        root.setBackgroundDrawable(background);

        TextView titleView = new TextView(context);
        titleView.setId(R.id.tv_title);
        titleView.setTextColor(TEXT_COLOR);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(padding, padding, padding, 0);
        titleView.setText(title);
        // TextUtils.isEmpty treats null and empty alike, so a missing title leaves no gap.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        root.addView(titleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        TextView messageView = new TextView(context);
        messageView.setId(R.id.tv_message);
        messageView.setTextColor(TEXT_COLOR);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(padding, padding / 2, padding, 0);
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        root.addView(messageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        View line = new View(context);
        line.setBackgroundColor(LINE_COLOR);
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 1);
        lineParams.topMargin = padding;
        root.addView(line, lineParams);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        okButton = createButton(context, R.id.btn_ok, okText);
        // A width of 0 with weight 1 makes the buttons split the row: alone, Ok takes the full
        // width; with Cancel, each gets half of what the 1 px divider leaves.
        buttons.addView(okButton, new LinearLayout.LayoutParams(0, DisplayUtils.dpToPx(getContext(), 45), 1));
        // This uses the same emptiness test as the texts: a null or empty cancel text leaves Ok
        // alone and cancelButton null.
        if (!TextUtils.isEmpty(cancelText)) {
            View divider = new View(context);
            divider.setBackgroundColor(LINE_COLOR);
            buttons.addView(divider, new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT));
            cancelButton = createButton(context, R.id.btn_cancle, cancelText);
            buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, DisplayUtils.dpToPx(getContext(), 45), 1));
        }
        root.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return root;
    }

    private TextView createButton(Context context, int id, CharSequence text) {
        TextView button = new TextView(context);
        button.setId(id);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setTextColor(TEXT_COLOR);
        button.setOnClickListener(this);
        return button;
    }

    @Override
    public void onClick(View v) {
        // The dialog closes on every tap, even when no listener is set.
        dismiss();
        if (listener == null) {
            return;
        }
        // Buttons are told apart by identity; cancelButton is null when there is no cancel text,
        // so only Ok can match then.
        if (v == okButton) {
            listener.onCustomeDialogClick(CustomeDialogClickType.Ok);
        } else if (v == cancelButton) {
            listener.onCustomeDialogClick(CustomeDialogClickType.Cancel);
        }
    }
}
