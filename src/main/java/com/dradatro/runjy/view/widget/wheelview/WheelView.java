/*
 * Shows a column of adapter texts and turns it by touch, fling, tap or code. Every movement goes
 * through doScroll, which adds pixels to scrollingOffset and, each time the offset passes half a
 * row, moves currentItem by whole rows and takes those rows off the offset, so the offset stays
 * near zero. Flings and taps hand their distance to the Scroller, and scrollStep feeds its
 * progress into doScroll once per animation frame. When the Scroller stops, justify animates the
 * leftover offset to zero and finishScrolling then tells the listeners, with isScrollingPerformed
 * and isJustifying marking which phase is running.
 */
package com.dradatro.runjy.view.widget.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.dradatro.runjy.util.DisplayUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * Wheel that shows VISIBLE_ITEMS texts of its WheelAdapter in a column, the current item in the
 * middle between two lines. Dragging turns the wheel, a fling keeps it turning, and when it stops
 * it settles on the nearest item; a tap on another row turns that row to the middle. A cyclic
 * wheel runs on past its last item to the first one. Scrolling listeners hear when a turn made
 * by touch starts and when it has settled.
 */
public class WheelView extends View {

    /**
     * Five rows set the measured height; onDraw draws one more row beyond them on each side.
     */
    private static final int VISIBLE_ITEMS = 5;
    private static final float TEXT_SIZE_SP = 18;
    private static final int ITEM_PADDING_DP = 8;
    private static final int SIDE_PADDING_DP = 12;
    /**
     * Length in ms of both the settling animation and the turn to a tapped row.
     */
    private static final int SCROLL_DURATION = 400;
    private static final int TEXT_COLOR = 0xFFAAAAAA;
    private static final int CURRENT_TEXT_COLOR = 0xFF333333;
    private static final int LINE_COLOR = 0xFFDDDDDD;

    private WheelAdapter adapter;
    private int currentItem;
    private boolean isCyclic;

    /** How far the wheel is turned away from currentItem, in px; positive is turned down. */
    private int scrollingOffset;
    /**
     * Set when a drag passes the touch slop or a tap starts a turn, and cleared only in
     * finishScrolling, so listeners always get one start before each finish.
     */
    private boolean isScrollingPerformed;
    /**
     * True while the Scroller runs the settling animation, so that when it stops scrollStep ends
     * the turn instead of settling again.
     */
    private boolean isJustifying;
    /**
     * Where the finger went down; only the slop check uses it, while lastTouchedY follows each
     * move so doScroll gets per-move deltas.
     */
    private float downY;
    private float lastTouchedY;
    /**
     * The Scroller's Y at the previous frame; every animation starts the Scroller at 0, so this is
     * reset to 0 before each start.
     */
    private int lastScrollY;

    private final Scroller scroller;
    private VelocityTracker velocityTracker;
    private final int touchSlop;
    private final int minFlingVelocity;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final int itemPadding;
    private final int sidePadding;

    private final List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();

