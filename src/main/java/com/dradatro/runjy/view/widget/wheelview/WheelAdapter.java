package com.dradatro.runjy.view.widget.wheelview;

/**
 * Wheel adapter interface.
 */
public interface WheelAdapter {

	/**
	 * 获取第几项
	 */
	String getItem(int index);

	/**
	 * 得到项的总数
	 */
	int getItemsCount();

	/**
	 * 得到最大值的长度(例如024将是3、1)
	 */
	int getMaximumLength();
}
