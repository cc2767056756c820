/*
 * Asks the server to remove the given image ids from one geonote and returns a message for the
 * caller. A SessionResponseListener writes into a shared StringResult. On success it adds the
 * updated geonote sent back by the server to GeonoteManager's list. An expectation-failed answer
 * sets the lock-version state on the task's LockExecuteListener instead of a message. Unauthorized
 * answers store the credentials-changed flag, then hand over to UnauthorizedHandler.
 */
package com.drarero.android.placeprops.io.tasks;

import android.content.Context;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.core.SessionManager;
import com.drarero.android.placeprops.core.geonote.GeonoteManager;
import com.drarero.android.placeprops.io.handler.DeleteGeonoteImagesResponseHandler;
import com.drarero.android.placeprops.io.request.put.DeleteGeonoteImagesHttpRequest;
import com.drarero.android.placeprops.io.response.UpdateGeonoteResponse;
import com.drarero.android.placeprops.io.response.model.Geonote;
import com.drarero.android.placeprops.io.responselistener.SessionResponseListener;
import com.drarero.android.placeprops.io.result.StringResult;
import com.drarero.android.placeprops.io.tasks.base.interfaces.ITaskHolder;
import com.drarero.android.placeprops.io.util.UnauthorizedHandler;

import java.util.List;

/**
 * Class witch sends http-request for deleting certain images from geonote
 */
public class DeleteGeonoteImagesTask extends BaseGeonoteTask<String> {
    private int mGeonoteId;

    /**
     * Ids of the images to remove, all sent in one request.
     */
    private List<Integer> mImagesForDeletion;

    private Context mContext;

    public DeleteGeonoteImagesTask(Context context, LockExecuteListener<String> listener,
                                   ITaskHolder holder, int geonoteId, List<Integer> imagesForDeletion) {
        super(listener, holder);
        mImagesForDeletion = imagesForDeletion;
        mContext = context;
        mGeonoteId = geonoteId;
    }

    @Override
    protected String doInBackground(Void... params) {
        final StringResult stringResult = new StringResult();

        SessionResponseListener<UpdateGeonoteResponse> responseListener =
                new SessionResponseListener<UpdateGeonoteResponse>() {
                    @Override
                    public void onSuccess(UpdateGeonoteResponse data) {
                        super.onSuccess(data);
                        Geonote geonote = data.getGeonote();
                        // The returned geonote is appended to GeonoteManager's in-memory list
                        // only; the database is not touched here.
                        GeonoteManager.getInstance().getAll().add(geonote);
                        setExecuteState(true);
                        // Success leaves an empty string as the message.
                        stringResult.setStatus("");
                    }

                    @Override
                    public void onBadRequest() {
                        super.onBadRequest();
                        // A bad request gets a generic failure message, not a request to revise
                        // data.
                        stringResult.setStatus(R.string.something_went_wrong);
                    }

                    @Override
                    public void onUnauthorized(UpdateGeonoteResponse data) {
                        super.onUnauthorized(data);
                        SessionManager.getInstance().setCredentialsChanged(data.isCredentialsChanged());
                    }

                    @Override
                    public void onExpectationFailed() {
                        super.onExpectationFailed();
                        // No message is set for this case; the listener's lock-version state
                        // carries the outcome. The outer-class qualifier picks the task's own
                        // listener.
                        DeleteGeonoteImagesTask.this.getListener().setLockVersionState(true);
                    }

                    @Override
                    protected void onUnauthorized() {
                        super.onUnauthorized();
                        stringResult.setStatus(R.string.server_unauthorized_text);
                        // Receives stringResult after the default message is set, so any status it
                        // writes replaces that default.
                        UnauthorizedHandler.handle(SessionManager.getInstance(), mContext, stringResult);
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        // The two transport failure texts map to an unreachable-server message;
                        // other texts, null included, map to a generic server error.
                        if ("Error reading response content input stream".equals(msg)
                                || "Posting data to server failed".equals(msg)) {
                            stringResult.setStatus(R.string.server_unreachable_text);
                        } else {
                            stringResult.setStatus(R.string.server_error_text);
                        }
                    }
                };

        DeleteGeonoteImagesResponseHandler responseHandler =
                new DeleteGeonoteImagesResponseHandler(responseListener);

        DeleteGeonoteImagesHttpRequest request = new DeleteGeonoteImagesHttpRequest(responseHandler,
                SessionManager.getInstance(), mGeonoteId, mImagesForDeletion);
        // Set before execute so the listener holds the request when callbacks run.
        responseListener.setRequest(request);
        request.execute();
        return stringResult.getMessage();
    }
}
