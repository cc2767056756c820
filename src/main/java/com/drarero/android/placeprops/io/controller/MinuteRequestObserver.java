/*
 * Applies the shared request limiting to a one-minute tracking window. Its limit is the stored
 * per-minute maximum, which defaults to 60.
 */
package com.drarero.android.placeprops.io.controller;

import android.content.Context;
import android.text.format.DateUtils;

public class MinuteRequestObserver extends RequestObserver {

	public MinuteRequestObserver(Context context) {
		super(context);
	}

	@Override
	protected long getTrackInterval() {
		return DateUtils.MINUTE_IN_MILLIS;
	}

	@Override
	protected int getMaxRequestsCount() {
		return getSettings().getMaxRequestsPerMinute();
	}

}
