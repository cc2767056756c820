package com.drarero.android.placeprops.ui.widgets;

import android.view.MotionEvent;

/**
 * EclairMotionEvent is only for Eclair-level calls. Uses actions associated
 * that take pointerId and pointerIndex
 */
public class EclairMotionEvent extends WrapMotionEvent {

	/**
	 * Protected, so instances come only from this package or subclasses.
	 */
	protected EclairMotionEvent(MotionEvent event) {
		super(event);
	}

	/**
	 * Indexes run from 0 to getPointerCount() - 1 and are passed unchanged to the wrapped event.
	 */
	@Override
	public float getX(int pointerIndex) {
		return mEvent.getX(pointerIndex);
	}

	@Override
	public float getY(int pointerIndex) {
		return mEvent.getY(pointerIndex);
	}

	@Override
	public int getPointerCount() {
		return mEvent.getPointerCount();
	}

	@Override
	public int getPointerId(int pointerIndex) {
		return mEvent.getPointerId(pointerIndex);
	}

}
