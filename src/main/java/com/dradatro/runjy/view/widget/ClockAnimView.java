/*
 * Draws a clock whose hour and minute hands are the child views with ids clock_hour and
 * clock_minite, found once XML inflation finishes. startAnim spins both hands endlessly at a
 * constant speed: the minute hand turns once per second and the hour hand once per twelve seconds,
 * so it moves at one twelfth of the minute hand's rate. updateNeedlePosition instead sets both
 * angles directly from a fraction. Both methods need the view to have been inflated from a layout
 * that contains those ids.
 */
package com.dradatro.runjy.view.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.nineoldandroids.view.ViewHelper;
import com.dradatro.runjy.R;
import com.dradatro.runjy.util.MyLogger;

public class ClockAnimView extends FrameLayout {
	private final static String TAG = "ClockAnimView";
	/**
	 * 时针转动一周所需时长
	 */
	private static final long DURATION_HOUR = 12000;
	/**
	 * 分针转动一周所需时长
	 */
	private static final long DURATION_MINITE = 1000;

	private View mHour;
	private View mMinite;

	/**
	 * Holds the set from the latest startAnim call so that stopAnim can cancel it; each startAnim
	 * call builds a new set and overwrites this reference.
	 */
	private AnimatorSet mAnimatorSet;

	public ClockAnimView(Context context) {
		super(context);
	}

	public ClockAnimView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ClockAnimView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		initViews();
	}

	private void initViews() {
		mHour = findViewById(R.id.clock_hour);
		mMinite = findViewById(R.id.clock_minite);
	}

	public void startAnim() {
		MyLogger.i(TAG, "startAnim");
		// circleAnim first resets the view's rotation to 0, so both hands start each spin from
		// twelve o'clock whatever angle updateNeedlePosition left them at.
		ObjectAnimator hourAnim = circleAnim(mHour, DURATION_HOUR);
		ObjectAnimator miniteAnim = circleAnim(mMinite, DURATION_MINITE);
		mAnimatorSet = new AnimatorSet();
		mAnimatorSet.playTogether(hourAnim, miniteAnim);
		mAnimatorSet.start();
	}

	public void stopAnim() {
		MyLogger.i(TAG, "stopAnim");
		// Calling this before any startAnim does nothing because no set exists yet; cancelling
		// leaves the hands at whatever angle they had reached.
		if (mAnimatorSet != null)
			mAnimatorSet.cancel();
	}

	private ObjectAnimator circleAnim(View view, long duration) {
		ViewHelper.setRotation(view, 0);
		ObjectAnimator moveCirclePercent = ObjectAnimator.ofFloat(view,
				"rotation", 0, 360);
		moveCirclePercent.setDuration(duration);
		moveCirclePercent.setInterpolator(new LinearInterpolator());
		moveCirclePercent.setRepeatCount(ValueAnimator.INFINITE);
		moveCirclePercent.setRepeatMode(ValueAnimator.RESTART);
		return moveCirclePercent;
	}

	/**
	 * 更新分针和时针位置
	 * 
	 * @param offset
	 *            滑动偏移值
	 */
	public void updateNeedlePosition(float offset) {
		// The hour angle keeps the 1:12 ratio of the running animation. For example, offset 0.5
		// gives 180 degrees for the minute hand and 15 for the hour hand, and a negative offset
		// turns both hands the other way.
		ViewHelper.setRotation(mMinite, 360 * offset);
		ViewHelper.setRotation(mHour, 360 * offset / 12);
	}
}
