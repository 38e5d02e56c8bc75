/*
 * Turns a ListView into a pull-to-zoom list under a sticky header. An invisible Space is added as
 * the list's first header item, and each list scroll is passed to the header animator as a scroll
 * distance. When the header is fully visible and the finger drags down more than 20 pixels, the
 * placeholder grows to the maximum header height and the list shifts up by the same amount.
 * Further dragging then scales a chosen view and stretches its ancestors up to the header. On
 * release, a full-length drag with a refresh listener set runs the data refresh in the background
 * before animating back; any other drag animates back at once.
 */
package com.dradatro.runjy.view.widget.stikkyheader;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Space;

import com.dradatro.runjy.util.MyLogger;
import com.dradatro.runjy.view.widget.HeaderRootView;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens to touches on both the list and the header, and takes down events from a HeaderRootView
 * header so that a drag starting on the header is tracked as well.
 */
public class StikkyHeaderListView extends StikkyHeader implements View.OnTouchListener, HeaderRootView.DownListener{
    private static final String TAG = "StikkyHeaderListView";

    private final ListView mListView;

    /**
     * Negative amount the placeholder grew by; its negation is the largest drag translation.
     * Example: max header 600 and placeholder 200 give -400.
     */
    private int mTranslationYOffset;
    private AbsListView.OnScrollListener mDelegateOnScrollListener;
    private View mScaleView;
    /**
     * Ancestors of the scale view up to the header, index-aligned with the heights in the next
     * list.
     */
    private List<View> mScaleParents;
    private List<Integer> mScaleParentOriginalHeights;
    private Interpolator mInterpolator;
    /**
     * Header height plus the extra offset, set in setHeightHeader; while it is zero the
     * placeholder is not enlarged on drag.
     */
    private int mMaxHeightHeader;
    private int mMaxHeightHeaderOffset;
    /**
     * Set once every ancestor reports a nonzero measured height; until then onTouch returns false
     * and the list handles touches normally.
     */
    private boolean mFinishUpdateScaleParents;
    private boolean mCanMove;
    private float mDownY;
    private boolean mMoving;
    private boolean mFakeHasChanged;
    private float mLastTranslationY;
    private int mFakeOriginalHeight;
    /**
     * True from release until the reset animation ends, so every event in between is consumed and
     * ignored.
     */
    private boolean mDontTouch;
    private boolean mIsTranslated;
    private boolean setedStartY = false;
    private float mStartMoveY;
    private ViewGroup.LayoutParams mFakelayoutParams = null;

    /**
     * The interpolator is created after init, so nothing reached from init may use it.
     */
    StikkyHeaderListView(Context context, ListView listView, View header, int minHeightHeader,
                         int maxHeightHeaderOffset, HeaderAnimator headerAnimator, AbsListView.OnScrollListener onScrollListener){
        mContext = context;
        mListView = listView;
        mHeader = header;
        mMinHeightHeader = minHeightHeader;
        mMaxHeightHeaderOffset = maxHeightHeaderOffset;
        mHeaderAnimator = headerAnimator;
        mDelegateOnScrollListener = onScrollListener;

        mListView.setOnTouchListener(this);
        mHeader.setOnTouchListener(this);
        if(mHeader instanceof HeaderRootView){
            ((HeaderRootView) mHeader).setListener(this);
        }
        init();

        mInterpolator = new DecelerateInterpolator();
    }

    private RefreshListener mRefreshListener;
    private RefreshData mRefreshData;

    public RefreshListener getRefreshListener() {
        return mRefreshListener;
    }

    public void setRefreshListener(RefreshListener refreshListener, RefreshData refreshData) {
        this.mRefreshListener = refreshListener;
        this.mRefreshData = refreshData;
    }

    @Override
    public void onDown(MotionEvent ev) {
        // Routes the header's down event through onTouch so mDownY and mCanMove are set for the
        // gesture.
        onTouch(mHeader, ev);
    }

    /**
     * onSliding receives a progress from 0 to 1 while dragging and during the animation back.
     */
    public interface RefreshListener {
        public abstract void onStartRefresh();
        public abstract void onSliding(float progress);
        public abstract void onFinishRefresh();
    }

    /**
     * refresh runs on the AsyncTask background thread, not the main thread.
     */
    public interface RefreshData {
        public abstract void refresh();
    }

