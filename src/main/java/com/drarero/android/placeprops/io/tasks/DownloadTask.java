/*
 * Background task that downloads image bytes and decodes them in memory into a Bitmap without
 * writing a file. The listener puts the decoded bitmap in a BitmapResult, which doInBackground
 * returns once the request has run. The task is marked successful only when decoding gives a
 * bitmap. An unauthorized reply starts a new login and the task returns null.
 */
package com.drarero.android.placeprops.io.tasks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.drarero.android.placeprops.io.LoginManager;
import com.drarero.android.placeprops.io.handler.base.DownloadResponseHandler;
import com.drarero.android.placeprops.io.request.get.DownloadImageHttpRequest;
import com.drarero.android.placeprops.io.responselistener.DownloadResponseListener;
import com.drarero.android.placeprops.io.result.BitmapResult;
import com.drarero.android.placeprops.io.tasks.base.BaseAsyncTask;
import com.drarero.android.placeprops.io.tasks.base.ExecuteListener;
import com.drarero.android.placeprops.io.tasks.base.interfaces.ITaskHolder;
import com.drarero.android.placeprops.utils.DrareroLog;

public class DownloadTask extends BaseAsyncTask<Void, Void, Bitmap> {

    private String mSourceUrl;
    private Context mContext;

    public DownloadTask(ExecuteListener<Bitmap> executeListener, ITaskHolder taskHolder, String sourceUrl, Context context) {
        super(executeListener, taskHolder);
        mSourceUrl = sourceUrl;
        mContext = context;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        DrareroLog.i("Geo", "url: " + mSourceUrl);
        // Filled only by onSuccess, so after an error or unauthorized reply getResult() gives back
        // whatever the holder starts with.
        final BitmapResult result = new BitmapResult();
        DownloadResponseListener responseListener = new DownloadResponseListener() {

            @Override
            public void onError(String error) {
                super.onError(error);
            }

            @Override
            public void onSuccess(byte[] byteArray) {
                super.onSuccess(byteArray);

                // decodeByteArray returns null for bytes that are not a decodable image.
                Bitmap bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                // Undecodable bytes still reach setResult, as null, but leave the task state
                // unmarked.
                if (bitmap != null) {
                    setExecuteState(true);
                }
                result.setResult(bitmap);
            }

            @Override
            public void onUnauthorized() {
                super.onUnauthorized();
                // Login is started after the base handling; the download itself is not retried.
                LoginManager.login(mContext);
            }

        };
        DownloadResponseHandler handler = new DownloadResponseHandler(responseListener);
        DownloadImageHttpRequest request = new DownloadImageHttpRequest(handler, mSourceUrl);
        request.execute();

        // Read right after execute(), so it depends on the listener having been called by the time
        // execute() returns.
        return result.getResult();
    }
}
