/*
 * Gates HTTP requests by id against a set of observers, each paired with a listener. execute first
 * asks the observers whether the id is blocked. Only when none reports a block does it run the
 * request, and then each observer counts the id. Each observer gets its paired listener so it can
 * report a limit that has just been reached. Observers and listeners are kept in two parallel
 * lists, and addObserver keeps them aligned.
 */
package com.drarero.android.placeprops.io.controller;

import com.drarero.android.placeprops.io.request.BaseHttpRequest;
import com.drarero.android.placeprops.utils.DrareroLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RequestController {
	
	private static final String TAG = RequestController.class.getSimpleName();

	private List<IRequestObserver> mObservers = new ArrayList<IRequestObserver>();
	private List<IRequestCountExceededListener> mListeners = new ArrayList<IRequestCountExceededListener>();
	
	/**
	 * Both lists grow together, so entry i of each forms a pair; onRequestExecuted relies on that
	 * alignment.
	 */
	public void addObserver(IRequestObserver observer, IRequestCountExceededListener listener) {
		mObservers.add(observer);
		mListeners.add(listener);
	}
	
	public void execute(BaseHttpRequest request, final String id) {
		DrareroLog.d(TAG, "try execute(id:" + id + ")");
		if(!isRequestBlocked(id)) {
			DrareroLog.d(TAG, "execute(id:" + id + ")");
			// The request is counted only after execute returns; if execute throws, it is not
			// counted.
			request.execute();
			onRequestExecuted(id);
		}
	}
	
	/**
	 * Same gate as the two-argument execute, but the caller's listener is told when the request is
	 * refused.
	 */
	public void execute(BaseHttpRequest request, final String id, 
		IOnRequestBlockedListener listener) {
		DrareroLog.d(TAG, "try execute(id:" + id + ")");
		if(!isRequestBlocked(id)) {
			DrareroLog.d(TAG, "execute(id:" + id + ")");
			request.execute();
			onRequestExecuted(id);
		}
		else {
			listener.onRequestBlocked();
		}
	}
	
	
	/**
	 * Returns true as soon as one observer reports the id blocked; the remaining observers are not
	 * asked on that call.
	 */
	private boolean isRequestBlocked(final String id) {
		boolean result = false;
		Iterator<IRequestObserver> itr = mObservers.iterator();
		while(itr.hasNext()) {
			IRequestObserver obs = itr.next();
			if(obs.isRequestBlocked(id)) {
				DrareroLog.d(TAG, "RequestBlocked.id:" + id);
				result = true;
				break;
			}
		}
		return result;
	}
	
	private synchronized void onRequestExecuted(final String id) {
		DrareroLog.d(TAG, "handleRequestSent.id:" + id);
		Iterator<IRequestCountExceededListener> itrL = mListeners.iterator();
		Iterator<IRequestObserver> itrObs = mObservers.iterator();
        // Walks both lists in step, so each observer counts the id against its own window and may
        // call its paired listener.
        while (itrObs.hasNext() && itrL.hasNext()) {
            IRequestObserver observer = itrObs.next();
            IRequestCountExceededListener listener = itrL.next();
            observer.increase(id, listener);
        }
	}
}
