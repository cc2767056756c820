/*
 * Callback that RequestController runs when it refuses a blocked request.
 */
package com.drarero.android.placeprops.io.controller;

public interface IOnRequestBlockedListener {

	void onRequestBlocked();
}
