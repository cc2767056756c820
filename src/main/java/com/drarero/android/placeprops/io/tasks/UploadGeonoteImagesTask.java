/*
 * Uploads a list of images for one geonote on the background thread and turns the server's answer
 * into a task result. Callbacks on an anonymous session listener record the outcome: a success
 * appends the returned geonote to the GeonoteManager collection and marks the task successful,
 * while each failure writes a string resource status into a shared StringResult. An expectation
 * failure sets the listener's lock-version flag and leaves the status unset. The message in the
 * StringResult, read right after the request's execute call, becomes the value handed to
 * onPostExecute.
 */
package com.drarero.android.placeprops.io.tasks;

import android.content.Context;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.core.SessionManager;
import com.drarero.android.placeprops.core.geonote.GeonoteManager;
import com.drarero.android.placeprops.io.handler.UpdateGeonoteResponseHandler;
import com.drarero.android.placeprops.io.request.put.UpdateGeonoteImagesHttpRequest;
import com.drarero.android.placeprops.io.response.UpdateGeonoteResponse;
import com.drarero.android.placeprops.io.response.model.Geonote;
import com.drarero.android.placeprops.io.response.model.i.IUploadImage;
import com.drarero.android.placeprops.io.responselistener.SessionResponseListener;
import com.drarero.android.placeprops.io.result.StringResult;
import com.drarero.android.placeprops.io.tasks.base.BaseAsyncTask;
import com.drarero.android.placeprops.io.tasks.base.interfaces.ITaskHolder;
import com.drarero.android.placeprops.io.util.UnauthorizedHandler;

import java.util.List;

public class UploadGeonoteImagesTask extends BaseGeonoteTask<String> {

    /**
     * Used only by the unauthorized path, where it is passed to UnauthorizedHandler.
     */
    private Context mContext;
    private List<IUploadImage> mImages;
    private int mGeonoteId;

    public UploadGeonoteImagesTask(Context context, LockExecuteListener<String> Listener, ITaskHolder containerHolder,
            int geonoteId, List<IUploadImage> images) {
        super(Listener, containerHolder);
        mImages = images;
        mContext = context;
        mGeonoteId = geonoteId;
    }

    @Override
    protected String doInBackground(Void... params) {
        // Final so the anonymous listener can write into it; only failure callbacks set a status,
        // while success is reported through the execute state instead.
        final StringResult result = new StringResult();
        SessionResponseListener<UpdateGeonoteResponse> responseListener = new SessionResponseListener<UpdateGeonoteResponse>() {
            @Override
            public void onSuccess(UpdateGeonoteResponse data) {
                super.onSuccess(data);
                Geonote geonote = data.getGeonote();
                // Appends the geonote from the response to the collection returned by getAll().
                GeonoteManager.getInstance().getAll().add(geonote);
                setExecuteState(BaseAsyncTask.SUCCESS);
            }

            @Override
            public void onUnauthorized(UpdateGeonoteResponse data) {
                super.onUnauthorized(data);
                // Copies the response's credentials-changed flag into the session before the
                // no-argument unauthorized callback handles the result.
                SessionManager.getInstance().setCredentialsChanged(data.isCredentialsChanged());
            }

            @Override
            protected void onUnauthorized() {
                super.onUnauthorized();
                // The status is set first so the result passed to UnauthorizedHandler already
                // carries the unauthorized text.
                result.setStatus(R.string.server_unauthorized_text);
                UnauthorizedHandler.handle(SessionManager.getInstance(), mContext, result);
            }

            @Override
            public void onExpectationFailed() {
                super.onExpectationFailed();
                // A failed expectation is reported to the listener as a lock-version state instead
                // of a status message.
                getListener().setLockVersionState(true);
            }

            @Override
            public void onBadRequest() {
                super.onBadRequest();
                result.setStatus(R.string.something_went_wrong);
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                // Exactly these two transport messages mean the server could not be reached; any
                // other text, including null, gives the generic server error, and putting the
                // literal first keeps a null error from throwing.
                if ("Error reading response content input stream".equals(error)
                        || "Posting data to server failed".equals(error)) {
                    result.setStatus(R.string.server_unreachable_text);
                } else {
                    result.setStatus(R.string.server_error_text);
                }
            }
        };
        UpdateGeonoteResponseHandler handler = new UpdateGeonoteResponseHandler(responseListener);
        UpdateGeonoteImagesHttpRequest httpRequest = new UpdateGeonoteImagesHttpRequest(handler,
                SessionManager.getInstance(), mGeonoteId, mImages);
        responseListener.setRequest(httpRequest);
        httpRequest.execute();
        return result.getMessage();
    }
}
