/*
 * Places one small round point per chapter anchor along a strip, at the anchor's time as a share
 * of totalDuration. The anchors and pointViews lists run in the same order, index for index.
 * setAnchors rebuilds both lists. setCurrTime sets each point's selected state, which its
 * PointDrawable turns into the passed colour. onLayout computes each point's x position. A tap on
 * a point opens a single reused PopupWindow above it and tells the listener; a tap on that window
 * reports the anchor shown in it.
 */
package com.dradatro.runjy.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dradatro.runjy.R;
import com.dradatro.runjy.adapter.video.VideoChapter;
import com.dradatro.runjy.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Strip laid over the player's seek bar with one hot point per chapter anchor, placed at the
 * anchor's time on the video's length. Points the playback has passed are shown selected. Tapping
 * a point opens the anchor window, a small panel above the point with the anchor's title; tapping
 * the panel reports the anchor again. Positions wait until the total duration is known.
 */
public class HotPointParent extends FrameLayout {

    public interface HotPointListener {
        /** A hot point was tapped and its anchor window opened. */
        void onHotPointClick(VideoChapter anchor);

        /** The open anchor window was tapped. */
        void onDisplayPointClick(VideoChapter anchor);
    }

    private static final int POINT_SIZE_DP = 8;
    private static final int POINT_COLOR = 0xFFFFFFFF;
    private static final int POINT_PASSED_COLOR = 0xFFE8541E;

    /**
     * Index i of anchors belongs to index i of pointViews; setCurrTime and onLayout both rely on
     * this pairing.
     */
    private final List<VideoChapter> anchors = new ArrayList<VideoChapter>();
    private final List<View> pointViews = new ArrayList<View>();
    private final int pointSize;
    /**
     * Zero until setTotalDuration is called; onLayout hides every point while it is zero or
     * negative.
     */
    private int totalDuration;
    /**
     * Kept so that setAnchors can mark new points against the current position at once.
     */
    private int currTime;
    private HotPointListener listener;

    /**
     * Built on the first tap and then reused for every anchor; only its title text changes.
     */
    private PopupWindow anchorWindow;
    private TextView anchorTitle;
    /**
     * The anchor the open window belongs to; null whenever the window is hidden.
     */
    private VideoChapter shownAnchor;

    public HotPointParent(Context context, AttributeSet attrs) {
        super(context, attrs);
        pointSize = DisplayUtils.dpToPx(context, POINT_SIZE_DP);
    }

