/*
 * Extends the support DrawerLayout so that a horizontal swipe starting below a top band opens or
 * closes the drawer child. onFinishInflate reads two pixel thresholds from resources and takes the
 * second child as the drawer. onInterceptTouchEvent records the down point, then on each move
 * decides whether to open or close the drawer and notifies the optional listener. The mDontTouch
 * flag links the two touch methods: after a swipe has acted, later events reaching onTouchEvent
 * are consumed until ACTION_UP clears the flag. While the drawer is open and no swipe has acted,
 * onTouchEvent consumes every touch, and a release closes the drawer.
 */
package com.dradatro.runjy.view.shared;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.dradatro.runjy.R;

public class CustomDrawerLayout extends DrawerLayout {
    private static final String TAG = "CustomDrawerLayout";
    /**
     * Minimum travel in pixels, rightward to open or leftward to close, before a swipe acts.
     */
    private int mSlidingWidth;
    /**
     * A swipe acts only if its down point's y is greater than this pixel value, so gestures
     * starting in the top band are left to DrawerLayout.
     */
    private int mCantSlidingHeight;
    private int mScreenHeight;
    /**
     * Origin of the current gesture, replaced on every ACTION_DOWN and used for the move deltas.
     */
    private PointF mDownPoint;
    private View mDrawerView;
    private boolean mDontTouch;


    private MenuOpenStatusListener openStatusListener;

    public void setMenuOpenStatusListener(
            MenuOpenStatusListener openStatusListener) {
        this.openStatusListener = openStatusListener;
    }

    public interface MenuOpenStatusListener {
        void onMenuOpened();

        void onMenuClosed();
    }

    public CustomDrawerLayout(Context context) {
        super(context);
        init();
    }

    public CustomDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // The screen height is read from the default display once, at construction.
        WindowManager windowManager = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        mScreenHeight = windowManager.getDefaultDisplay().getHeight();
    }

    @Override
    protected void onFinishInflate() {
        // Both thresholds are pixel sizes taken from dimension resources once the children exist.
        mSlidingWidth = getResources().getDimensionPixelSize(
                R.dimen.sliding_width_to_open_menu);
        mCantSlidingHeight = getResources().getDimensionPixelSize(
                R.dimen.searchbar_margin_top);
        // The menu is the child after the content, as DrawerLayout expects its drawer views.
        mDrawerView = getChildAt(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float downMoveX, downMoveY;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownPoint = new PointF(ev.getX(), ev.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDownPoint.y > mCantSlidingHeight) {
                    downMoveX = ev.getX() - mDownPoint.x;
                    downMoveY = ev.getY() - mDownPoint.y;
                    // The rightward distance must exceed both the vertical distance, up or down,
                    // and mSlidingWidth. For example, with a width of 50 px, dx 60 and dy 20 (or
                    // -20) opens the drawer, but dx 40 does not.
                    if (downMoveX > Math.abs(downMoveY) && downMoveX > mSlidingWidth) {
                        openDrawer(mDrawerView);
                        mDontTouch = true;
                        if (openStatusListener != null) {
                            openStatusListener.onMenuOpened();
                        }
                        // Returning true intercepts the gesture, so its later events go to this
                        // view's onTouchEvent and not to the children.
                        return true;
                    } else if (isDrawerOpen(mDrawerView) && downMoveX < 0) {
                        downMoveX = -downMoveX;
                        if (downMoveX > Math.abs(downMoveY) && downMoveX > mSlidingWidth) {
                            closeDrawer(mDrawerView);
                            mDontTouch = true;
                            if (openStatusListener != null) {
                                openStatusListener.onMenuClosed();
                            }
                            return true;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
            default:
                break;
        }
        // Downs, ups and moves that pass neither test fall through to DrawerLayout's own
        // interception.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (!mDontTouch && isDrawerOpen(mDrawerView)) {
            if (action == MotionEvent.ACTION_UP) {
                closeDrawer(mDrawerView);
            }
            return true;
        } else {
            // ACTION_UP ends the gesture, so the flag is cleared before the return below, and the
            // release itself goes to super.
            if (action == MotionEvent.ACTION_UP) {
                mDontTouch = false;
            }
            return mDontTouch ? true : super.onTouchEvent(ev);
        }
    }

    /**
     * Reports whether the drawer child picked in onFinishInflate is open.
     */
    public boolean isMenuShowed() {
        return isDrawerOpen(mDrawerView);
    }
}
