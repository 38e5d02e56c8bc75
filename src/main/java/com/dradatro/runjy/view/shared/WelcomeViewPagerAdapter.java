/*
 * Adapter over a list of prepared pages that returns the same selector drawable as the icon for
 * every position.
 */
package com.dradatro.runjy.view.shared;

import android.view.View;

import com.dradatro.runjy.R;

import java.util.List;

public class WelcomeViewPagerAdapter extends ViewPagerAdapter {

	public WelcomeViewPagerAdapter(List<View> viewList) {
		super(viewList);
	}

	@Override
	public int getIconResId(int position) {
		return R.drawable.runjy_user_comment_photo_selector;
	}
	
}
