package com.drarero.android.geofence.location.misc;

import java.lang.ref.WeakReference;

/**
 * Runnable that holds its worker only weakly, so a queued task does not keep the worker alive
 * after everything else drops it.
 */
public class HandlerTask<T> implements Runnable {

    private WeakReference<T> mWorkerWrapper;

    public HandlerTask(T worker) {
        mWorkerWrapper = new WeakReference<T>(worker);
    }

    /**
     * Checks if the worker is still referenced; if it was cleared, does nothing. Otherwise calls
     * onWorkerAvailable with the worker.
     */
    @Override
    public void run() {
        // Read the reference once, so the worker cannot be cleared between the null check and the
        // call.
        final T worker = mWorkerWrapper.get();
        if (worker != null) {
            onWorkerAvailable(worker);
        }
    }

    /**
     * Will be called only if the worker is still referenced. Override this method and implement your stuff.
     * 
     * @param worker The worker itself
     */
    protected void onWorkerAvailable(T worker) {
    }

}
