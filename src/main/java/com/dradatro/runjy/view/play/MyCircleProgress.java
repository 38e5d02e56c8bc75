/*
 * Draws a full ring as a track and a white arc over it whose length follows sweepAngle, centred in
 * the largest square that fits the view. Both strokes share one width, converted from dp in the
 * constructor.
 */
package com.dradatro.runjy.view.play;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Ring that shows a level as an arc: sweepAngle is the arc in degrees, 0 to 360, drawn clockwise
 * from the top. The owner sets sweepAngle and then calls invalidate().
 */
public class MyCircleProgress extends View {

    private static final float STROKE_WIDTH_DP = 4;

    /** 弧度（0-360） */
    public int sweepAngle;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public MyCircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        float strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, STROKE_WIDTH_DP,
                getResources().getDisplayMetrics());
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setColor(0x66FFFFFF);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        // Round caps extend each end of the arc by half a stroke width.
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The oval is inset by half the stroke so the stroke's outer edge stays inside the square.
        // For a 100 x 80 view with an 8 px stroke, size is 80 and half is 4, so the oval runs from
        // (14, 4) to (86, 76).
        float half = trackPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2 + half;
        float top = (getHeight() - size) / 2 + half;
        oval.set(left, top, left + size - 2 * half, top + size - 2 * half);
        canvas.drawOval(oval, trackPaint);
        // Values outside 0..360 are clamped, so 400 draws a full ring and -20 is drawn as 0.
        int sweep = Math.max(0, Math.min(360, sweepAngle));
        canvas.drawArc(oval, -90, sweep, false, progressPaint);
    }
}
