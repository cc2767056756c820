/*
 * A ViewPager that ignores touch input while disabled. While enabled, it stops its parent from
 * intercepting a gesture once that gesture has scrolled. A GestureDetector fed from the touch
 * listener sets mIsScrolling on scroll and clears it on each down event. The listener then passes
 * that flag to the parent.
 */
package com.drarero.android.placeprops.ui.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class InterceptableViewPager extends ViewPager {
	
	private boolean mIsScrolling = false;
	private GestureDetector mDetector;

	public InterceptableViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDetector = new GestureDetector(context, new GesturesCallback());
		setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (isEnabled()) {
					mDetector.onTouchEvent(event);
					getParent().requestDisallowInterceptTouchEvent(mIsScrolling);
				}
				// Returning false lets the ViewPager's own onTouchEvent still handle the event.
				return false;
			}
			
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return isEnabled() ? super.onTouchEvent(ev) : false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return isEnabled()? super.onInterceptTouchEvent(ev) : false;
	}
	
	private class GesturesCallback extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			mIsScrolling = true;
			return true;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			// Each new gesture lets the parent intercept again until the gesture scrolls.
			mIsScrolling = false;
			return super.onDown(e);
		}
		
	}

}
