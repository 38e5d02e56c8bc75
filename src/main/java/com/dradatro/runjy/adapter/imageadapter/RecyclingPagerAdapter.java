/*
 * Creating a page takes the most recently scrapped view, passes it to getView and adds the result
 * to the container. destroyItem removes the page and pushes it back onto the same list. Because
 * the page object is the view itself, isViewFromObject is a plain identity check.
 */
package com.dradatro.runjy.adapter.imageadapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 可复用页面的 PagerAdapter：子类像 ListView 的适配器一样实现 getView，
 * 被移出的页面放进回收列表，下次建页时作为 convertView 交给 getView。
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

	/** 已移出 ViewPager、等待复用的页面 */
	private final List<View> scrapViews = new ArrayList<View>();

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Scrapped views are taken from the end of the list, so the last page destroyed is the
		// first reused. getView must therefore accept any earlier page's view as convertView.
		View convertView = scrapViews.isEmpty() ? null : scrapViews.remove(scrapViews.size() - 1);
		View view = getView(position, convertView, container);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);
		scrapViews.add(view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * 返回 position 页的视图。convertView 是一个可复用的旧页面，没有时为 null。
	 */
	public abstract View getView(int position, View convertView, ViewGroup container);
}
