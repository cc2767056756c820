/*
 * Applies the shared request limiting to a one-day tracking window. Its limit is the stored daily
 * maximum, which defaults to 50000.
 */
package com.drarero.android.placeprops.io.controller;

import android.content.Context;
import android.text.format.DateUtils;

public class DailyRequestObserver extends RequestObserver {

	public DailyRequestObserver(Context context) {
		super(context);
	}

	@Override
	protected long getTrackInterval() {
		return DateUtils.DAY_IN_MILLIS;
	}

	@Override
	protected int getMaxRequestsCount() {
		return getSettings().getMaxRequestsPerDay();
	}

}
