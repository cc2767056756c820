/*
 * Forwards every logging call, unchanged, to a replaceable IGFLogListener. While no listener is
 * set, calls are silently dropped. Both tag forms are passed through as given, so the listener
 * decides how an Object tag is rendered.
 */
package com.drarero.android.geofence.util;

public class GFLogHolder implements IGFLogListener {
	private IGFLogListener mGFLogListener;
	
	/**
	 * Passing null turns forwarding off; a later call replaces the previous listener.
	 */
	public void setGFLogListener(IGFLogListener listener) {
		mGFLogListener = listener;
	}
	
	@Override
	public void d(Object tag, String msg) {
		if (mGFLogListener != null) {
			mGFLogListener.d(tag, msg);
		}
	}

	@Override
	public void i(Object tag, String msg) {
		if (mGFLogListener != null) {
			mGFLogListener.i(tag, msg);
		}
	}

	@Override
	public void w(Object tag, String msg) {
		if (mGFLogListener != null) {
			mGFLogListener.w(tag, msg);
		}
	}

	@Override
	public void e(Object tag, String msg) {
		if (mGFLogListener != null) {
			mGFLogListener.e(tag, msg);
		}
	}

	@Override
	public void v(Object tag, String msg) {
		if (mGFLogListener != null) {
			mGFLogListener.v(tag, msg);
		}
	}

	@Override
	public void e(String tag, String msg) {
		if (mGFLogListener != null) {
			mGFLogListener.e(tag, msg);
		}
	}

	@Override
	public void w(String tag, String msg) {
		if (mGFLogListener != null) {
			mGFLogListener.w(tag, msg);
		}
	}

	@Override
	public void i(String tag, String msg) {
		if (mGFLogListener != null) {
			mGFLogListener.i(tag, msg);
		}
	}

	@Override
	public void v(String tag, String msg) {
		if (mGFLogListener != null) {
			mGFLogListener.v(tag, msg);
		}
	}

	@Override
	public void d(String tag, String msg) {
		if (mGFLogListener != null) {
			mGFLogListener.d(tag, msg);
		}
	}

}
