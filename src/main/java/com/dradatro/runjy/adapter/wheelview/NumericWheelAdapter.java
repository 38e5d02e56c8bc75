/*
 * Turns an index into the text of one integer in an inclusive range, so the wheel needs no stored
 * list of items.
 */
package com.dradatro.runjy.adapter.wheelview;

import android.app.Activity;

import com.dradatro.runjy.view.widget.wheelview.WheelAdapter;

/**
 * 数字滚轮的适配器：第 index 项是 minValue + index，直到 maxValue（含）。
 */
public class NumericWheelAdapter implements WheelAdapter {

	private int minValue;
	private int maxValue;

	/**
	 * 项都是数字文字，用不到 activity
	 */
	public NumericWheelAdapter(Activity activity, int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	@Override
	public String getItem(int index) {
		return Integer.toString(minValue + index);
	}

	@Override
	public int getItemsCount() {
		// Both ends count, so minValue 1 and maxValue 12 give 12 items.
		return maxValue - minValue + 1;
	}

	@Override
	public int getMaximumLength() {
		// The width comes from the digits of maxValue alone, e.g. 2 when maxValue is 12.
		return Integer.toString(maxValue).length();
	}
}
