/*
 * Shows a self-drawn clear icon in the right compound-drawable slot only while the field is
 * focused and not empty, rechecking after every text change and focus change. onTouchEvent treats
 * a release over the icon's horizontal span as a tap that clears the text, then lets EditText
 * handle the event as usual.
 */
package com.dradatro.runjy.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.dradatro.runjy.util.DisplayUtils;

/**
 * EditText with a clear button at its right end. The button shows while the field has focus and
 * holds text; a tap on it empties the field.
 */
public class EditTextWithDel extends EditText {

    private static final int DELETE_SIZE_DP = 18;

    private Drawable deleteDrawable;

    public EditTextWithDel(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 18 dp in pixels; at density 3 the icon is 54 px square.
        int size = DisplayUtils.dpToPx(context, DELETE_SIZE_DP);
        deleteDrawable = new DeleteDrawable();
        // setCompoundDrawables uses the drawable's bounds as its size, so the bounds must be set
        // first.
        deleteDrawable.setBounds(0, 0, size, size);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateDeleteButton();
            }
        });
        updateDeleteButton();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateDeleteButton();
    }

    private void updateDeleteButton() {
        // Called from the super constructor's setText too, before this constructor has made the drawable.
        if (deleteDrawable == null) {
            return;
        }
        // For example, a focused field holding "ab" shows the icon; clearing it to "" hides the
        // icon through afterTextChanged.
        boolean show = isFocused() && length() > 0;
        Drawable[] drawables = getCompoundDrawables();
        // The left, top and bottom drawables from the layout are kept; only the right slot
        // changes.
        setCompoundDrawables(drawables[0], drawables[1], show ? deleteDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the release is checked, and only while the icon is shown; the vertical position is
        // not tested.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // A tap within the button's width from the right padding edge clears the text.
            int right = getWidth() - getPaddingRight();
            // With a width of 300, right padding of 20 and a 54 px icon, releases at x from 226 to
            // 280 clear the field.
            int left = right - deleteDrawable.getBounds().width();
            if (event.getX() >= left && event.getX() <= right) {
                setText("");
            }
        }
        // The event is still passed to EditText, so focus and cursor handling continue as usual.
        return super.onTouchEvent(event);
    }

    /**
     * Grey disc with a white cross.
     */
    private static class DeleteDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            float cx = b.exactCenterX();
            float cy = b.exactCenterY();
            // The disc fills the smaller side. The cross stroke is a quarter of the radius, and
            // each arm reaches r / 2.2 from the centre, so a 54 px icon gives r 27, a stroke of
            // 6.75 and arms of about 12.3.
            float r = Math.min(b.width(), b.height()) / 2f;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFFBBBBBB);
            canvas.drawCircle(cx, cy, r, paint);
            paint.setColor(0xFFFFFFFF);
            paint.setStrokeWidth(r / 4);
            float arm = r / 2.2f;
            canvas.drawLine(cx - arm, cy - arm, cx + arm, cy + arm, paint);
            canvas.drawLine(cx - arm, cy + arm, cx + arm, cy - arm, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        public int getIntrinsicWidth() {
            // The intrinsic size follows the bounds set in the constructor.
            return getBounds().width();
        }

        @Override
        public int getIntrinsicHeight() {
            return getBounds().height();
        }
    }
}
