/*
 * Contract for an indicator bound to a ViewPager that gets its page-change callbacks, selects
 * items, relays changes to another listener and refreshes on data changes.
 */
package com.dradatro.runjy.view.widget.viewpagerindicator;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
	public void setViewPager(ViewPager view);

	public void setViewPager(ViewPager view, int initialPosition);

	public void setCurrentItem(int item);

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

	public void notifyDataSetChanged();
}
