/*
 * Holds the activity content as its only child after attachToActivity and slides it with
 * setTranslationX. onInterceptTouchEvent records the down point and takes over a gesture once
 * isSlideStart accepts a move. onTouchEvent then follows the finger; on release it starts the
 * Scroller, and mScrollStep steps it once per animation frame until the page reaches 0 or the full
 * width. downX, downY, isSliding and isFinish are shared by these steps, so the down point must be
 * recorded before any move is judged. dispatchDraw adds a shadow at the page's moving left edge.
 */
package com.dradatro.runjy.view.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.dradatro.runjy.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Swipe-back: attachToActivity moves the activity's whole window content into this layout, and a
 * mainly horizontal drag to the right then slides the page along with the finger. Released past
 * half the width, the page slides out and the activity finishes; otherwise it slides back.
 * A drag is left alone when it starts on an ignored view (setIgnoreView) or on a view that can
 * itself scroll back to the left, such as a ViewPager past its first page.
 */
public class SwipeBackLayout extends FrameLayout {

    private static final int SHADOW_WIDTH_DP = 10;
    private static final int SCROLL_DURATION = 300;

    private Activity mActivity;
    private View mContentView;
    /**
     * How far a finger must move, in pixels for this screen, before a move counts as a drag.
     */
    private final int mTouchSlop;
    private final Scroller mScroller;
    private final GradientDrawable mShadowDrawable;
    private final int mShadowWidth;
    private final List<View> mIgnoreViews = new ArrayList<View>();

    /**
     * Raw screen coordinates of the last down, used for the drag distance and for the hit tests on
     * ignored and scrollable views.
     */
    private float downX;
    private float downY;
    private boolean isSliding;
    /**
     * Set on release to whether the page is going out, and read when the scroll ends to decide
     * whether to finish.
     */
    private boolean isFinish;

    private final Runnable mScrollStep = new Runnable() {
        @Override
        public void run() {
            // computeScrollOffset must come first, because it moves getCurrX on to this frame's
            // position.
            mScroller.computeScrollOffset();
            setContentOffset(mScroller.getCurrX());
            if (!mScroller.isFinished()) {
                // Reposts itself each frame until the Scroller reports finished; only then may the
                // activity finish, so the page is fully out before it closes.
                postOnAnimation(this);
            } else if (isFinish) {
                mActivity.finish();
            }
        }
    };

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mScroller = new Scroller(context);
        // The shadow gradient runs from fully transparent on the left to a translucent black at
        // the page edge.
        mShadowDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{0x00000000, 0x33000000});
        mShadowWidth = DisplayUtils.dpToPx(context, SHADOW_WIDTH_DP);
        setWillNotDraw(false);
    }

    /**
     * Puts the activity's window content into this layout and this layout into the window. The
     * content gets the window background, so it slides as one opaque page.
     */
    public void attachToActivity(Activity activity) {
        mActivity = activity;
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        // This is 0 when the theme gives no resource, and a background resource of 0 leaves the
        // content without a background.
        int background = a.getResourceId(0, 0);
        a.recycle();

        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Child 0 of the decor view is the window's content root, so the decor must already have
        // it; a missing child fails at setBackgroundResource.
        View decorChild = decor.getChildAt(0);
        decorChild.setBackgroundResource(background);
        // A view can have only one parent, so the content is taken out of the decor before it is
        // added here; this layout then takes its place in the decor.
        decor.removeView(decorChild);
        addView(decorChild);
        mContentView = decorChild;
        decor.addView(this);
    }

    /**
     * Drags that start on view do not slide the page.
     */
    public void setIgnoreView(View view) {
        // Duplicates are skipped so that one removeIgnoreView call is enough to drop a view, since
        // List.remove drops only the first match.
        if (!mIgnoreViews.contains(view)) {
            mIgnoreViews.add(view);
        }
    }

    public void removeIgnoreView(View view) {
        mIgnoreViews.remove(view);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                // Each gesture starts unslid, and this layout does not take the down itself, so
                // children receive it as usual.
                isSliding = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (isSlideStart(ev)) {
                    // Returning true takes the rest of the gesture from the children, which get a
                    // cancel, and sends later events to onTouchEvent.
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mContentView == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when no child took the touch; onInterceptTouchEvent saw it first.
                break;
            case MotionEvent.ACTION_MOVE:
                if (isSliding || isSlideStart(event)) {
                    // A drag back past the start point pins the page at 0: with the down at 100, a
                    // finger at 350 gives 250 and a finger at 60 gives 0.
                    setContentOffset((int) Math.max(0, event.getRawX() - downX));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!isSliding) {
                    break;
                }
                isSliding = false;
                int offset = (int) mContentView.getTranslationX();
                // On a 1080 px wide layout, an offset of 600 finishes and scrolls 480 px further,
                // while an offset of 400 scrolls 400 px back.
                isFinish = offset > getWidth() / 2;
                // Out to the full width to finish, or back to 0.
                int target = isFinish ? getWidth() : 0;
                mScroller.startScroll(offset, 0, target - offset, 0, SCROLL_DURATION);
                postOnAnimation(mScrollStep);
                break;
            default:
                break;
        }
        // Always true, so this layout keeps getting the moves of a gesture that no child took.
        return true;
    }

    /**
     * A drag mainly to the right, past the touch slop, not begun on an ignored view or on a view
     * that can scroll back itself, starts the slide.
     */
    private boolean isSlideStart(MotionEvent ev) {
        float dx = ev.getRawX() - downX;
        float dy = Math.abs(ev.getRawY() - downY);
        // Also stores the answer in isSliding, so onTouchEvent stops re-checking once it is true.
        // Only a rightward move can pass, because a leftward dx is negative: with a slop of 16, 30
        // right and 10 down starts a slide, but 30 right and 40 down does not.
        isSliding = mContentView != null && dx > mTouchSlop && dx > dy
                && !isOnIgnoredView((int) downX, (int) downY)
                && !canScrollBack(mContentView, (int) downX, (int) downY);
        return isSliding;
    }

    private void setContentOffset(int offset) {
        mContentView.setTranslationX(offset);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The shadow is drawn after the children so it lies over the uncovered area, as a strip
        // mShadowWidth px wide just left of the page's current edge.
        super.dispatchDraw(canvas);
        if (mContentView != null && mContentView.getTranslationX() > 0) {
            int left = (int) (mContentView.getLeft() + mContentView.getTranslationX());
            mShadowDrawable.setBounds(left - mShadowWidth, mContentView.getTop(), left, mContentView.getBottom());
            mShadowDrawable.draw(canvas);
        }
    }

    private boolean isOnIgnoredView(int rawX, int rawY) {
        for (View view : mIgnoreViews) {
            // Hidden ignored views do not block a slide.
            if (view.isShown() && isUnder(view, rawX, rawY)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether a shown view under the point can scroll towards its left (start).
     */
    private boolean canScrollBack(View view, int rawX, int rawY) {
        // A view that is not under the down point is skipped together with its whole subtree.
        if (!view.isShown() || !isUnder(view, rawX, rawY)) {
            return false;
        }
        // Direction -1 asks whether the view can scroll towards its start.
        if (view.canScrollHorizontally(-1)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are tried from last to first, so the topmost comes first, and the search
            // stops at the first one that can scroll back.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                if (canScrollBack(group.getChildAt(i), rawX, rawY)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean isUnder(View view, int rawX, int rawY) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Both sides use screen coordinates, because downX and downY are raw; the right and bottom
        // edges count as outside.
        return rawX >= location[0] && rawX < location[0] + view.getWidth()
                && rawY >= location[1] && rawY < location[1] + view.getHeight();
    }
}
