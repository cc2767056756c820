/*
 * Starts a heatmap image download and turns the task's Bitmap result into IRequestImageListener
 * calls. Each downloadImageURL call creates a fresh DownloadHeapMapImageListener. The task stores
 * the local image path on that listener before it returns its bitmap. cancel stops the most recent
 * task and reports it as a no-image success.
 */
package com.drarero.android.placeprops.io.tasks;

import android.content.Context;
import android.graphics.Bitmap;

import com.drarero.android.placeprops.io.tasks.base.ExecuteListener;
import com.drarero.android.placeprops.io.tasks.base.interfaces.ITaskHolder;
import com.drarero.android.placeprops.io.tasks.interfaces.IRequestImageListener;

public class DownloadHeapMapImageRequest {

    /**
     * onExecute maps the result to three outcomes: a bitmap goes out with its file path, a null
     * bitmap from a task marked successful gives the no-argument success call, and anything else
     * is reported as a failure.
     */
    public static class DownloadHeapMapImageListener extends ExecuteListener<Bitmap> {

        private IRequestImageListener mResultListener;
        private String mImagePath;

        public DownloadHeapMapImageListener(IRequestImageListener resultListener) {
            mResultListener = resultListener;
        }
        /**
         * Called by the task on its background thread before the bitmap is returned, so the path
         * is already set when onExecute passes it on.
         */
        public void setImagePath(String imagePath) {
            this.mImagePath = imagePath;
        }
        @Override
        public void onExecute(Bitmap result) {
            super.onExecute(result);

            if (result != null) {
                mResultListener.onRequestSuccess(result, mImagePath);
            } else if (isTaskSuccessfullyExecuted()) {
                mResultListener.onRequestSuccess();
            } else {
                mResultListener.onRequestFailed();
            }
        }
    }

    private Context mContext;
    private ITaskHolder mTaskHolder;

    private DownloadHeapMapImageTask mDownloadTask;
    private IRequestImageListener mImageListener;

    public DownloadHeapMapImageRequest(Context context, ITaskHolder taskHolder) {
        mContext = context;
        mTaskHolder = taskHolder;
    }

    /**
     * The listener is read when downloadImageURL builds its download listener, so setting it later
     * does not affect a download that has already started.
     */
    public void setImageListener(IRequestImageListener imageListener) {
        mImageListener = imageListener;
    }

    /**
     * @param removeIfExist
     *   true -- remove old heatmap image if it found.
     *   false -- not remove old heatMap image if it found.
     */
    public void downloadImageURL(String imgUrl, boolean removeIfExist) {
        DownloadHeapMapImageListener downloadListener = new DownloadHeapMapImageListener(mImageListener);

        // Only the newest task is kept, so cancel() reaches that one and not earlier downloads
        // that are still running.
        mDownloadTask = new DownloadHeapMapImageTask(mContext, downloadListener, mTaskHolder, imgUrl, removeIfExist);
        mDownloadTask.execute();
    }
    /**
     * Does nothing if there is no task or it is already cancelled, so a second call is a no-op. A
     * cancel is reported through the no-argument success call, not as a failure.
     */
    public void cancel() {
        if (mDownloadTask != null && !mDownloadTask.isCancelled()) {
            mDownloadTask.cancel(true);
            if (mImageListener != null) {
                mImageListener.onRequestSuccess();
            }
        }
    }
}
