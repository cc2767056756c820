/*
 * Starts an image download task and turns its Bitmap result into one of three
 * IRequestImageListener callbacks. downloadImageURL wraps the listener that is set at that moment
 * in a new DownloadImageListener. It then passes the wrapper, the context and the task holder into
 * a DownloadImageTask and executes it. Set the result listener before calling downloadImageURL,
 * because the wrapper captures it when it is constructed.
 */
package com.drarero.android.placeprops.io.tasks.request;

import android.content.Context;
import android.graphics.Bitmap;

import com.drarero.android.placeprops.io.tasks.DownloadImageTask;
import com.drarero.android.placeprops.io.tasks.base.ExecuteListener;
import com.drarero.android.placeprops.io.tasks.base.interfaces.ITaskHolder;
import com.drarero.android.placeprops.io.tasks.interfaces.IRequestImageListener;

public class DownloadImageRequest extends BaseGeonoteRequest {

    private IRequestImageListener mGeoNoteRequestImageListener;

    public DownloadImageRequest(Context context, ITaskHolder taskHolder) {
        super(context, taskHolder);
    }

    public void setGeoNoteRequestImageListener(
            IRequestImageListener geoNoteRequestImageListener) {
        this.mGeoNoteRequestImageListener = geoNoteRequestImageListener;
    }

    public void downloadImageURL(String picturePath, int maxImageWidth,
            int maxImageHeight, boolean deleteOriginalFile) {

        // The listener is captured here, so calling setGeoNoteRequestImageListener later does not
        // redirect downloads already started.
        DownloadImageListener listener = new DownloadImageListener(
                mGeoNoteRequestImageListener);
        DownloadImageTask task = new DownloadImageTask(getContext(), listener,
                getTaskHolder(), picturePath, maxImageWidth, maxImageHeight,
                deleteOriginalFile);
        task.execute();
    }

    public static class DownloadImageListener extends ExecuteListener<Bitmap> {

        private IRequestImageListener mResultListener;
        /**
         * Stays null unless setImagePath is called, and in that case the bitmap success callback
         * receives a null path.
         */
        private String mImagePath;

        public DownloadImageListener(IRequestImageListener resultListener) {
            this.mResultListener = resultListener;
        }

        public void setImagePath(String imagePath) {
            this.mImagePath = imagePath;
        }

        @Override
        public void onExecute(Bitmap result) {
            super.onExecute(result);
            // A non-null bitmap always wins. A null bitmap is split by the task's success flag: a
            // successful task with no bitmap gives the no-argument success, and anything else
            // gives failure.
            if (result != null) {
                mResultListener.onRequestSuccess(result, mImagePath);
            } else {
                if (isTaskSuccessfullyExecuted()) {
                    mResultListener.onRequestSuccess();
                } else {
                    mResultListener.onRequestFailed();
                }
            }
        }
    }
}
