package com.drarero.android.placeprops.ui.widgets;

import android.os.Build;
import android.view.MotionEvent;

/**
 * Wraps a MotionEvent for code that must also run before Eclair, which had no multitouch calls.
 * This base class reports a single pointer; EclairMotionEvent passes the pointer calls through.
 */
public class WrapMotionEvent {

	protected MotionEvent mEvent;

	protected WrapMotionEvent(MotionEvent event) {
		mEvent = event;
	}

	/**
	 * Returns an EclairMotionEvent on Eclair (API 5) and later, where the multitouch calls exist.
	 */
	public static WrapMotionEvent wrap(MotionEvent event) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
			return new EclairMotionEvent(event);
		}
		return new WrapMotionEvent(event);
	}

	public int getAction() {
		return mEvent.getAction();
	}

	public float getX() {
		return mEvent.getX();
	}

	public float getY() {
		return mEvent.getY();
	}

	/**
	 * Only pointer 0 exists here, so this is getX().
	 */
	public float getX(int pointerIndex) {
		return getX();
	}

	public float getY(int pointerIndex) {
		return getY();
	}

	public int getPointerCount() {
		return 1;
	}

	public int getPointerId(int pointerIndex) {
		return 0;
	}
}
