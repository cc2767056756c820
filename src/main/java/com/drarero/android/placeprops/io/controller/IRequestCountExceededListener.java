/*
 * Callback an observer fires once when an id reaches its limit.
 */
package com.drarero.android.placeprops.io.controller;

public interface IRequestCountExceededListener {
	void onRequestBlocked(String id);
}
