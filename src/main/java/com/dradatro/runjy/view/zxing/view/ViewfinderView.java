/*
 * Each onDraw reads the framing rect from CameraManager, paints the mask, corners, scan line and
 * result points, then asks for a redraw of the rect 50 ms later, so the view keeps animating while
 * shown. Points arrive through addPossibleResultPoint into a list that onDraw swaps out on every
 * frame, keeping the previous batch one frame longer to draw faded.
 */
package com.dradatro.runjy.view.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.dradatro.runjy.util.DisplayUtils;
import com.dradatro.runjy.view.zxing.camera.CameraManager;
import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Drawn over the camera preview: darkens everything outside the framing rectangle, marks its
 * corners, runs a scan line down it and shows the points zxing found while looking for a code.
 */
public final class ViewfinderView extends View {

    private static final long ANIMATION_DELAY = 50L;
    private static final int MASK_COLOR = 0x60000000;
    private static final int CORNER_COLOR = 0xFF00FF00;
    private static final int LASER_COLOR = 0xFF00FF00;
    private static final int RESULT_POINT_COLOR = 0xC0FFFF00;
    private static final int CORNER_LENGTH_DP = 16;
    private static final int CORNER_WIDTH_DP = 4;
    private static final int LASER_SPEED_DP = 4;
    /**
     * Circle radius in px, not converted from dp.
     */
    private static final int POINT_SIZE = 6;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 lies above any frame, so the first draw starts the line at the top.
     */
    private int laserTop = -1;
    private List<ResultPoint> possibleResultPoints = new ArrayList<ResultPoint>();
    private List<ResultPoint> lastPossibleResultPoints;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CameraManager cameraManager = CameraManager.get();
        // Nothing is drawn before CameraManager.init.
        if (cameraManager == null) {
            return;
        }
        Rect frame = cameraManager.getFramingRect();
        int width = getWidth();
        int height = getHeight();

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(MASK_COLOR);
        // Four bands: full width above and below, and left and right strips only the frame's
        // height, so the mask never overlaps itself or the frame.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        int cornerLength = DisplayUtils.dpToPx(getContext(), CORNER_LENGTH_DP);
        int cornerWidth = DisplayUtils.dpToPx(getContext(), CORNER_WIDTH_DP);
        paint.setColor(CORNER_COLOR);
        // Each corner is two bars of cornerWidth thickness and cornerLength length, one along each
        // edge.
        canvas.drawRect(frame.left, frame.top, frame.left + cornerLength, frame.top + cornerWidth, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + cornerWidth, frame.top + cornerLength, paint);
        canvas.drawRect(frame.right - cornerLength, frame.top, frame.right, frame.top + cornerWidth, paint);
        canvas.drawRect(frame.right - cornerWidth, frame.top, frame.right, frame.top + cornerLength, paint);
        canvas.drawRect(frame.left, frame.bottom - cornerWidth, frame.left + cornerLength, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - cornerLength, frame.left + cornerWidth, frame.bottom, paint);
        canvas.drawRect(frame.right - cornerLength, frame.bottom - cornerWidth, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - cornerWidth, frame.bottom - cornerLength, frame.right, frame.bottom, paint);

        // The scan line moves down a few px per frame and starts again at the top.
        if (laserTop < frame.top || laserTop >= frame.bottom - cornerWidth) {
            // With top 780, bottom 1140 and cornerWidth 12 the line steps down from 780 and
            // returns to the top once it reaches 1128 or more.
            laserTop = frame.top;
        } else {
            laserTop += DisplayUtils.dpToPx(getContext(), LASER_SPEED_DP);
        }
        paint.setColor(LASER_COLOR);
        canvas.drawRect(frame.left + cornerWidth, laserTop, frame.right - cornerWidth, laserTop + 2, paint);

        // Points found in the last round are drawn bright, those from the round before faded.
        List<ResultPoint> currentPossible = possibleResultPoints;
        List<ResultPoint> currentLast = lastPossibleResultPoints;
        // With no new points the faded batch is dropped too, so points vanish two frames after the
        // last one was found.
        if (currentPossible.isEmpty()) {
            lastPossibleResultPoints = null;
        } else {
            // New points go to a fresh list; the one just drawn becomes the faded batch.
            possibleResultPoints = new ArrayList<ResultPoint>();
            lastPossibleResultPoints = currentPossible;
            paint.setAlpha(0xFF);
            paint.setColor(RESULT_POINT_COLOR);
            for (ResultPoint point : currentPossible) {
                // Point coordinates are offset by the frame's top-left corner.
                canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), POINT_SIZE, paint);
            }
        }
        if (currentLast != null) {
            paint.setColor(RESULT_POINT_COLOR);
            // Alpha is set after setColor, which would otherwise replace it with the colour's own
            // alpha.
            paint.setAlpha(0x60);
            for (ResultPoint point : currentLast) {
                canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), POINT_SIZE / 2, paint);
            }
        }

        // Only the frame area is redrawn on the timer; the mask outside it stays as drawn.
        postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
    }

    /**
     * Draws the viewfinder afresh, without the points of earlier scans.
     */
    public void drawViewfinder() {
        // Fresh list, so points from earlier scans are forgotten.
        possibleResultPoints = new ArrayList<ResultPoint>();
        lastPossibleResultPoints = null;
        invalidate();
    }

    public void addPossibleResultPoint(ResultPoint point) {
        possibleResultPoints.add(point);
    }
}
