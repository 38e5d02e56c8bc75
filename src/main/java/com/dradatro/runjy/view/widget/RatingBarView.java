/*
 * Builds a horizontal row of ImageView stars in the constructor and refills them when one is
 * tapped. A star's click listener takes its 1-based position from its index in this layout and
 * passes it to setStar, which fills every star up to that position. The listener then reports the
 * stored starNum and bindObject. Taps do nothing until setmClickable(true) is called. bindObject
 * and the listener are read only at tap time, so they may be set at any point before a tap.
 * StarDrawable paints the stars when the layout gives no star images.
 */
package com.dradatro.runjy.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dradatro.runjy.R;

/**
 * Row of starCount stars (attributes starCount, starImageSize, starEmpty, starFill). While
 * mClickable is set, a tap on the n-th star (1-based) fills stars 1..n and hands n to the listener
 * together with the bound object.
 */
public class RatingBarView extends LinearLayout {

    public interface OnRatingListener<T> {
        void onRating(T bindObject, int RatingScore);
    }

    private static final int DEFAULT_STAR_COUNT = 5;
    private static final float DEFAULT_STAR_SIZE_DP = 24;

    /**
     * False by default, so the stars ignore taps until setmClickable(true) is called.
     */
    private boolean mClickable;
    private int starCount;
    private float starImageSize;
    private Drawable starEmptyDrawable;
    private Drawable starFillDrawable;
    /**
     * The last tapped rating, 0 until the first tap; only setStar changes it.
     */
    private int starNum;
    private Object bindObject;
    private OnRatingListener onRatingListener;

    public RatingBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatingBarView);
        // The dp default is turned into pixels for this screen: 24 dp is 48 px at density 2.
        starImageSize = a.getDimension(R.styleable.RatingBarView_starImageSize,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_STAR_SIZE_DP,
                        getResources().getDisplayMetrics()));
        starCount = a.getInteger(R.styleable.RatingBarView_starCount, DEFAULT_STAR_COUNT);
        starEmptyDrawable = a.getDrawable(R.styleable.RatingBarView_starEmpty);
        starFillDrawable = a.getDrawable(R.styleable.RatingBarView_starFill);
        a.recycle();
        // Without star images in the layout, stars are drawn in code.
        if (starEmptyDrawable == null) {
            starEmptyDrawable = new StarDrawable(0xFFDDDDDD);
        }
        if (starFillDrawable == null) {
            starFillDrawable = new StarDrawable(0xFFFFB400);
        }

        for (int i = 0; i < starCount; i++) {
            ImageView star = new ImageView(context);
            // A drawable with a constant state is cloned, so every star holds its own instance;
            // one without a constant state, such as StarDrawable, is used as it is.
            star.setImageDrawable(starEmptyDrawable.getConstantState() != null
                    ? starEmptyDrawable.getConstantState().newDrawable() : starEmptyDrawable);
            // Each star is a square of starImageSize px, truncated to int, and every star after
            // the first gets a quarter of that as a left gap: 48 px stars sit 12 px apart.
            LayoutParams params = new LayoutParams((int) starImageSize, (int) starImageSize);
            if (i > 0) {
                params.leftMargin = (int) (starImageSize / 4);
            }
            star.setScaleType(ImageView.ScaleType.FIT_CENTER);
            star.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!mClickable) {
                        return;
                    }
                    // The view's index in this row is 0-based, so tapping the third star gives 3.
                    setStar(indexOfChild(v) + 1);
                    if (onRatingListener != null) {
                        onRatingListener.onRating(bindObject, starNum);
                    }
                }
            });
            addView(star, params);
        }
    }

    public void setmClickable(boolean clickable) {
        this.mClickable = clickable;
    }

    public void setBindObject(Object bindObject) {
        this.bindObject = bindObject;
    }

    public void setOnRatingListener(OnRatingListener onRatingListener) {
        this.onRatingListener = onRatingListener;
    }

    /**
     * Fills the children whose index is below starNum and empties the rest: starNum 3 of 5 fills
     * indexes 0 to 2 and empties 3 and 4, and starNum 0 empties them all.
     */
    private void setStar(int starNum) {
        this.starNum = starNum;
        for (int i = 0; i < getChildCount(); i++) {
            Drawable drawable = i < starNum ? starFillDrawable : starEmptyDrawable;
            ((ImageView) getChildAt(i)).setImageDrawable(drawable.getConstantState() != null
                    ? drawable.getConstantState().newDrawable() : drawable);
        }
    }

    /**
     * Five-pointed star filled with one colour.
     */
    private static class StarDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();

        StarDrawable(int color) {
            paint.setColor(color);
            paint.setStyle(Paint.Style.FILL);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            float cx = b.exactCenterX();
            float cy = b.exactCenterY();
            float outer = Math.min(b.width(), b.height()) / 2f;
            // Inner corners lie at 0.4 of the outer radius: on a 48 px square the outer radius is
            // 24 px and the inner 9.6 px.
            float inner = outer * 0.4f;
            // The path is rebuilt on each draw, so it follows the current bounds and keeps no
            // earlier points.
            path.reset();
            for (int i = 0; i < 10; i++) {
                // Ten corners 36 degrees apart, alternating outer and inner, start at -90 degrees,
                // which points straight up because y grows downward on a canvas.
                double angle = Math.PI / 5 * i - Math.PI / 2;
                float r = i % 2 == 0 ? outer : inner;
                float x = cx + (float) (r * Math.cos(angle));
                float y = cy + (float) (r * Math.sin(angle));
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            path.close();
            canvas.drawPath(path, paint);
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
            // Translucent, because only the star's area is painted and the rest of the bounds
            // stays clear.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
