/*
 * Holds the counting and blocking state for one request id within one observer. Requests are
 * counted in a fixed window that begins at the timestamp and restarts on the first request after
 * it ends. Once the count reaches the limit, the entry becomes blocked, zeroes its count and
 * restarts the timestamp. From then on the timestamp measures how long the block has lasted. A
 * handled flag lets the owner react to each block only once.
 */
package com.drarero.android.placeprops.io.controller;

import android.text.TextUtils;

import com.drarero.android.placeprops.utils.DrareroLog;

import java.io.Serializable;

public class RequestData implements Serializable{

	private static final long serialVersionUID = -4919481490915456194L;
	private static final String TAG = RequestData.class.getSimpleName();
	
	/**
	 * While unblocked, this is the start of the counting window; while blocked, it is when the
	 * block began.
	 */
	private long mTimestamp = 0;
	private String mId = "";
	private boolean mIsBlocked = Boolean.FALSE;
	private int mRequestCount = 0;
    private boolean mIsBlockHandled = Boolean.FALSE;

	public RequestData(final String id) {
		DrareroLog.d(TAG, "init.id:" + id);
		this.mId = id;
		// clear stamps the current time, so the first increase lands inside the window and raises
		// the count from 0 to 1.
		clear();
	}
	
	public void clear() {
		DrareroLog.d(TAG, "clear.id:" + mId);
		setTimestamp(System.currentTimeMillis());
		mIsBlocked = Boolean.FALSE;
        mIsBlockHandled = Boolean.FALSE;
		mRequestCount = 0;
	}
	
	
	/**
	 * Increase the request count & track the time.
	 * 
	 * @param trackIntervalMs
	 */
	public void increase(long trackIntervalMs) {
		DrareroLog.d(TAG, "increase.id:" + mId);
		final long now = System.currentTimeMillis();
		final long elapsedTime = now - mTimestamp;
		// With a 60000 ms window: a call 30000 ms after the timestamp adds one, while a call 61000
		// ms after starts a new window at count 1.
		if(elapsedTime >= trackIntervalMs) {
			DrareroLog.d(TAG, "increase.id:" + mId + ",reset");
			setTimestamp(now);
			mIsBlocked = Boolean.FALSE;
            mIsBlockHandled = Boolean.FALSE;
			mRequestCount = 1; // This is the first request
		}
		else {
			mRequestCount++;
		}
	}
	
	public int getCount() {
		return mRequestCount;
	}
	
	public void setBlocked() {
		DrareroLog.d(TAG, "setBlocked.id:" + mId);
		mIsBlocked = Boolean.TRUE;
		// The zeroed count keeps the int overload of isBlocked from firing again until requests
		// are counted anew.
		mRequestCount = 0;
		setTimestamp(System.currentTimeMillis());
	}
	
	private void setTimestamp(final long value) {
		this.mTimestamp = value;
	}
	
	public void setBlockHandled() {
		DrareroLog.d(TAG, "setBlockHandled.id:" + mId);
		mIsBlockHandled = Boolean.TRUE;
	}
	
	public boolean isBlockHandled() {
		return mIsBlockHandled;
	}
	
	/**
	 * Only this long overload ends a block: once blockIntervalMs has passed since setBlocked,
	 * clear() resets everything and false is returned. With the default 600000 ms, the entry is
	 * still blocked at 599999 ms and clears at 600000 ms.
	 */
	public boolean isBlocked(final long blockIntervalMs) {
		final String method = "isBlocked";
		boolean result = false;
		DrareroLog.d(TAG, method + ".start");
		DrareroLog.d(TAG, "id:" + mId + ",interval:" + blockIntervalMs );
		if(mIsBlocked) {
			long elapsedTime = System.currentTimeMillis() - mTimestamp;
			DrareroLog.d(TAG, "trackedTime:" + elapsedTime);
			if(elapsedTime >= blockIntervalMs) {
				DrareroLog.d(TAG, "reset.id:" + mId );
				clear();
			}
			else {
				result = true;
			}
		}
		return result;
	}
	
	public long getTimestamp() { return mTimestamp; }
	public String getId() { return mId; }
	
	@Override
	public boolean equals(Object o) {
		// Equality uses the id alone; timestamps, counts and flags are ignored.
		final RequestData rhs = (RequestData) o;
		return TextUtils.equals(mId, rhs.mId);
	}

	@Override
	public String toString() {
		return "RequestData [mTimestamp=" + mTimestamp + ", mId=" + mId
				+ ", mIsBlocked=" + mIsBlocked + ", mRequestCount="
				+ mRequestCount + ", mIsBlockHandled=" + mIsBlockHandled + "]";
	}

	/**
	 * The argument type picks the overload: an int selects this count check, a long selects the
	 * interval check. Reaching maxCount, such as the 60th request against a limit of 60, sets the
	 * block as a side effect.
	 */
	public boolean isBlocked(final int maxCount) {
		final boolean isCountExceeded = (mRequestCount >= maxCount);
		if (isCountExceeded) {
			setBlocked();
            return true;
		}
		return false;
	}

}
