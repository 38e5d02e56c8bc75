/*
 * Extends the support ViewPager with a noScroll switch that disables swiping. Both touch entry
 * points check it: with it on, the pager neither claims nor handles touches. setCurrentItem still
 * changes pages, because it does not go through touch handling.
 */
package com.dradatro.runjy.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be turned off with setNoScroll(true); pages then change only
 * through setCurrentItem.
 */
public class BaseViewPager extends ViewPager {

    /**
     * False by default, so the pager swipes normally until setNoScroll(true) is called.
     */
    private boolean noScroll = false;

    public BaseViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With swiping off the touch goes on to the children, so taps on the pages still work.
        if (noScroll) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false says the event was not handled, so the pager does not move the page on
        // drags that reach it directly.
        if (noScroll) {
            return false;
        }
        return super.onTouchEvent(ev);
    }
}
