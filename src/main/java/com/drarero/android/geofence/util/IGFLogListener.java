package com.drarero.android.geofence.util;

/**
 * Logging sink with one method per level, each accepting either a string tag or an object tag;
 * GFLogHolder forwards its calls here.
 */
public interface IGFLogListener {
	void d(Object tag, String msg);
	void i(Object tag, String msg);
	void w(Object tag, String msg);
	void e(Object tag, String msg);
	void v(Object tag, String msg);
	void e(String tag, String msg);
	void w(String tag, String msg);
	void i(String tag, String msg);
	void v(String tag, String msg);
	void d(String tag, String msg);
}