    /**
     * One animation frame: it applies only the Scroller's change since the last frame, e.g. currY
     * 120 after 90 turns the wheel by 30 px, and reposts itself until the Scroller finishes.
     */
    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            // computeScrollOffset advances the Scroller to the current time; without it getCurrY
            // would keep returning the last computed position.
            scroller.computeScrollOffset();
            int currY = scroller.getCurrY();
            int delta = currY - lastScrollY;
            lastScrollY = currY;
            if (delta != 0) {
                doScroll(delta);
            }
            if (!scroller.isFinished()) {
                postOnAnimation(this);
            } else if (isJustifying) {
                finishScrolling();
            } else {
                justify();
            }
        }
    };

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        // The size is in sp, so it follows the system font scale, and every row height is derived
        // from this paint's metrics.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP,
                getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(LINE_COLOR);
        itemPadding = DisplayUtils.dpToPx(context, ITEM_PADDING_DP);
        sidePadding = DisplayUtils.dpToPx(context, SIDE_PADDING_DP);
    }

    /**
     * Shows adapter's items. The current item stays, moved to the last item if the new adapter
     * has fewer.
     */
    public void setViewAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        int count = getItemsCount();
        // Keeps the current item inside the new range, e.g. item 9 with a new count of 5 becomes
        // item 4; an empty adapter leaves it unchanged.
        if (count > 0 && currentItem >= count) {
            currentItem = count - 1;
        }
        // A half-turned offset would otherwise carry over onto the new items.
        scrollingOffset = 0;
        // The measured width depends on the adapter's maximum length, so layout must run again.
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Puts item index in the middle without turning. A cyclic wheel wraps an index out of range
     * round; other wheels, and wheels without items, ignore it.
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!isCyclic) {
                return;
            }
            // For example -1 with 12 items becomes 11.
            index = wrap(index, count);
        }
        // Stops any fling or settle in progress, which would otherwise keep moving the new item on
        // the next frame.
        scroller.forceFinished(true);
        removeCallbacks(scrollStep);
        currentItem = index;
        scrollingOffset = 0;
        invalidate();
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private static int wrap(int index, int count) {
        // Java's remainder keeps the sign of index, so -13 % 12 is -1 and the count is added back
        // to give 11; 25 with 12 gives 1.
        int result = index % count;
        return result < 0 ? result + count : result;
    }

    private int getItemHeight() {
        Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
        // Row height is the font's full top-to-bottom extent plus itemPadding above and below,
        // read afresh from textPaint on each call.
        return fm.bottom - fm.top + itemPadding * 2;
    }

    /**
     * Text of item index, wrapped round on a cyclic wheel; null where there is no item.
     */
    private String getItemText(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return null;
        }
        if (index < 0 || index >= count) {
            if (!isCyclic) {
                return null;
            }
            index = wrap(index, count);
        }
        return adapter.getItem(index);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxLength = adapter == null ? 0 : adapter.getMaximumLength();
        // Room for maxLength digit widths, at least two, plus sidePadding on each side: a maximum
        // length of 4 with a 10 px "0" and 24 px padding gives 40 + 48 = 88 px before the view's
        // own padding.
        int width = (int) (Math.max(maxLength, 2) * textPaint.measureText("0")) + sidePadding * 2
                + getPaddingLeft() + getPaddingRight();
        int height = getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        // resolveSize lets an exact or smaller spec from the parent override these sizes.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int itemHeight = getItemHeight();
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Puts the visual middle of the glyphs on the row centre: ascent is negative, so ascent
        // -40 and descent 10 give a shift of 15 px below the centre line.
        float baselineShift = -(fm.ascent + fm.descent) / 2;

        // With five rows half is 3, one row past the visible two on each side, so a row sliding in
        // during a turn is already drawn.
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            String text = getItemText(currentItem + i);
            if (text == null) {
                continue;
            }
            // Rows follow the offset: with itemHeight 60 and offset 20 the row above the current
            // one is drawn 40 px above the centre.
            float itemCenterY = centerY + i * itemHeight + scrollingOffset;
            textPaint.setColor(i == 0 ? CURRENT_TEXT_COLOR : TEXT_COLOR);
            canvas.drawText(text, centerX, itemCenterY + baselineShift, textPaint);
        }
        // The two lines stay fixed around the middle row while the texts move past them.
        float top = centerY - itemHeight / 2f;
        float bottom = centerY + itemHeight / 2f;
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, bottom, getWidth(), bottom, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events are consumed even when the wheel can't turn, so views underneath never receive
        // them.
        if (!isEnabled() || getItemsCount() == 0) {
            return true;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                removeCallbacks(scrollStep);
                downY = event.getY();
                lastTouchedY = downY;
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                // Movement within the touch slop stays a possible tap; only beyond it does a turn
                // start and listeners hear of it.
                if (!isScrollingPerformed && Math.abs(y - downY) > touchSlop) {
                    startScrolling();
                }
                if (isScrollingPerformed) {
                    doScroll((int) (y - lastTouchedY));
                    lastTouchedY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isScrollingPerformed) {
                    // Velocity in px per second; positive means the finger moved down, matching
                    // doScroll's direction.
                    velocityTracker.computeCurrentVelocity(1000);
                    int velocity = (int) velocityTracker.getYVelocity();
                    if (Math.abs(velocity) > minFlingVelocity) {
                        isJustifying = false;
                        lastScrollY = 0;
                        // Starts at 0 with bounds so far off that only friction stops the fling;
                        // isJustifying is false, so when it stops scrollStep calls justify.
                        scroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                        postOnAnimation(scrollStep);
                    } else {
                        justify();
                    }
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    // A tap: the tapped row turns to the middle. Rows below the middle are later
                    // items, so the wheel turns up by that many rows.
                    int rows = Math.round((event.getY() - getHeight() / 2f) / getItemHeight());
                    // A tap on the middle row rounds to 0 and starts no turn.
                    if (rows != 0) {
                        startScrolling();
                        isJustifying = false;
                        lastScrollY = 0;
                        // Subtracting scrollingOffset lands exactly on the row: with itemHeight
                        // 60, offset 10 and a tap two rows below, the scroll is -120 - 10 = -130
                        // px, and when it ends justify finds offset 0 and finishes.
                        scroller.startScroll(0, 0, 0, -rows * getItemHeight() - scrollingOffset, SCROLL_DURATION);
                        postOnAnimation(scrollStep);
                    }
                }
                // The tracker is released on every up or cancel and obtained again on the next
                // event.
                velocityTracker.recycle();
                velocityTracker = null;
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Turns the wheel by delta px (positive is down, which brings earlier items to the middle);
     * whenever another item comes nearest to the middle it becomes the current item.
     */
    private void doScroll(int delta) {
        int itemHeight = getItemHeight();
        int count = getItemsCount();
        scrollingOffset += delta;
        // Rounds to the nearest row: itemHeight 60 and offset 95 give shift 2, so item 5 becomes 3
        // and the offset drops to 95 - 120 = -25, keeping it within half a row.
        int shift = Math.round((float) scrollingOffset / itemHeight);
        if (shift != 0) {
            int pos = currentItem - shift;
            if (isCyclic) {
                pos = wrap(pos, count);
            } else {
                pos = Math.max(0, Math.min(count - 1, pos));
                // At an end the clamp may move fewer rows than asked, so shift is recomputed and
                // the offset keeps the part that could not be turned.
                shift = currentItem - pos;
            }
            currentItem = pos;
            scrollingOffset -= shift * itemHeight;
        }
        if (!isCyclic) {
            // At either end the wheel turns at most half a row further.
            int limit = itemHeight / 2;
            // For example at item 0 with itemHeight 60 an offset of 80 is cut to 30; a single-item
            // wheel is held by the first branch when turned down and by the second when turned up.
            if (currentItem == 0 && scrollingOffset > limit) {
                scrollingOffset = limit;
            } else if (currentItem == count - 1 && scrollingOffset < -limit) {
                scrollingOffset = -limit;
            }
        }
        invalidate();
    }

    /**
     * Settles the wheel on the current item.
     */
    private void justify() {
        // Already on a row: the turn ends without animating.
        if (scrollingOffset == 0) {
            finishScrolling();
            return;
        }
        isJustifying = true;
        lastScrollY = 0;
        // Animates exactly the leftover offset back, so it ends at 0 with currentItem already
        // chosen by doScroll.
        scroller.startScroll(0, 0, 0, -scrollingOffset, SCROLL_DURATION);
        postOnAnimation(scrollStep);
    }

    private void startScrolling() {
        // The guard keeps listeners from hearing a second start while a turn is running.
        if (!isScrollingPerformed) {
            isScrollingPerformed = true;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        isJustifying = false;
        // Only a turn that announced its start announces its finish, so listeners never get a
        // finish without a start.
        if (isScrollingPerformed) {
            isScrollingPerformed = false;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingFinished(this);
            }
        }
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // A pending frame would otherwise keep running scrollStep on a detached view.
        removeCallbacks(scrollStep);
        super.onDetachedFromWindow();
    }
}
