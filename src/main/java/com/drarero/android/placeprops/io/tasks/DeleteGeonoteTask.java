/*
 * Deletes one geonote on the server from a background task and returns a status message for the
 * result. A SessionResponseListener turns each server outcome into a status on a shared
 * StringResult, and doInBackground returns that result's message. The listener, response handler
 * and request are built in that order. The request is then handed back to the listener before
 * execute() runs. Only a successful delete marks the task successful, removes the geonote's
 * downloaded images and, if the session reports changed settings, logs in again.
 */
package com.drarero.android.placeprops.io.tasks;

import android.content.Context;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.core.SessionManager;
import com.drarero.android.placeprops.io.LoginManager;
import com.drarero.android.placeprops.io.handler.DeleteGeonoteResponseHandler;
import com.drarero.android.placeprops.io.request.delete.DeleteGeonoteHttpRequest;
import com.drarero.android.placeprops.io.response.DefaultResponse;
import com.drarero.android.placeprops.io.responselistener.SessionResponseListener;
import com.drarero.android.placeprops.io.result.StringResult;
import com.drarero.android.placeprops.io.tasks.base.BaseAsyncTask;
import com.drarero.android.placeprops.io.tasks.base.ExecuteListener;
import com.drarero.android.placeprops.io.tasks.base.interfaces.ITaskHolder;
import com.drarero.android.placeprops.io.util.UnauthorizedHandler;
import com.drarero.android.placeprops.utils.image.ImageUtil;

public class DeleteGeonoteTask extends BaseAsyncTask<Void, Void, String> {

    /**
     * Id sent in the delete request; on success it also selects which downloaded images are
     * removed.
     */
    private int mGeonoteId;
    private Context mContext;

    public DeleteGeonoteTask(Context context, ExecuteListener<String> executeListener, ITaskHolder taskHolder, int geonoteId) {
        super(executeListener, taskHolder);
        mGeonoteId = geonoteId;
        mContext = context;
    }

    @Override
    protected String doInBackground(Void... params) {
        // Written by whichever listener callback fires; its message is the task's return value.
        final StringResult result = new StringResult();

        SessionResponseListener<DefaultResponse> responseListener = new SessionResponseListener<DefaultResponse>() {
            @Override
            public void onSuccess(DefaultResponse response) {
                super.onSuccess(response);
                // Only this success path marks the task as executed successfully; every other
                // callback leaves the state untouched.
                setExecuteState(true);

                ImageUtil.deleteDownloadedImages(mGeonoteId, mContext);

                // The session asks for a fresh login after a setting change, so the login runs
                // right after the delete succeeds.
                if (SessionManager.getInstance().isSettingChanged()) {
                    LoginManager.login(mContext);
                }
                result.setStatus(R.string.success);
            }

            @Override
            protected void onUnauthorized() {
                super.onUnauthorized();
                // The status is set before the handler is called, so the handler gets a result
                // that already carries the unauthorized message.
                result.setStatus(R.string.server_unauthorized_text);
                UnauthorizedHandler.handle(SessionManager.getInstance(), mContext, result);
            }

            @Override
            public void onUnauthorized(DefaultResponse response) {
                super.onUnauthorized(response);
                // Copies the server's credentials-changed flag into the shared session.
                SessionManager.getInstance().setCredentialsChanged(response.isCredentialsChanged());
            }

            @Override
            public void onBadRequest() {
                super.onBadRequest();
                result.setStatus(R.string.something_went_wrong);
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                // Only these two exact error texts count as "server unreachable"; any other text,
                // such as a parse error, falls to the generic server error message.
                if ("Error reading response content input stream".equals(error)
                        || "Posting data to server failed".equals(error)) {
                    result.setStatus(R.string.server_unreachable_text);
                } else {
                    result.setStatus(R.string.server_error_text);
                }
            }
        };
        DeleteGeonoteResponseHandler responseHandler = new DeleteGeonoteResponseHandler(responseListener);
        DeleteGeonoteHttpRequest request = new DeleteGeonoteHttpRequest(responseHandler, SessionManager.getInstance(), mGeonoteId);
        // The request needs the handler and the handler needs the listener, so the listener can
        // only get the request after both exist.
        responseListener.setRequest(request);
        request.execute();

        // The result is read straight after execute(), so this relies on the listener callbacks
        // having run by the time execute() returns.
        return result.getMessage();
    }

}
