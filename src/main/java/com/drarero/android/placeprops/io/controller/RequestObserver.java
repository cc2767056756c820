/*
 * Base for windowed request limiting: subclasses supply the window length and the maximum count.
 * This class keeps one RequestData per distinct id in a concurrent queue. increase counts the id,
 * creating its entry the first time the id is seen. It then scans every entry, and blocks and
 * reports any entry whose count has reached the limit. isRequestBlocked answers for one id, and
 * also lifts any of that id's blocks whose interval from the settings has passed.
 */
package com.drarero.android.placeprops.io.controller;

import android.content.Context;
import android.text.TextUtils;

import com.drarero.android.placeprops.utils.DrareroLog;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class RequestObserver implements IRequestObserver {
	
	private final String TAG = getClass().getSimpleName();
	/**
	 * Entries are only ever added, one per distinct id under the synchronized saveRequestId, and
	 * this class never removes them.
	 */
	private ConcurrentLinkedQueue<RequestData> mTrackedRequests = new ConcurrentLinkedQueue<>();
	/**
	 * Each observer builds its own settings handler; limits are read on every call, so stored
	 * changes apply to the next request.
	 */
	private RequestSettingsHandler mSettings;
	private static final String MAX_REQUESTS_PREFIX = "max_requests_per";

	protected RequestObserver(Context context) {
		mSettings = new RequestSettingsHandler(context);
		DrareroLog.d(TAG,"init");
	}

	@Override
	public void increase(final String id, IRequestCountExceededListener listener) {
		DrareroLog.d(TAG, "increase.id:" + id);
		saveRequestId(id);
		check(listener);		
	}
		
	@Override
	public boolean isRequestBlocked(final String id) {
		boolean result = false;
		Iterator<RequestData> itr = mTrackedRequests.iterator();
		// Read as a long, so RequestData's interval overload is chosen rather than the count
		// overload.
		long blockIntervalMs = getSettings().getBlockTimeInterval();
		while(itr.hasNext()) {
			RequestData item = itr.next();
			if(TextUtils.equals(item.getId(), id)) {
				// Can clear an expired block, so this query may change the entry's state.
				if(item.isBlocked(blockIntervalMs)) {
					result = true;
					break;
				}
			}
		}
		return result;
	}


	protected RequestSettingsHandler getSettings() {
		return mSettings;
	}
	
	private synchronized void saveRequestId(final String id) {
		// The excluded substring is shared by DAILY_PREFIX and MINUTE_PREFIX in
		// RequestControllerUtil.
		if(!id.contains(MAX_REQUESTS_PREFIX)) { // Ids carrying the limit prefix are not tracked.
			final long trackInterval = getTrackInterval();
			boolean isItemFound = false;
			Iterator<RequestData> itr = mTrackedRequests.iterator();
			while(itr.hasNext()) {
				RequestData item = itr.next();
				// The scan continues after a match, but entries are added only when none matches,
				// so at most one is found.
				if(TextUtils.equals(item.getId(), id)) {
					isItemFound = true;
					item.increase(trackInterval);
					DrareroLog.d(TAG, "saveRequestId.Increased old item:" + item);
				}	
			}
			if(!isItemFound) {
				RequestData item = new RequestData(id);
				item.increase(trackInterval);
				DrareroLog.d(TAG, "saveRequestId.Increased new item:" + item);
				mTrackedRequests.add(item);
			}
		}
	}
		
	private void check(IRequestCountExceededListener listener) {
		// With a null listener, counts still grow but no entry is ever marked blocked, because the
		// count test never runs.
		if(listener != null) {	
			final int maxCount = getMaxRequestsCount();
			DrareroLog.d(TAG, "check.maxRequestCount:" + maxCount);
			Iterator<RequestData> itr = mTrackedRequests.iterator();
			while(itr.hasNext()) {
				RequestData item = itr.next();
                // isBlocked runs first and can set the block even on a handled entry; the handled
                // flag alone keeps the listener to one call per block. Every entry is checked
                // here, not only the one just counted.
                if (item.isBlocked(maxCount) && !item.isBlockHandled()) {
                    item.setBlockHandled();
                    listener.onRequestBlocked(item.getId());
                }
			}
		}
	}
	
	/**
	 * Length in ms of the counting window passed to RequestData.increase.
	 */
	protected abstract long getTrackInterval();
	protected abstract int getMaxRequestsCount();
}
