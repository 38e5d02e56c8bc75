/*
 * A user-center row with left and right icons and texts, inflated into this LinearLayout. XML
 * values for leftDescs, rightText and rightImage are applied only when attributes were stored.
 * Fields are protected so subclasses can reach the child views, and the public setters write
 * straight to them.
 */
package com.dradatro.runjy.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradatro.runjy.R;

/**
 * 用户中心条目
 * 
 */
public class UserCenterItem extends LinearLayout {
	protected TextView leftTextView;
	protected ImageView rightImageView;
	protected ImageView leftImageView;
	protected TextView  rightTextView;

	protected Context mContext;
	private AttributeSet attrs;
	public TextView getLeftTextView() {
		return leftTextView;
	}

	public ImageView getRightImageView() {
		return rightImageView;
	}
	public ImageView getLeftImageView() {
		return leftImageView;
	}
	public TextView  getRightTextView() {
		return rightTextView;
	}

	public UserCenterItem(Context context) {
		super(context);
		// mContext must be set before init, which inflates and reads attributes through it.
		this.mContext = context;
		init();
	}

	public UserCenterItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		init();
	}

	public UserCenterItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.attrs = attrs;
		this.mContext = context;
		init();
	}
	
	public void setLeftText(SpannableString spanText){
		leftTextView.setText(spanText);
	}
	
	public void setLeftText(String msg){
		leftTextView.setText(msg);
	}
	
	public void setRightText(String msg){
		// Null or empty text hides the right text with GONE, freeing its space; any other text
		// shows it again.
		if (msg != null && msg.length() != 0) {
			rightTextView.setVisibility(View.VISIBLE);
			rightTextView.setText(msg);
		}else{
			rightTextView.setVisibility(View.GONE);	
		}
	}
	
	public void setRightImageRes(int resID){
		// The resource is set as the view's background, not its image source, and the same holds
		// for the left icon.
		rightImageView.setBackgroundResource(resID);
	}
	
	public void setLeftImageRes(int resID){
		leftImageView.setBackgroundResource(resID);
	}

	private void init() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.view_usercenter_item, this);
		// attrs is null unless the two-argument constructor was used, and then nothing is read.
		TypedArray ta = mContext.obtainStyledAttributes(attrs,R.styleable.UserCenterItem);
		String leftDescs = ta.getString(R.styleable.UserCenterItem_leftDescs);
		String rightText = ta.getString(R.styleable.UserCenterItem_rightText);
		// 0 is the value used when the attribute is absent, and it means no right image is
		// applied.
		int resID = ta.getResourceId(R.styleable.UserCenterItem_rightImage, 0);
		leftTextView   = (TextView) view.findViewById(R.id.tv_leftText);
		rightImageView = (ImageView) view.findViewById(R.id.iv_rightIcon);
		leftImageView  = (ImageView) view.findViewById(R.id.iv_leftIcon);
		rightTextView  = (TextView) view.findViewById(R.id.tv_rightText);
		if (leftDescs != null && leftDescs.length() != 0) {
			setLeftText(leftDescs);
		}
		if (rightText != null && rightText.length() != 0) {
			setRightText(rightText);
		}
		if(resID != 0){
			setRightImageRes(resID);
		}
		// Applied for every constructor, whether or not attributes were read.
		setBackgroundResource(R.drawable.item_list_selector);
	}
	
}
