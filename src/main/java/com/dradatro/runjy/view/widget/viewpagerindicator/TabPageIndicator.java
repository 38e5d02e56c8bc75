/*
 * Rebuilds one tab view per adapter page inside mTabLayout and keeps mSelectedTabIndex in step
 * with the pager. A tab click moves the pager, and the pager's onPageSelected calls selectTab.
 * selectTab marks the tab and posts mTabSelector to centre it. The pager callbacks are passed on
 * to the listener given to setOnPageChangeListener. onMeasure sets mMaxTabWidth before the tabs
 * are measured and re-centres the selected tab when the width changes.
 */
package com.dradatro.runjy.view.widget.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * Row of tabs, one per page of the ViewPager, titled with the adapter's page titles. Tapping a tab
 * shows its page; the tab of the current page is selected and scrolled into the middle.
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {

    /** Widest a tab may be, set while measuring; 0 or less means no limit. Read by the tabs. */
    public int mMaxTabWidth;

    private final LinearLayout mTabLayout;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    /**
     * Index of the selected tab, kept across rebuilds and lowered when a new adapter has fewer
     * pages.
     */
    private int mSelectedTabIndex;
    /**
     * The queued centring scroll, or null when none is queued.
     */
    private Runnable mTabSelector;

    private final OnClickListener mTabClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // A tab's position in the row is its page; a view that is not a tab gives -1 and is
            // ignored.
            int index = mTabLayout.indexOfChild(view);
            if (mViewPager != null && index >= 0) {
                mViewPager.setCurrentItem(index);
            }
        }
    };

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mTabLayout = new LinearLayout(context);
        addView(mTabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final boolean lockedExpanded = widthMode == MeasureSpec.EXACTLY;
        // Only an exact width stretches the tab row to fill the view, so that the weighted tabs
        // share that width.
        setFillViewport(lockedExpanded);

        // With more than two tabs each may take 40 % of the width, with two half of it each.
        final int childCount = mTabLayout.getChildCount();
        if (childCount > 1 && (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST)) {
            if (childCount > 2) {
                // A width of 1000 px allows each of 5 tabs at most 400 px, and each of 2 tabs at
                // most 500 px.
                mMaxTabWidth = (int) (MeasureSpec.getSize(widthMeasureSpec) * 0.4f);
            } else {
                mMaxTabWidth = MeasureSpec.getSize(widthMeasureSpec) / 2;
            }
        } else {
            // With an unspecified width or a single tab there is no limit.
            mMaxTabWidth = -1;
        }

        // Read before super.onMeasure so that a change in width can be seen.
        final int oldWidth = getMeasuredWidth();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int newWidth = getMeasuredWidth();

        if (lockedExpanded && oldWidth != newWidth) {
            // Recenters the selected tab for the new width.
            selectTab(mSelectedTabIndex);
        }
    }

    private void animateToTab(final int position) {
        final View tabView = mTabLayout.getChildAt(position);
        if (tabView == null) {
            return;
        }
        if (mTabSelector != null) {
            // Only the latest selection scrolls; a scroll queued earlier is dropped.
            removeCallbacks(mTabSelector);
        }
        mTabSelector = new Runnable() {
            public void run() {
                // Scrolls so the tab's centre meets the view's centre: a 200 px tab at left 600 in
                // a 1000 px view gives 200.
                final int scrollPos = tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2;
                smoothScrollTo(scrollPos, 0);
                mTabSelector = null;
            }
        };
        // Posted so it runs after layout, when the tab's left and width are current.
        post(mTabSelector);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mTabSelector != null) {
            // A queued scroll is dropped so that it does not run after this view is detached.
            removeCallbacks(mTabSelector);
        }
    }

    /**
     * Makes the tab for page index; subclasses give their own tab view.
     */
    protected View createTabView(int index, int count, CharSequence title) {
        TabPageView tabView = new TabPageView(getContext());
        // The tab gets its page index, this indicator and its title.
        tabView.mIndex = index;
        tabView.setTabPageIndicator(this);
        tabView.setData(title);
        return tabView;
    }

    protected PagerAdapter getAdapter() {
        return mViewPager == null ? null : mViewPager.getAdapter();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        selectTab(position);
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Called again with the same pager after it got a new adapter, so the tabs are always
        // rebuilt; removing first keeps this indicator listening only once.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = view;
        view.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void notifyDataSetChanged() {
        mTabLayout.removeAllViews();
        PagerAdapter adapter = getAdapter();
        final int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            // A missing title becomes an empty one.
            CharSequence title = adapter.getPageTitle(i);
            View tabView = createTabView(i, count, title == null ? "" : title);
            tabView.setFocusable(true);
            tabView.setOnClickListener(mTabClickListener);
            // Width 0 with weight 1 gives every tab an equal share of the row's width.
            mTabLayout.addView(tabView, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        if (mSelectedTabIndex >= count) {
            // With tab 4 of 5 selected, a new adapter with 3 pages moves the selection to tab 2;
            // with no pages it becomes -1 and nothing is selected.
            mSelectedTabIndex = count - 1;
        }
        if (count > 0) {
            setCurrentItem(mSelectedTabIndex);
        }
        requestLayout();
    }

    @Override
    public void setCurrentItem(int item) {
        if (mViewPager != null) {
            mViewPager.setCurrentItem(item);
        }
        // Selects here as well, so the tabs match even without a pager, or when the pager reports
        // no change.
        selectTab(item);
    }

    private void selectTab(int item) {
        mSelectedTabIndex = item;
        final int tabCount = mTabLayout.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            final View child = mTabLayout.getChildAt(i);
            final boolean isSelected = (i == item);
            child.setSelected(isSelected);
            // Only the selected tab is scrolled to; an item out of range selects no tab and causes
            // no scroll.
            if (isSelected) {
                animateToTab(item);
            }
        }
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }
}
