/*
 * Persists three request-limit settings under fixed keys in the store returned by getPrefs, and
 * reads them back with built-in defaults. The defaults are 50000 requests a day, 60 requests a
 * minute and a 10-minute block. Setters ignore values below their minimum and leave the stored or
 * default value in place. The block interval is given in seconds but is stored and returned in
 * milliseconds.
 */
package com.drarero.android.placeprops.io.controller;

import android.content.Context;
import android.text.format.DateUtils;

import com.drarero.android.placeprops.util.store.SettingsStore;
import com.drarero.android.placeprops.utils.DrareroLog;

public class RequestSettingsHandler extends SettingsStore implements IRequestSettingsHandler {

    private static final String TAG = RequestSettingsHandler.class.getSimpleName();
	private static final String MAX_REQUESTS_PER_DAY_KEY = "max_requests_per_day_key";
	private static final String MAX_REQUESTS_PER_MINUTE_KEY = "max_requests_per_minute_key";
	private static final String BLOCK_TIME_INTERVAL_KEY = "block_time_interval_key";

	
	private static final int MAX_REQUESTS_COUNT_PER_DAY = 50000;
	private static final int MAX_REQUESTS_COUNT_PER_MINUTE = 60;
	/**
	 * Ten minutes, or 600000 ms, returned whenever no interval has been stored.
	 */
	private static final long BLOCK_TIME_INTERVAL = DateUtils.MINUTE_IN_MILLIS * 10;


	private static final int MIN_REQUESTS_PER_MINUTE = 1;
	private static final int MIN_REQUESTS_PER_DAY = 1;
	/**
	 * The smallest accepted block interval is 60 s, which is stored as 60000 ms.
	 */
	private static final int MIN_BLOCK_TIME_INTERVAL_IN_SECONDS = 60;

	
	
	public RequestSettingsHandler(Context context) {
		super(context);
	}
	
	public int getMaxRequestsPerDay() {
		return getPrefs().getInt(MAX_REQUESTS_PER_DAY_KEY, MAX_REQUESTS_COUNT_PER_DAY);
	}

	public int getMaxRequestsPerMinute() {
		return getPrefs().getInt(MAX_REQUESTS_PER_MINUTE_KEY, MAX_REQUESTS_COUNT_PER_MINUTE);
	}

	/**
	 * Already in ms, because the setter converts before storing.
	 */
	public long getBlockTimeInterval() {
		return getPrefs().getLong(BLOCK_TIME_INTERVAL_KEY, BLOCK_TIME_INTERVAL);
	}

	@Override
	public void setMaxRequestsPerDay(int maxRequestsPerDay) {
        DrareroLog.d(TAG, "setMaxRequestsPerDay(" + maxRequestsPerDay + ")");
		// Zero or negative values are dropped rather than stored.
		if(maxRequestsPerDay >= MIN_REQUESTS_PER_DAY) {
			getPrefs().edit().putInt(MAX_REQUESTS_PER_DAY_KEY, maxRequestsPerDay).commit();
		}
	}

	@Override
	public void setMaxRequestsPerMinute(int maxRequestsPerMinute) {
        DrareroLog.d(TAG, "setMaxRequestsPerMinute(" + maxRequestsPerMinute + ")");
		if(maxRequestsPerMinute >= MIN_REQUESTS_PER_MINUTE) {
			getPrefs().edit().putInt(MAX_REQUESTS_PER_MINUTE_KEY, maxRequestsPerMinute).commit();
		}
	}

	@Override
	public void setBlockTimeInterval(int blockTimeIntervalInSeconds) {
        DrareroLog.d(TAG, "setBlockTimeInterval(" + blockTimeIntervalInSeconds + ")");
		// SECOND_IN_MILLIS is a long, so the product is computed as a long: 120 s gives 120000 ms.
		if(blockTimeIntervalInSeconds >= MIN_BLOCK_TIME_INTERVAL_IN_SECONDS) {
			// Convert from seconds to ms.
			final long blockTimeIntervalInMs = (blockTimeIntervalInSeconds * DateUtils.SECOND_IN_MILLIS);
			getPrefs().edit().putLong(BLOCK_TIME_INTERVAL_KEY, blockTimeIntervalInMs).commit();
		}
	}

}
