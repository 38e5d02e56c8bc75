/*
 * A vertical index bar that draws 28 one-character labels in equal cells and reports which label
 * the finger is over. dispatchTouchEvent handles all touches: down and move map the y coordinate
 * to a cell index and store it in touchIndex. The view redraws only when that index changes, and
 * only then does it notify the listener. Lifting the finger resets the index, which removes the
 * gray backdrop and the app-colored label that onDraw shows while touched.
 */
package com.dradatro.runjy.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.dradatro.runjy.R;

public class FastIndex extends View {

    public interface OnTouchStringChanged {
        public void onTouchStringChange(String str);
    }

    private static final String[] CHARACTERS = {"定", "热", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};


    private Paint blackPaint, appPaint;
    private Rect bounds = new Rect();
    private OnTouchStringChanged otsc;
    /**
     * -1 means no label is touched.
     */
    int touchIndex = -1;

    public void setOnTouchStringChanged(OnTouchStringChanged otsc) {
        this.otsc = otsc;
    }

    public FastIndex(Context context) {
        this(context, null);
    }

    public FastIndex(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FastIndex(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        blackPaint = createPaint(getResources().getColor(R.color.runjy_text_98_98_100));
        appPaint = createPaint(getResources().getColor(R.color.app_color));
    }

    private Paint createPaint(int color) {
        Paint result = new Paint(Paint.ANTI_ALIAS_FLAG);
        result.setColor(color);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                15, getResources().getDisplayMetrics());
        result.setTextSize(textSize);
        result.setTypeface(Typeface.DEFAULT_BOLD);
        return result;
    }

    @Override protected void onDraw(Canvas canvas) {
        Paint paint;
        if (touchIndex != -1) {
            canvas.drawColor(getResources().getColor(R.color.gray_transparency_20));
        }
        // Each label is centered in its cell. With a height of 560, each cell is 20 pixels and
        // label i has its baseline at 20*i + 10 plus half its text height. Only one character is
        // measured, which matches the one-character labels.
        float unit = 1f * getHeight() / CHARACTERS.length;//每格的高度
        for(int i = 0; i < CHARACTERS.length; i++) {
            if (i == touchIndex) {
                paint = appPaint;
            } else {
                paint = blackPaint;
            }
            paint.getTextBounds(CHARACTERS[i], 0, 1, bounds);
            float x = getWidth() / 2 - bounds.width() / 2;
            float y = unit * i + unit / 2 + bounds.height() / 2;
            canvas.drawText(CHARACTERS[i], x, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                updateIndex(event.getY());
                break;
            case MotionEvent.ACTION_UP:
                // Lifting clears the highlight but sends nothing to the listener.
                touchIndex = -1;
                invalidate();
                break;
            default:break;
        }
        return true;
    }

    private void updateIndex(float y) {
        // The cast truncates toward zero. With a height of 560, y = 45 gives 2 ("A") and y = -10
        // also gives 0. Only points a full cell above the top, or at or below the bottom edge,
        // fall out of range, and then the listener receives null.
        int tmpTouchIndex = (int) (CHARACTERS.length * y / getHeight());
        if (tmpTouchIndex != touchIndex) {
            touchIndex = tmpTouchIndex;
            invalidate();
            if (otsc != null) {
                if (touchIndex >= 0 && touchIndex < CHARACTERS.length) {
                    otsc.onTouchStringChange(CHARACTERS[touchIndex]);
                } else {
                    otsc.onTouchStringChange(null);
                }
            }
        }
    }
}
