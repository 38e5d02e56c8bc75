/*
 * Builds a fixed title bar in code: a left group, a centred title and a right group. Each part is
 * then filled from the HeadBar layout attributes, and any part left without a value is hidden.
 * Taps on the side parts go through onClick, which maps the tapped view to a ClickType and passes
 * it to the single listener, if one is set.
 */
package com.dradatro.runjy.view.shared;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradatro.runjy.R;
import com.dradatro.runjy.util.DisplayUtils;

/**
 * Title bar: a back button and/or text on the left, a centred title and a button and/or text on
 * the right, all set from the layout (leftButton, leftButtonText, barTitle, rightButton,
 * rightButtonText). Parts without a value stay hidden. Taps are reported as a ClickType.
 */
public class HeadBar extends RelativeLayout implements View.OnClickListener {

    public enum ClickType {
        /** the left image button */
        Back,
        /** the left text */
        Left,
        /** the right image button or text */
        Right
    }

    public interface OnHeadBarClickListener {
        void onHeadBarClick(ClickType type);
    }

    private static final float SIDE_TEXT_SIZE_SP = 14;
    private static final float TITLE_TEXT_SIZE_SP = 18;
    private static final int SIDE_PADDING_DP = 10;

    private ImageView leftButton;
    private TextView leftText;
    private TextView title;
    private ImageView rightButton;
    private TextView rightText;

    private OnHeadBarClickListener onHeadBarClickListener;

    public HeadBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The child views must exist before the attributes are read, because setImage and setText
        // write into them.
        initViews(context);
        // Missing attributes come back null, so setImage and setText hide those parts.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HeadBar, 0, 0);
        setImage(leftButton, a.getDrawable(R.styleable.HeadBar_leftButton));
        setText(leftText, a.getText(R.styleable.HeadBar_leftButtonText));
        setText(title, a.getText(R.styleable.HeadBar_barTitle));
        setImage(rightButton, a.getDrawable(R.styleable.HeadBar_rightButton));
        setText(rightText, a.getText(R.styleable.HeadBar_rightButtonText));
        // The TypedArray is pooled and must be recycled once it has been read.
        a.recycle();
    }

    private void initViews(Context context) {
        // One padding value, 10 dp in pixels, is used on both sides of each side group; at density
        // 2 that is 20 px.
        int padding = DisplayUtils.dpToPx(context, SIDE_PADDING_DP);

        LinearLayout leftContainer = new LinearLayout(context);
        leftContainer.setId(R.id.headbar_left_btn_container);
        leftContainer.setGravity(Gravity.CENTER_VERTICAL);
        leftContainer.setPadding(padding, 0, padding, 0);
        // The left group puts the image first and then the text, so the back image sits at the
        // outer edge.
        leftButton = new ImageView(context);
        leftButton.setId(R.id.headbar_left_btn);
        leftText = createSideText(context);
        leftText.setId(R.id.headbar_left_text);
        leftContainer.addView(leftButton);
        leftContainer.addView(leftText);
        // Each side group fills the bar's height, is as wide as its content and is pinned to its
        // edge of the parent.
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        addView(leftContainer, leftParams);

        title = new TextView(context);
        title.setId(R.id.headbar_title);
        title.setTextColor(Color.WHITE);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, TITLE_TEXT_SIZE_SP);
        title.setSingleLine(true);
        title.setGravity(Gravity.CENTER);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // The title is centred in the whole bar, not in the space between the two groups.
        titleParams.addRule(CENTER_IN_PARENT);
        addView(title, titleParams);

        LinearLayout rightContainer = new LinearLayout(context);
        rightContainer.setId(R.id.headbar_right_btn_container);
        rightContainer.setGravity(Gravity.CENTER_VERTICAL);
        rightContainer.setPadding(padding, 0, padding, 0);
        rightText = createSideText(context);
        rightText.setId(R.id.headbar_right_text);
        rightButton = new ImageView(context);
        rightButton.setId(R.id.headbar_right_btn);
        // The right group puts the text first and then the image, mirroring the left so the image
        // sits at the outer edge.
        rightContainer.addView(rightText);
        rightContainer.addView(rightButton);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        addView(rightContainer, rightParams);

        // All four side views report to this one listener, so onClick tells them apart by
        // identity.
        leftButton.setOnClickListener(this);
        leftText.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        rightText.setOnClickListener(this);
    }

    private TextView createSideText(Context context) {
        TextView textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, SIDE_TEXT_SIZE_SP);
        textView.setSingleLine(true);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        return textView;
    }

    private static void setImage(ImageView view, Drawable drawable) {
        view.setImageDrawable(drawable);
        // A null drawable hides the view with GONE, so it takes no space in its group.
        view.setVisibility(drawable == null ? GONE : VISIBLE);
    }

    private static void setText(TextView view, CharSequence text) {
        view.setText(text);
        // Null and empty text both count as no value and hide the view.
        view.setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
    }

    public void setOnHeadBarClickListener(OnHeadBarClickListener onHeadBarClickListener) {
        this.onHeadBarClickListener = onHeadBarClickListener;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, taps are ignored.
        if (onHeadBarClickListener == null) {
            return;
        }
        if (v == leftButton) {
            onHeadBarClickListener.onHeadBarClick(ClickType.Back);
        } else if (v == leftText) {
            onHeadBarClickListener.onHeadBarClick(ClickType.Left);
        } else if (v == rightButton || v == rightText) {
            onHeadBarClickListener.onHeadBarClick(ClickType.Right);
        }
    }
}
