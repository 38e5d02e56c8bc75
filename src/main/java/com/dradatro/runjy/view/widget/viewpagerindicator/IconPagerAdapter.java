/*
 * Supplies an icon resource id per index, plus how many icons exist.
 */
package com.dradatro.runjy.view.widget.viewpagerindicator;

public interface IconPagerAdapter {
	int getIconResId(int index);

	int getIconCount();
}
