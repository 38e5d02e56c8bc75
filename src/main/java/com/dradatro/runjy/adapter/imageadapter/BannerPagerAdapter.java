/*
 * Feeds banner pages to a pager, reusing a BannerView per page and binding it to the banner at the
 * real position. With infinite loop on, the count is Integer.MAX_VALUE and getPosition folds each
 * page index back into the list by modulo, while the indicator icon count stays the true list
 * size.
 */
package com.dradatro.runjy.adapter.imageadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dradatro.runjy.R;
import com.dradatro.runjy.model.contact.Banner;
import com.dradatro.runjy.view.banner.BannerView;
import com.dradatro.runjy.view.widget.viewpagerindicator.IconPagerAdapter;

import java.util.List;

public class BannerPagerAdapter extends RecyclingPagerAdapter implements IconPagerAdapter {

	private Context context;
	private List<Banner> banners;
	private boolean isInfiniteLoop;

	public BannerPagerAdapter(Context context, List<Banner> banners) {
		this.context = context;
		this.banners = banners;
		isInfiniteLoop = false;
	}

	@Override
	public int getCount() {
		// Infinite loop
		return isInfiniteLoop ? Integer.MAX_VALUE : (banners == null ? 0 : banners.size());
	}

	/**
	 * get really position
	 */
	private int getPosition(int position) {
		// For 3 banners, page 7 maps to 7 % 3 = 1; a null or empty list uses divisor 1 so the
		// modulo never divides by zero.
		return isInfiniteLoop ? position % (banners == null || banners.size() == 0 ? 1 : banners.size()) : position;
	}

	@Override
	public View getView(int position, View view, ViewGroup container) {
		BannerView bannerView = null;
		if (view == null) {
			bannerView = (BannerView) android.view.View.inflate(context, R.layout.view_banner_bannerview, null);
		} else {
			bannerView = (BannerView) view;
		}
		final Banner banner = banners.get(getPosition(position));
		bannerView.setData(banner, context);
		return bannerView;
	}

	public boolean isInfiniteLoop() {
		return isInfiniteLoop;
	}

	/**
	 * Returns this so the call can be chained after the constructor.
	 */
	public BannerPagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}

	@Override
	public int getIconResId(int index) {
		return R.drawable.home_icon_indicator_selector;
	}

	@Override
	public int getIconCount() {
		return banners == null ? 0 : banners.size();
	}

}
