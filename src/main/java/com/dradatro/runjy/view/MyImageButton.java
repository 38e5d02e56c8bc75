/*
 * A clickable vertical layout with an image above one line of text, both centered, whose setters
 * pass straight to the two child views. Every constructor runs initImageButton first, and the
 * constructor that takes image and text IDs then fills both from resources.
 */
package com.dradatro.runjy.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradatro.runjy.R;

public class MyImageButton extends LinearLayout{

	private ImageView mButtonImage = null;
	private TextView mButtonText   = null;

	public MyImageButton(Context context) {
		super(context);
		initImageButton(context);
	}

	public MyImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initImageButton(context);
	}

	public MyImageButton(Context context, int imageID, int stringID)
	{
		super(context);
		initImageButton(context);
		setImageResource(imageID);
		setText(stringID);
	}
	/**
	 * 初始化图像按钮
	 */

	@SuppressLint("ResourceAsColor")
	private void initImageButton(Context context) {
		mButtonImage = new ImageView(context);
		mButtonText  = new TextView(context);

		mButtonImage.setPadding(0, 0, 0, 0);
		mButtonImage.setAdjustViewBounds(true);

		// setTextColor(int) takes a color resource ID and resolves it, not a packed color value.
		setTextColor(R.color.runjy_top_navigation_text);
		mButtonText.setGravity(Gravity.CENTER_HORIZONTAL);
		mButtonText.setPadding(0, 0, 0, 0);
		// 20 in TextView's default unit, scaled pixels; setTextSize can change it later.
		mButtonText.setTextSize(20);
		setClickable(true);
		setFocusable(true);
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER);
		// The image is added first so it sits above the text.
		addView(mButtonImage);
		addView(mButtonText);
	}

	/**
	 * 设置按钮上的图片
	 */
	public void setImageResource(int resID) {
		mButtonImage.setImageResource(resID);
	}

	public void setText(int resID) {
		mButtonText.setText(resID);
	}

	public void setText(CharSequence buttonText){
		mButtonText.setText(buttonText);
	}

	public void setTextSize(float size){
		mButtonText.setTextSize(size);
	}

	public void setTextColor(int color){
		mButtonText.setTextColor(getResources().getColor(color));
	}

	public void setTextColor(ColorStateList colors){
		mButtonText.setTextColor(colors);
	}

	public ImageView getButtonImage(){
		return mButtonImage;
	}

	public TextView  getButtonText(){
		return mButtonText;
	}


}
