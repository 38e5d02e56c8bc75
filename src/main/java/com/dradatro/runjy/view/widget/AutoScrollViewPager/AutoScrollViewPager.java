/*
 * Drives page turns with a Runnable posted on the main-thread Handler. startAutoScroll posts it,
 * each run turns one page and posts itself again, and stopAutoScroll or detaching from the window
 * removes it. dispatchTouchEvent stops the loop on touch down and restarts it on release. Longer
 * turns come from replacing ViewPager's private Scroller, through reflection, with one that
 * multiplies the smooth-scroll duration by a factor applied only around each automatic turn.
 */
package com.dradatro.runjy.view.widget.AutoScrollViewPager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * ViewPager that turns to the next page by itself every interval while auto scroll is on, going
 * back to the first page after the last. A finger on the pager pauses it until released. The
 * page turns it makes itself last setAutoScrollDurationFactor times as long as a normal one.
 */
public class AutoScrollViewPager extends ViewPager {

    /**
     * The delay between turns in ms, kept so that a released touch can restart with the same
     * value.
     */
    private long interval;
    private boolean isAutoScroll = false;
    /**
     * True only while a touch has paused scrolling, so a release restarts only what the touch
     * stopped and not a stop made by the owner.
     */
    private boolean isStoppedByTouch = false;
    private double autoScrollFactor = 1.0;
    /**
     * Null when the reflective replacement failed; every use checks for this.
     */
    private DurationScroller scroller;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            scrollOnce();
            // The wait includes the stretched turn's length, so the full interval passes after
            // each turn ends. With an interval of 3000 and a factor of 2, posts are 3000 + 1200 =
            // 4200 ms apart.
            handler.postDelayed(this, interval + scrollDuration());
        }
    };

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setViewPagerScroller();
    }

    /**
     * Starts turning pages, the first turn after delayTimeInMills and every delayTimeInMills
     * after that. Calling it again restarts the count.
     */
    public void startAutoScroll(int delayTimeInMills) {
        interval = delayTimeInMills;
        isAutoScroll = true;
        // Removing the task first keeps only one copy queued when this is called while scrolling
        // is already running.
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, interval);
    }

    public void stopAutoScroll() {
        isAutoScroll = false;
        handler.removeCallbacks(scrollTask);
    }

    /**
     * How many times longer an automatic page turn lasts than one the user makes.
     */
    public void setAutoScrollDurationFactor(double scrollFactor) {
        autoScrollFactor = scrollFactor;
    }

    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        // With no adapter or a single page there is nothing to turn to, but the task keeps
        // repeating.
        if (count <= 1) {
            return;
        }
        int nextItem = getCurrentItem() + 1;
        if (nextItem >= count) {
            // Back to the first page without the long slide across every page.
            setCurrentItem(0, false);
            return;
        }
        // The factor is set only for this call and reset right after, so pages the user swipes
        // keep their normal length.
        if (scroller != null) {
            scroller.setScrollDurationFactor(autoScrollFactor);
        }
        setCurrentItem(nextItem, true);
        if (scroller != null) {
            scroller.setScrollDurationFactor(1.0);
        }
    }

    private long scrollDuration() {
        // The estimated length of an automatic turn: the longest normal scroll times the factor,
        // or 0 when no stretching is possible.
        return scroller == null ? 0 : (long) (DurationScroller.BASE_DURATION * autoScrollFactor);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // A touch down pauses scrolling only while auto scroll is on; the event is still passed
        // on, so the pager can be dragged.
        if (action == MotionEvent.ACTION_DOWN && isAutoScroll) {
            isStoppedByTouch = true;
            stopAutoScroll();
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && isStoppedByTouch) {
            isStoppedByTouch = false;
            startAutoScroll((int) interval);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Without this, the queued task would keep referencing the view and turning pages after it
        // has left the window.
        handler.removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }

    /**
     * ViewPager keeps its Scroller private; it is swapped for one whose smooth-scroll duration
     * can be stretched. If the field is not there, page turns keep their normal length.
     */
    private void setViewPagerScroller() {
        try {
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);
            scroller = new DurationScroller(getContext(), (Interpolator) interpolatorField.get(null));
            scrollerField.set(this, scroller);
        } catch (Exception e) {
            scroller = null;
        }
    }

    private static class DurationScroller extends Scroller {
        /** The longest smooth scroll ViewPager makes, in ms. */
        static final int BASE_DURATION = 600;

        private double scrollFactor = 1;

        DurationScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        void setScrollDurationFactor(double scrollFactor) {
            this.scrollFactor = scrollFactor;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // With a factor of 2, a 600 ms scroll runs for 1200 ms.
            super.startScroll(startX, startY, dx, dy, (int) (duration * scrollFactor));
        }
    }
}
