/*
 * Worker thread with its own Looper that runs DownloadImageURLTask jobs one at a time in the order
 * they were posted. run() prepares the Looper, creates the Handler and loops until requestStop
 * posts a quit message. A listener is told about each enqueue and about the end of each task. The
 * no-argument Handler binds to the Looper of the thread that creates it, so run() must have
 * created mHandler before enqueueDownload or requestStop is called from another thread.
 */
package com.drarero.android.placeprops.io.tasks;

import android.os.Handler;
import android.os.Looper;

import com.drarero.android.placeprops.ui.geonotes.interfaces.IDownloadThreadListener;
import com.drarero.android.placeprops.utils.DrareroLog;

public class DownloadImageURLThread extends Thread{

    private IDownloadThreadListener mListener;
    private Handler mHandler;
    /**
     * Set true when run() starts and false by the posted quit message, after all earlier queued
     * tasks have run.
     */
    private boolean mIsThreadRunning;
    private static final String EXECUTOR_NAME = DownloadImageURLThread.class.getSimpleName();

    public DownloadImageURLThread(IDownloadThreadListener listener) {
        super();
        setName(EXECUTOR_NAME);
        setPriority(Thread.NORM_PRIORITY);
        mListener = listener;
    }

    /**
     * Later enqueue and completion signals go to the new listener, including signals for tasks
     * that are already queued.
     */
    public synchronized void setListener(IDownloadThreadListener listener) {
        mListener = listener;
    }

    @Override
    public void run() {
        try {
            mIsThreadRunning = true;
            // Must come before initAndGetHandler so the Handler created on this thread binds to
            // this thread's Looper.
            Looper.prepare();
            DrareroLog.i("GeoImage", "DownloadImageURLThread entering the loop");
            initAndGetHandler();
            // Blocks, running posted tasks, until requestStop's message quits the Looper.
            Looper.loop();
            DrareroLog.i("GeoImage", "DownloadImageURLThread exited");
        } catch (Throwable t) {
            // Any Throwable that escapes the loop ends it and is only logged.
            DrareroLog.i("GeoImage", "DownloadImageURLThread Throwable: " + t.toString());
        }
    }

    public synchronized void requestStop() {
        // Quit is posted as a message rather than called directly, so tasks queued before it still
        // run first.
        initAndGetHandler().post(new Runnable() {
            public void run() {
                DrareroLog.i("GeoImage", "DownloadImageURLThread requestStop");
                Looper.myLooper().quit();
                mIsThreadRunning = false;
            }
        });
    }

    public synchronized boolean isThreadRunning() {
        return mIsThreadRunning;
    }

    public synchronized void enqueueDownload(final DownloadImageURLTask task) {
        DrareroLog.i("enqueueDownload", "mHandler null " + (mHandler == null));
        initAndGetHandler().post(new Runnable() {
            public void run() {
                // RuntimeExceptions are caught so one failing task does not end the loop; an Error
                // still reaches the catch in run() and stops the thread.
                try {
                    task.run();
                } catch (RuntimeException e) {
                    DrareroLog.i("GeoImage", "DownloadImageURLThread task failed: " + e.toString());
                } finally {
                    // Signals after every task, whether or not it threw.
                    signalUpdate();
                }
            }
        });

        // This signal fires on the caller's thread right after posting, so the listener is called
        // from both threads.
        signalUpdate();
    }

    private synchronized Handler initAndGetHandler() {
        if (mHandler == null) {
            mHandler = new Handler();
        }
        return mHandler;
    }

    private void signalUpdate() {
        if (null != mListener) {
            mListener.handleDownloadThreadUpdate();
        }
    }
}
