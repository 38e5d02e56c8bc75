/*
 * Builds each tab of the indicator as a HomeTabView, filled from the subject at the same position
 * in the pager's adapter.
 */
package com.dradatro.runjy.view.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dradatro.runjy.adapter.main.SubjectViewPagerAdapter;
import com.dradatro.runjy.view.widget.viewpagerindicator.TabPageIndicator;

/**
 * Tab row of the home subjects: one HomeTabView per subject of the pager's
 * SubjectViewPagerAdapter.
 */
public class HomeTabPageIndicator extends TabPageIndicator {

    public HomeTabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View createTabView(int index, int count, CharSequence title) {
        HomeTabView tabView = new HomeTabView(getContext());
        // HomeTabView.setData reads mIndex and mCount, so they are set first.
        tabView.mIndex = index;
        tabView.mCount = count;
        tabView.setTabPageIndicator(this);
        // The cast requires the pager's adapter to be a SubjectViewPagerAdapter; any other adapter
        // makes it throw ClassCastException.
        tabView.setData(((SubjectViewPagerAdapter) getAdapter()).getItem(index));
        return tabView;
    }
}
