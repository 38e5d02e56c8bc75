/*
 * A LinearLayout that passes touches to its children until a clear downward drag appears, then
 * takes over the gesture. A move counts when it is below the down point by more than 20px and by
 * more than its horizontal distance. The event is then rewritten to ACTION_DOWN and handed to
 * DownListener, and the layout's onTouchEvent claims all remaining events.
 */
package com.dradatro.runjy.view.widget;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class HeaderRootView extends LinearLayout {
	private static final String TAG = "HeaderRootView";

	public HeaderRootView(Context context) {
		super(context);
	}

	public HeaderRootView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HeaderRootView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true keeps every event that reaches this layout, including the rest of a
		// gesture after interception.
		return true;
	}

	// DownPoint
	private PointF mDownPoint;
	/**
	 * Must be set before a qualifying downward move, since onInterceptTouchEvent calls it
	 * directly.
	 */
	private DownListener listener;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean isTouchList = false;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The down point is the origin for every later move comparison in the same gesture.
			mDownPoint = new PointF(ev.getX(), ev.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			// Example: a down at (100,100) and a move to (110,130) give a vertical distance of 30,
			// more than the horizontal 10 and more than 20, so the gesture is taken. A move to
			// (140,130) is not, since 30 is less than 40.
			PointF movePoint = new PointF(ev.getX(), ev.getY());
			// 只有向下且手指移动超过20px再回调
			if (movePoint.y > mDownPoint.y
					&& movePoint.y - mDownPoint.y > Math.abs(mDownPoint.x
							- movePoint.x)
					&& movePoint.y - mDownPoint.y > 20) {
				isTouchList = true;
				// The same event object is changed in place before the listener sees it, so the
				// listener receives the drag as the start of a new gesture.
				ev.setAction(MotionEvent.ACTION_DOWN);
				listener.onDown(ev);
			}
			break;
		}
		// Returning true makes the children's gesture end and sends later events to this layout's
		// onTouchEvent.
		return isTouchList;
	}

	public interface DownListener {
		public void onDown(MotionEvent ev);
	}

	public DownListener getListener() {
		return listener;
	}

	public void setListener(DownListener listener) {
		this.listener = listener;
	}
}
