/*
 * Contract for counting executed requests by id and reporting blocked ids.
 */
package com.drarero.android.placeprops.io.controller;

public interface IRequestObserver {
	void increase(final String id, IRequestCountExceededListener listener);
	boolean isRequestBlocked(final String id);
}
