/*
 * A top bar that inflates view_top_bar into itself and hands out its three MyImageButton slots and
 * the RelativeLayout that holds them through getters. Screens then set up the buttons themselves.
 * Both constructors run the same initView, so the views are looked up before any getter can be
 * called.
 */
package com.dradatro.runjy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dradatro.runjy.R;

public class BaseTopBar extends LinearLayout {
	protected Context mContext;
	protected MyImageButton ib_top_left;
	protected MyImageButton ib_top_center;
	protected MyImageButton ib_top_right;
	protected RelativeLayout relativeLayout;

	public BaseTopBar(Context context) {
		super(context);
		initView(context);
	}

	public BaseTopBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		mContext = context;
		// Because this view is passed as root, inflate attaches the layout and returns the bar
		// itself, so the findViewById calls below search its new children.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.view_top_bar, this);
		relativeLayout = (RelativeLayout) view
				.findViewById(R.id.relativeLayout);

		ib_top_left = (MyImageButton) view.findViewById(R.id.ib_top_left);
		ib_top_center = (MyImageButton) view.findViewById(R.id.ib_top_center);
		ib_top_right = (MyImageButton) view.findViewById(R.id.ib_top_right);

	}

	/**
	 * 获取内容载体
	 */
	public View getContentLayout() {
		return relativeLayout;
	}

	public MyImageButton getTopLeft() {
		return ib_top_left;
	}

	public MyImageButton getTopCenter() {
		return ib_top_center;
	}

	public MyImageButton getTopRight() {
		return ib_top_right;
	}
}