    /**
     * Static, so it holds no reference to the list wrapper; onPostExecute runs the given animation
     * on the main thread after refresh returns.
     */
    public static class RefreshTask extends AsyncTask<Void, Void, Void> {
        private RefreshData mRefresh;
        private Runnable mRefreshAnim;

        public RefreshTask(RefreshData refresh) {
            this.mRefresh = refresh;
        }

        public void setRefreshAnim(Runnable refreshAnim) {
            mRefreshAnim = refreshAnim;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            mRefresh.refresh();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The runnable must be set before execute, as onTouch does.
            mRefreshAnim.run();
        }
    }

    public ListView getListView(){
        return mListView;
    }

    private void init() {
        // The placeholder is created first so it is already in the list when the inherited
        // measuring and animator setup run.
        createFakeHeader();
        measureHeaderHeight();
        setupAnimator();
        setStickyOnScrollListener();
    }

    protected void createFakeHeader() {
        // Starts at height 0; as the list's header view it always occupies adapter position 0.
        mFakeHeader = new Space(mContext);
        mFakeHeader.setVisibility(View.INVISIBLE);
        ListView.LayoutParams lp = new ListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        mFakeHeader.setLayoutParams(lp);
        mListView.addHeaderView(mFakeHeader);
    }

    private void setStickyOnScrollListener() {
        // Replaces whatever scroll listener the list had; the caller's listener is kept in
        // mDelegateOnScrollListener and called from this wrapper.
        StikkyHeaderListView.StickyOnScrollListener mStickyOnScrollListener = new StikkyHeaderListView.StickyOnScrollListener();
        mListView.setOnScrollListener(mStickyOnScrollListener);
    }

    @Override
    public boolean isTranslated() {
        return mIsTranslated;
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(!mFinishUpdateScaleParents) return false;
        if(mDontTouch) return true;

        boolean result = false;
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                // 标题栏完整可见时才允许下拉
                Rect rect = new Rect();
                // The header is fully visible when its visible rect is as tall as the header
                // itself, that is, not partly scrolled away.
                mHeader.getGlobalVisibleRect(rect);
                if(rect.height() == mHeader.getHeight())
                    mCanMove = true;
                else
                    mCanMove = false;
                mDownY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if(mCanMove) {
                    float y = event.getY();

                    // Once dragging has started in this gesture, moves are consumed so the list
                    // does not scroll as well.
                    if(setedStartY) result = true;

                    //如果向上滑动，有可能是想上滑，不滑动RefreshHeader
                    if(!mMoving && mDownY - y > 20) {
                        mCanMove = false;
                    }
                    // 移动限制
                    if(!mMoving && y - mDownY > 20)
                        mMoving = true;
                    // A finger moved back above the start point counts as zero drag, never
                    // negative.
                    if(mMoving && y <= mStartMoveY)
                        y = mStartMoveY;

                    if(mMoving) {
                        if(!setedStartY) {
                            mStartMoveY = y;
                            setedStartY = true;
                            mFakelayoutParams = mFakeHeader.getLayoutParams();
                            mFakeOriginalHeight = mFakelayoutParams.height;
                            boolean isValid = (mMaxHeightHeader != 0) && (mMaxHeightHeader > mFakeOriginalHeight);
                            if(isValid) {
                                mFakelayoutParams.height = mMaxHeightHeader;
                                // Grows the placeholder by the difference and scrolls the list up
                                // by the same amount. Example: original 200 and max 600 give
                                // height 600 and offset -400, so the placeholder top sits 400
                                // pixels above the list.
                                mTranslationYOffset = -(mMaxHeightHeader - mFakeOriginalHeight);
                                mFakeHeader.requestLayout();
                                mListView.setSelectionFromTop(0, mTranslationYOffset);
                                mFakeHasChanged = true;
                            }
                        }
                        // Drag distance from where moving began, damped and eased by caculateY.
                        float translationY = caculateY(y - mStartMoveY);
                        updateHeader(translationY);
                    }

                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Resets the per-gesture state so the next drag captures a new start point.
                setedStartY = false;
                mMoving = false;
                // 手指松开，标题栏复原
                if(mFakeHasChanged) {
                    result = true;
                    float y = event.getY();

                    // Released at or above the start point: restores everything at once without
                    // animating; break leaves the switch and skips the lines below it.
                    if(y <= mStartMoveY) {
                        resetScaleView();
                        break;
                    }

                    mLastTranslationY = caculateY(y - mStartMoveY);

                    // Refresh starts only when the drag reached the capped maximum,
                    // -mTranslationYOffset, and a refresh listener is set.
                    if(mLastTranslationY < -mTranslationYOffset || mRefreshListener == null) {
                        resetHeaderAnimation();
                    } else {
                        // The animation back then starts from the full offset.
                        mLastTranslationY = -mTranslationYOffset;
                        mRefreshListener.onStartRefresh();
                        RefreshTask refreshTask = new RefreshTask(mRefreshData);
                        refreshTask.setRefreshAnim(new Runnable() {
                            @Override
                            public void run() {
                                resetHeaderAnimation();
                            }
                        });
                        refreshTask.execute();
                    }
                    // Blocks touches until resetHeaderAnimation's end callback clears the flag.
                    mDontTouch = true;
                }

                mStartMoveY = 0;
                break;

        }
        return result;
    }

