/*
 * A horizontal row of dots inflated from the pointLayout attribute, pointCount times, each dimmed
 * and shrunk. While the row is visible the dots pulse in a staggered wave. Every
 * setVisibility(VISIBLE) call builds a new AnimatorSet, which restarts itself when it ends until
 * mStop is set by hiding or detaching. Hiding does not cancel a set; the current pass finishes and
 * is not repeated.
 */
package com.dradatro.runjy.view.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dradatro.runjy.R;

import java.util.ArrayList;
import java.util.List;

public class PointLoading extends LinearLayout {
	/**
	 * 默认透明度
	 */
	public static final float ALPHA = 0.5f;
	/**
	 * 默认图片缩放比例
	 */
	public static final float SCALE = 0.7f;

	/**
	 * 点与点动画启动的间隔时长(minisecond)
	 */
	private static final int START_DELAY = 100;
	/**
	 * Read by the set's end listener to decide whether to loop again; cleared by a VISIBLE
	 * setVisibility and set by any other visibility or by detaching.
	 */
	private boolean mStop;

	private int mPointLayout;
	private int mPointCount;

	public PointLoading(Context context) {
		super(context);
		init(context, null);
	}

	public PointLoading(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public PointLoading(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(HORIZONTAL);
		if (attrs != null) {
			TypedArray mTa = context.obtainStyledAttributes(attrs,
					R.styleable.PointLoading);
			// Without attributes, or with a count of 0, no dots are added.
			this.mPointCount = mTa.getInteger(R.styleable.PointLoading_pointCount, 0);
			this.mPointLayout = mTa.getResourceId(R.styleable.PointLoading_pointLayout, 0);
			mTa.recycle();
		}
		// 加入点
		for (int i = 0; i < mPointCount; i++) {
			// Each dot is a separate inflation of the same layout, so every dot animates on its
			// own.
			View point = View.inflate(context, mPointLayout, null);
			// These starting values equal the pulse's end values, so the first pass begins without
			// a jump.
			point.setAlpha(ALPHA);
			point.setScaleX(SCALE);
			point.setScaleY(SCALE);
			addView(point);
		}
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// Each VISIBLE call builds and starts another set.
		if (visibility == View.VISIBLE) {
			mStop = false;
			startLoadingAnim();
		} else {
			// The running pass is not cancelled; it finishes and the end listener does not restart
			// it.
			mStop = true;
		}
	}

	/**
	 * 开始点点动画
	 */
	private void startLoadingAnim() {
		final AnimatorSet set = new AnimatorSet();
		final List<Animator> animaList = new ArrayList<Animator>();
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			Animator anim = getPointAnim(v);
			// With three dots the delays are 0, 100 and 200 ms, and each pulse lasts 500 ms, so
			// one pass of the wave ends after 700 ms before the set restarts.
			anim.setStartDelay(i * START_DELAY);
			animaList.add(anim);
		}
		set.playTogether(animaList);
		set.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if (!mStop) {
					// Restarting the whole set from its own end listener makes the loop, which
					// ends only once mStop is true.
					set.start();
				}
			}
		});
		set.start();
	}

	/**
	 * 点的动画
	 * 
	 * @param view
	 * @return 动画
	 */
	private Animator getPointAnim(View view) {
		// Each value goes from its resting value up to full and back, so every dot ends a pass
		// exactly where it began.
		PropertyValuesHolder sx = PropertyValuesHolder.ofFloat("scaleX", SCALE,
				1f, SCALE);
		PropertyValuesHolder sy = PropertyValuesHolder.ofFloat("scaleY", SCALE,
				1f, SCALE);
		PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha",
				ALPHA, 1f, ALPHA);
		ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(view, sx,
				sy, alpha);
		anim.setDuration(500);
		return anim;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Detaching stops the looping after the current pass.
		mStop = true;
	}

}
