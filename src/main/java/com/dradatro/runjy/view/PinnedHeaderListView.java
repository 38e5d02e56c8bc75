/*
 * Extends ListView to draw a separate header view over the top rows, as a pinned section title.
 * setPinnedHeaderView supplies the header, and setAdapter takes its PinnedHeaderConfig, if the
 * adapter has one. onMeasure and onLayout size the header and place it at the top. moveTitle asks
 * the config for the state of the given position, fills the header, shifts it up and fades it
 * while it is pushed out, and records whether it should show. dispatchDraw then paints it over the
 * rows.
 */
package com.dradatro.runjy.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView that keeps a section title pinned at its top. The adapter, when it implements
 * PinnedHeaderConfig, says for each first visible row whether the title is hidden, pinned, or
 * being pushed up by the next section, and fills the title view.
 */
public class PinnedHeaderListView extends ListView {

    public interface PinnedHeaderConfig {
        /** No title is shown. */
        int PINNED_HEADER_GONE = 0;
        /** The title is shown at the top. */
        int PINNED_HEADER_VISIBLE = 1;
        /** The next row starts a new section and pushes the title up. */
        int PINNED_HEADER_PUSHED_UP = 2;

        int getPinnedHeaderState(int position);

        /**
         * Fills header for the section of position; alpha runs from 255 (pinned) down to 0 as the
         * title is pushed out.
         */
        void configurePinnedHeader(View header, int position, int alpha);
    }

    private static final int MAX_ALPHA = 255;

    /**
     * Null when the adapter does not implement PinnedHeaderConfig; moveTitle then does nothing.
     */
    private PinnedHeaderConfig mConfig;
    /**
     * This class never adds the header with addView, so the list's own drawing skips it, and only
     * dispatchDraw paints it.
     */
    private View mHeaderView;
    /**
     * Set by moveTitle and read by dispatchDraw, so a header marked not visible is kept but not
     * painted.
     */
    private boolean mHeaderViewVisible;
    /**
     * Taken from measuring the header and used by every layout call, so the header keeps its
     * measured size while it moves.
     */
    private int mHeaderViewWidth;
    private int mHeaderViewHeight;

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPinnedHeaderView(View view) {
        mHeaderView = view;
        if (mHeaderView != null) {
            // A fading edge would show through under the pinned title.
            setFadingEdgeLength(0);
        }
        requestLayout();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        mConfig = adapter instanceof PinnedHeaderConfig ? (PinnedHeaderConfig) adapter : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeaderView != null) {
            // Measured with the list's own specs, so the header can be at most as large as the
            // list.
            measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
            mHeaderViewWidth = mHeaderView.getMeasuredWidth();
            mHeaderViewHeight = mHeaderView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mHeaderView != null) {
            mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
            // Runs after every layout pass, so the header matches the first visible row after data
            // changes or scrolling.
            moveTitle(getFirstVisiblePosition());
        }
    }

    /**
     * Updates the pinned title for the first visible row position.
     */
    public void moveTitle(int position) {
        if (mHeaderView == null || mConfig == null) {
            return;
        }
        int state = mConfig.getPinnedHeaderState(position);
        switch (state) {
            case PinnedHeaderConfig.PINNED_HEADER_VISIBLE:
                mConfig.configurePinnedHeader(mHeaderView, position, MAX_ALPHA);
                // Lays out the header again only if it has moved, which restores it to the top
                // after a push-up.
                if (mHeaderView.getTop() != 0) {
                    mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
                }
                mHeaderViewVisible = true;
                break;
            case PinnedHeaderConfig.PINNED_HEADER_PUSHED_UP:
                // The title follows the bottom of the first row once that is above the title's
                // height. For example, a 60 px title over a row ending at 45 sits at -15, alpha 191.
                View firstView = getChildAt(0);
                int y = 0;
                int alpha = MAX_ALPHA;
                if (firstView != null) {
                    int bottom = firstView.getBottom();
                    int headerHeight = mHeaderView.getHeight();
                    if (bottom < headerHeight) {
                        y = bottom - headerHeight;
                        // Integer division rounds the fade down, and a header pushed fully out
                        // reaches alpha 0.
                        alpha = MAX_ALPHA * (headerHeight + y) / headerHeight;
                    }
                }
                mConfig.configurePinnedHeader(mHeaderView, position, alpha);
                // A new layout is done only when the offset changes, keeping the header's height
                // while moving its top to y, which is never above 0.
                if (mHeaderView.getTop() != y) {
                    mHeaderView.layout(0, y, mHeaderViewWidth, mHeaderViewHeight + y);
                }
                mHeaderViewVisible = true;
                break;
            case PinnedHeaderConfig.PINNED_HEADER_GONE:
            default:
                // Unknown states hide the header as well.
                mHeaderViewVisible = false;
                break;
        }
        // Asks for a redraw so that dispatchDraw applies the new state and position.
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mHeaderViewVisible) {
            // Drawn after the rows, so the header covers them.
            drawChild(canvas, mHeaderView, getDrawingTime());
        }
    }
}
