/*
 * Keeps the fake header in the scrolling view as tall as the real header, so the content starts
 * below it. measureHeaderHeight must run after mHeader and mFakeHeader are set. It applies the
 * height at once, or after the first layout that gives the header a nonzero height.
 */
package com.dradatro.runjy.view.widget.stikkyheader;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * Header that stays over a scrolling view: the scrolling view gets an invisible fake header of the
 * same height at its top, and the HeaderAnimator moves the real header as the content scrolls,
 * at most until only mMinHeightHeader of it shows.
 */
public abstract class StikkyHeader {

    protected Context mContext;
    protected View mHeader;
    protected int mMinHeightHeader;
    protected HeaderAnimator mHeaderAnimator;
    /**
     * 0 until measureHeaderHeight sees a positive header height.
     */
    protected int mHeightHeader;
    protected View mFakeHeader;

    /**
     * Takes the header height now, or after its first layout if it has none yet.
     */
    protected void measureHeaderHeight() {
        int height = mHeader.getHeight();
        if (height > 0) {
            setHeightHeader(height);
            return;
        }
        mHeader.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int laidOutHeight = mHeader.getHeight();
                // Layouts with zero height keep the listener; it is removed only once a height is
                // taken, so the height is applied once.
                if (laidOutHeight > 0) {
                    mHeader.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    setHeightHeader(laidOutHeight);
                }
            }
        });
    }

    /**
     * Gives the fake header the header's height.
     */
    protected void setHeightHeader(int heightHeader) {
        mHeightHeader = heightHeader;
        // mFakeHeader must already have layout params, as it gets from being added to a parent,
        // because the height is written into them.
        ViewGroup.LayoutParams lp = mFakeHeader.getLayoutParams();
        lp.height = mHeightHeader;
        mFakeHeader.setLayoutParams(lp);
    }

    /**
     * Nothing to set up: the animators here take only the scroll position (HeaderAnimator.onScroll).
     */
    protected void setupAnimator() {
    }

    /**
     * Whether the header has been moved by scrolling.
     */
    public abstract boolean isTranslated();
}
