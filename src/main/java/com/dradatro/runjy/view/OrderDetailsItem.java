/*
 * A row with a left and a right text, inflated into this LinearLayout and optionally filled from
 * the left_text and right_text XML attributes.
 */
package com.dradatro.runjy.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradatro.runjy.R;

/**
 * 订单详情条目
 * 
 */
public class OrderDetailsItem extends LinearLayout {
	private Context mContext;
	private TextView  tv_left_text;
	private TextView  tv_right_text;
	private AttributeSet attrs;
	public OrderDetailsItem(Context context) {
		super(context);
		// mContext must be set before init, which inflates and reads attributes through it.
		this.mContext = context;
		init();
	}

	public OrderDetailsItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		init();
	}

	public OrderDetailsItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only this constructor keeps attrs, so only views built through it take their texts from
		// XML.
		this.attrs = attrs;
		this.mContext = context;
		init();
	}

	private void init() {
		// Passing this as the root attaches the layout's views directly under this LinearLayout.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.view_order_detail_item, this);
		// A null attrs yields null for both texts.
		TypedArray ta = mContext.obtainStyledAttributes(attrs,R.styleable.OrderDetailItem);
		String leftDescs = ta.getString(R.styleable.OrderDetailItem_left_text);
		String rightText = ta.getString(R.styleable.OrderDetailItem_right_text);
		tv_left_text   = (TextView) view.findViewById(R.id.tv_left_text);
		tv_right_text  = (TextView) view.findViewById(R.id.tv_right_text);
		// Missing or empty attribute values leave the layout's own text in place.
		if (leftDescs != null && leftDescs.length() != 0) {
			setLeftText(leftDescs);
		}
		if (rightText != null && rightText.length() != 0) {
			setRightText(rightText);
		}
	}

	public TextView  getLeftTextView(){
		return tv_left_text;
	}
	
	public TextView getRightTextView(){
		return tv_right_text;
	}
	
	public void setLeftText(String msg){
		tv_left_text.setText(msg);
	}
	
	public void setRightText(String msg){
		tv_right_text.setText(msg);
	}
}
