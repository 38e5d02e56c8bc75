/*
 * Extends ScrollView to report two kinds of event to one listener: every scroll position change,
 * and the end of a mainly horizontal swipe. It does this without changing how touches are handled.
 * dispatchTouchEvent notes where a touch went down and, on release, compares the distance moved in
 * x and in y. Vertical scrolling, and any handling by child views, carry on as normal.
 */
package com.dradatro.runjy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

/**
 * ScrollView that reports its scrolling and horizontal swipes to an OnScrollListener1.
 */
public class MyScrollView extends ScrollView {

    public interface OnScrollListener1 {
        /** The content scrolled vertically. */
        void onScroll();

        /** A mainly horizontal swipe towards the right ended. */
        void onRight();

        /** A mainly horizontal swipe towards the left ended. */
        void onLeft();
    }

    private OnScrollListener1 onScrollListener;
    /**
     * Where the current touch went down, in this view's coordinates; set on ACTION_DOWN and read
     * on ACTION_UP.
     */
    private float downX;
    private float downY;
    /**
     * The platform's minimum drag distance in pixels, scaled to the screen's density.
     */
    private int touchSlop;

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnScrollListener(OnScrollListener1 onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            // Fires for every change in scroll position, however it was caused, with no direction
            // or offset given.
            onScrollListener.onScroll();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Watched here rather than in onTouchEvent, so swipes that end on a child are seen too.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // A swipe counts only if it moved more than touchSlop in x and more in x than in
                // y; for example dx 80, dy 30 with a slop of 16 reports onRight, while dx 20, dy
                // 40 reports nothing.
                if (onScrollListener != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    if (dx > 0) {
                        onScrollListener.onRight();
                    } else {
                        onScrollListener.onLeft();
                    }
                }
                break;
            default:
                break;
        }
        // Always passed on, so the ScrollView still scrolls and its children still get the touch.
        return super.dispatchTouchEvent(ev);
    }
}
