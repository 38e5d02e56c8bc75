/*
 * Serves each page as the prebuilt view itself. instantiateItem adds the list's view to the pager
 * and returns that view as the page key, destroyItem removes it again, and isViewFromObject
 * matches them by identity.
 */
package com.dradatro.runjy.view.shared;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.dradatro.runjy.view.widget.viewpagerindicator.IconPagerAdapter;

import java.util.List;

/**
 * Pager over a fixed list of prebuilt page views; page i is viewList.get(i). Subclasses give the
 * indicator icon of each page.
 */
public abstract class ViewPagerAdapter extends PagerAdapter implements IconPagerAdapter {

	private List<View> viewList;

	public ViewPagerAdapter(List<View> viewList) {
		this.viewList = viewList;
	}

	@Override
	public int getCount() {
		// A null list counts as no pages.
		return viewList == null ? 0 : viewList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = viewList.get(position);
		// A page view must have no parent when it is added here; addView throws if it still has
		// one.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getIconCount() {
		return getCount();
	}
}