    public void setListener(HotPointListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the hot points with one per anchor.
     */
    public void setAnchors(List<VideoChapter> anchors) {
        // The open window may belong to a point that is about to be removed, so it is closed
        // first.
        hideAnchorWindow();
        // Only the point views are removed, so any other children of this layout stay in place.
        for (View pointView : pointViews) {
            removeView(pointView);
        }
        pointViews.clear();
        this.anchors.clear();
        this.anchors.addAll(anchors);
        for (final VideoChapter anchor : this.anchors) {
            View pointView = new View(getContext());
            pointView.setBackgroundDrawable(new PointDrawable());
            pointView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAnchorWindow(v, anchor);
                    if (listener != null) {
                        listener.onHotPointClick(anchor);
                    }
                }
            });
            LayoutParams params = new LayoutParams(pointSize, pointSize, Gravity.LEFT | Gravity.CENTER_VERTICAL);
            addView(pointView, params);
            pointViews.add(pointView);
        }
        // New points start unselected, so the last known position is applied again.
        setCurrTime(currTime);
        // Points are placed only in onLayout, so a layout pass is needed to position them.
        requestLayout();
    }

    /**
     * The video's length in ms, on which the points are placed.
     */
    public void setTotalDuration(int totalDuration) {
        this.totalDuration = totalDuration;
        // Point positions depend on the duration, so a new layout pass places them again.
        requestLayout();
    }

    /**
     * The playback position in ms; points at or before it are shown as passed.
     */
    public void setCurrTime(int currTime) {
        this.currTime = currTime;
        for (int i = 0; i < pointViews.size(); i++) {
            View pointView = pointViews.get(i);
            // anchor.time and currTime must be in the same unit; a point exactly at the current
            // time counts as passed.
            pointView.setSelected(anchors.get(i).time <= currTime);
            // Redraws each point so that its PointDrawable shows the new selected state.
            pointView.invalidate();
        }
    }

    public void hideAnchorWindow() {
        if (anchorWindow != null && anchorWindow.isShowing()) {
            anchorWindow.dismiss();
        }
        // Cleared even when no window was showing, so a late tap on the window reports nothing.
        shownAnchor = null;
    }

    private void showAnchorWindow(View pointView, VideoChapter anchor) {
        hideAnchorWindow();
        if (anchorWindow == null) {
            anchorTitle = new TextView(getContext());
            anchorTitle.setId(R.id.hot_point_title);
            anchorTitle.setTextColor(Color.WHITE);
            anchorTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            // The title's padding and corner radius scale with the point size, so the panel keeps
            // its proportions on any screen density.
            int padding = pointSize;
            anchorTitle.setPadding(padding, padding / 2, padding, padding / 2);
            GradientDrawable background = new GradientDrawable();
            background.setColor(0xCC000000);
            background.setCornerRadius(pointSize / 2f);
            anchorTitle.setBackgroundDrawable(background);
            anchorTitle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads shownAnchor at tap time rather than capturing an anchor, because the
                    // same view serves every anchor.
                    if (listener != null && shownAnchor != null) {
                        listener.onDisplayPointClick(shownAnchor);
                    }
                }
            });
            anchorWindow = new PopupWindow(anchorTitle, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // A background drawable is set so that setOutsideTouchable(true) lets a touch outside
            // the window close it.
            anchorWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            anchorWindow.setOutsideTouchable(true);
        }
        shownAnchor = anchor;
        anchorTitle.setText(anchor.title);
        // Centred over the point, hot_point_float_panel_offset above it.
        anchorTitle.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        int offset = getResources().getDimensionPixelOffset(R.dimen.hot_point_float_panel_offset);
        // Measured before showing, so the window's size is known in advance; a 24 px point under a
        // 120 px title gives xoff (24 - 120) / 2 = -48.
        int xoff = (pointView.getWidth() - anchorTitle.getMeasuredWidth()) / 2;
        // showAsDropDown places the window below the point, so a negative offset of the point
        // height, plus the title height, plus the gap lifts it above; for example 24 + 60 + 10
        // gives -94.
        int yoff = -(pointView.getHeight() + anchorTitle.getMeasuredHeight() + offset);
        anchorWindow.showAsDropDown(pointView, xoff, yoff);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A point's centre sits at time / totalDuration of the width; without a duration the
        // points are hidden.
        int width = right - left;
        int height = bottom - top;
        for (int i = 0; i < pointViews.size(); i++) {
            View pointView = pointViews.get(i);
            if (totalDuration <= 0) {
                pointView.setVisibility(INVISIBLE);
                continue;
            }
            pointView.setVisibility(VISIBLE);
            // Anchor times outside 0..totalDuration are clamped to the strip's ends.
            int time = Math.max(0, Math.min(totalDuration, anchors.get(i).time));
            // Multiplied as a long because width times time overflows an int for long videos; for
            // example 1080 px times 3,600,000 ms is about 3.9 billion.
            int centerX = (int) ((long) width * time / totalDuration);
            // Keeps the whole point inside the strip; an anchor at time 0 would otherwise start at
            // minus half the point size.
            int x = Math.max(0, Math.min(width - pointSize, centerX - pointSize / 2));
            // Points are centred vertically, matching the gravity given in setAnchors.
            int y = (height - pointSize) / 2;
            pointView.layout(x, y, x + pointSize, y + pointSize);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Closes the popup first, so it is not left showing after the view leaves the window.
        hideAnchorWindow();
        super.onDetachedFromWindow();
    }

    /**
     * Round point, filled with the passed colour while its view is selected.
     */
    private static class PointDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private boolean selected;

        @Override
        public boolean isStateful() {
            return true;
        }

        @Override
        protected boolean onStateChange(int[] state) {
            boolean nowSelected = false;
            for (int s : state) {
                if (s == android.R.attr.state_selected) {
                    nowSelected = true;
                }
            }
            if (nowSelected != selected) {
                selected = nowSelected;
                invalidateSelf();
                // Returns true only on a real change, which tells the view to redraw.
                return true;
            }
            return false;
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            paint.setColor(selected ? POINT_PASSED_COLOR : POINT_COLOR);
            // Draws the largest circle that fits the bounds, which fills the square point view.
            canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), Math.min(b.width(), b.height()) / 2f, paint);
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
    }
}