    /**
     * Divides the drag by 1.5, caps it at the full offset, then eases it with the decelerate curve
     * 1-(1-p)². Example: offset -400 and drag 300 give 200, p 0.5, eased 0.75, result 300.
     */
    private float caculateY(float y) {
        float translationY = y / 1.5f;
        if(translationY > -mTranslationYOffset)
            translationY = -mTranslationYOffset;

        float progress = translationY / -mTranslationYOffset;
        progress = mInterpolator.getInterpolation(progress);
        if(mRefreshListener != null) {
            mRefreshListener.onSliding(progress);
        }
        translationY = progress * -mTranslationYOffset;

        return translationY;
    }

    // 标题栏复原
    private void resetHeaderAnimation() {
        // Animates from the last translation to 0 over 300 ms, reapplying scale and list position
        // each frame and reporting the shrinking progress.
        ValueAnimator animator = ValueAnimator.ofFloat(mLastTranslationY, 0f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                updateHeader(value);

                if(mRefreshListener != null)
                    mRefreshListener.onSliding(value / -mTranslationYOffset);

            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // At the end it restores the placeholder and the list, lets touches through again
                // and reports that refresh finished.
                resetScaleView();
                mDontTouch = false;
                if(mRefreshListener != null)
                    mRefreshListener.onFinishRefresh();
            }
        });
        animator.setDuration(300);
        animator.start();
    }

    /**
     * Negative values are clamped to 0. Within range, the list top follows the offset plus the
     * translation. Example: original 200, max 600, offset -400, t 150 give 350 ≤ 600, so top -250;
     * past range it uses the full offset and top 0.
     */
    private void updateHeader(float translationY) {
        if(translationY < 0)
            translationY = 0;

        if(mFakeOriginalHeight + translationY <= mMaxHeightHeader)
            updateHeader(translationY, (int) (mTranslationYOffset + translationY));
        else
            updateHeader(-mTranslationYOffset, 0);
    }

    /**
     * Restores the placeholder's recorded height, scrolls to the first item, unscales the view and
     * puts the ancestors back to their recorded heights.
     */
    private void resetScaleView() {
        mMoving = false;
        mFakeHasChanged = false;

        mFakelayoutParams.height = mFakeOriginalHeight;
        mFakeHeader.setLayoutParams(mFakelayoutParams);
        mFakeHeader.requestLayout();
        mListView.setSelection(0);

        mScaleView.setScaleY(1f);
        mScaleView.setScaleX(1f);
        updateParentPostion(0);
        mListView.requestLayout();
    }

    /**
     * Update image scale
     *
     * @param translationY offset to adjust scale and position
     * @param y Top offset of the list's first item
     */
    private void updateHeader(float translationY, int y) {
        // Pivot at the top centre, so the view grows downward and evenly to both sides.
        mScaleView.setPivotY(0);
        mScaleView.setPivotX(mScaleView.getWidth() / 2.0f);

        // scale = (h+t)/h, so the scaled height grows by exactly t pixels. Example: h 300 and t
        // 150 give 1.5.
        float scale = (mScaleView.getMeasuredHeight() + translationY) / mScaleView.getMeasuredHeight();
        mScaleView.setScaleY(scale);
        mScaleView.setScaleX(scale);

        updateParentPostion(translationY);

        // Puts the placeholder top at y, keeping the list content below the stretched header.
        mListView.setSelectionFromTop(0, y);
    }

    private void updateParentPostion(float translationY) {
        // Each ancestor becomes its recorded height plus the translation. Nothing happens if the
        // lists are empty or differ in size.
        if(mScaleParents.size() > 0
                && mScaleParents.size() == mScaleParentOriginalHeights.size()) {
            for(int i = 0; i < mScaleParents.size(); i++) {
                View scaleParent = mScaleParents.get(i);
                int height = mScaleParentOriginalHeights.get(i);
                ViewGroup.LayoutParams params = scaleParent.getLayoutParams();
                params.height = (int) (height + translationY);
                scaleParent.setLayoutParams(params);
            }
            mHeader.requestLayout();
        } else
            return;
    }

    public void notifyTheAnimatorUpdate(int scrolledY) {
        mHeaderAnimator.onScroll(scrolledY);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
        this.mDelegateOnScrollListener = onScrollListener;
    }

    /**
     * Must be called before touches have any effect. On each layout it records the ancestor
     * heights; if any height is still zero it retries on the next layout, and once done it returns
     * early.
     */
    public void setScaleView(View scaleView) {
        this.mScaleView = scaleView;

        mScaleView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if(mFinishUpdateScaleParents)
                    return;

                mScaleParents = new ArrayList<>();
                mScaleParentOriginalHeights = new ArrayList<>();
                getParents(mScaleView, mScaleParents, mHeader);
                MyLogger.i(TAG, "parents = " + mScaleParents.size());
                for(View scaleParent : mScaleParents) {
                    int height = scaleParent.getMeasuredHeight();
                    if(height == 0) {
                        mFinishUpdateScaleParents = false;
                        return;
                    }
                    mScaleParentOriginalHeights.add(height);
                }

                mFinishUpdateScaleParents = true;
            }
        });
    }

    /**
     * Adds each parent in turn; it stops at a parent without its own parent, or at the first
     * ancestor whose id equals the limit's id, after which the limit view is appended too.
     */
    private void getParents(View view, List<View> list, View limit) {
        ViewParent parent = view.getParent();
        if(parent != null) {
            list.add((View) parent);
        } else
            return;

        if(parent.getParent() != null && ((View) parent).getId() != limit.getId()) {
            getParents((View) parent, list, limit);
        } else if(((View) parent).getId() == limit.getId()) {
            list.add(limit);
        } else
            return;
    }

    protected void finishRefresh() {
        // Animates back from mLastTranslationY, as the refresh task does after loading.
        resetHeaderAnimation();
    }

    @Override
    protected void setHeightHeader(int heightHeader) {
        super.setHeightHeader(heightHeader);
        // Recomputed whenever the header height is set, so the maximum tracks the current header.
        mMaxHeightHeader = mMaxHeightHeaderOffset + heightHeader;
    }

    private class StickyOnScrollListener implements AbsListView.OnScrollListener {

        private int mScrolledYList = 0;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (mDelegateOnScrollListener != null) { // delegate
                mDelegateOnScrollListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // While the placeholder is enlarged, scroll changes come from the zoom, so the header
            // animator is not notified.
            if(!mFakeHasChanged) {
                mIsTranslated = true;
                // Passes the negated scroll distance to the animator through
                // notifyTheAnimatorUpdate.
                mScrolledYList = - calculateScrollYList();
                notifyTheAnimatorUpdate(mScrolledYList);
            }

            if (mDelegateOnScrollListener != null) { // delegate
                mDelegateOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }

        /**
         * @return The pixels scrolledY in the ListView
         */
        private int calculateScrollYList() {
            int heightHeader = 0;

            View child = mListView.getChildAt(0);
            if (child != null) {
                int firstVisiblePosition = mListView.getFirstVisiblePosition();
                int top = child.getTop();
                if (firstVisiblePosition >= 1) {
                    heightHeader = mHeightHeader;
                }
                return -top + firstVisiblePosition * child.getHeight() + heightHeader;
            }
            // With no visible child, such as an empty list, the scroll counts as 0.
            return 0;
        }
    }
}
