/*
 * Deletes one geonote person attribute on the server and returns a message string to the caller's
 * ExecuteListener. The callbacks of a SessionResponseListener write into a shared StringResult. On
 * success it gives a success message, and logs in again when SessionManager reports changed
 * settings. Unauthorized answers record the server's credentials-changed flag and pass the result
 * to UnauthorizedHandler. The task extends BaseAsyncTask directly with a plain ExecuteListener, so
 * there is no lock-version state to set.
 */
package com.drarero.android.placeprops.io.tasks;

import android.content.Context;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.core.SessionManager;
import com.drarero.android.placeprops.io.LoginManager;
import com.drarero.android.placeprops.io.handler.DeleteGeonotePersonAttributeResponseHandler;
import com.drarero.android.placeprops.io.request.delete.DeleteGeonotePersonAttributeHttpRequest;
import com.drarero.android.placeprops.io.response.DeleteGeonotePersonAttributeResponse;
import com.drarero.android.placeprops.io.responselistener.SessionResponseListener;
import com.drarero.android.placeprops.io.result.StringResult;
import com.drarero.android.placeprops.io.tasks.base.BaseAsyncTask;
import com.drarero.android.placeprops.io.tasks.base.ExecuteListener;
import com.drarero.android.placeprops.io.tasks.base.interfaces.ITaskHolder;
import com.drarero.android.placeprops.io.util.UnauthorizedHandler;

/**
 * Class which sends request to server to delete geonote person attribute
 */
public class DeleteGeonotePersonAttributeTask extends BaseAsyncTask<Void, Void, String> {
    private int mGeonotePersonAttributeId;

    /**
     * Used by the callbacks for login and for UnauthorizedHandler.
     */
    private Context mContext;

    public DeleteGeonotePersonAttributeTask(Context context,
                                            ExecuteListener<String> listener,
                                            ITaskHolder holder, int geonotePersonAttributeId) {
        super(listener, holder);
        mContext = context;
        mGeonotePersonAttributeId = geonotePersonAttributeId;
    }

    @Override
    protected String doInBackground(Void... params) {
        final StringResult result = new StringResult();

        SessionResponseListener<DeleteGeonotePersonAttributeResponse> responseListener =
                new SessionResponseListener<DeleteGeonotePersonAttributeResponse>() {
                    @Override
                    public void onSuccess(DeleteGeonotePersonAttributeResponse data) {
                        super.onSuccess(data);
                        setExecuteState(true);
                        // The settings flag is read as SessionManager already holds it; this
                        // response does not update it.
                        if (SessionManager.getInstance().isSettingChanged()) {
                            LoginManager.login(mContext);
                        }
                        // Set after any login call, so the caller sees the success message either
                        // way.
                        result.setStatus(R.string.success);
                    }

                    @Override
                    protected void onUnauthorized() {
                        super.onUnauthorized();
                        // Default unauthorized message, set before UnauthorizedHandler gets the
                        // result so that anything it writes replaces it.
                        result.setStatus(R.string.server_unauthorized_text);
                        UnauthorizedHandler.handle(SessionManager.getInstance(), mContext, result);
                    }

                    @Override
                    public void onUnauthorized(DeleteGeonotePersonAttributeResponse data) {
                        super.onUnauthorized(data);
                        // Saves the server's credentials-changed flag in SessionManager, the
                        // object UnauthorizedHandler is given.
                        SessionManager.getInstance().setCredentialsChanged(data.isCredentialsChanged());
                    }


                    @Override
                    public void onBadRequest() {
                        super.onBadRequest();
                        // A bad request gets a generic failure message.
                        result.setStatus(R.string.something_went_wrong);
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        // The two transport failure texts mean the server could not be reached;
                        // any other text, null included, counts as a server error.
                        if ("Error reading response content input stream".equals(msg)
                                || "Posting data to server failed".equals(msg)) {
                            result.setStatus(R.string.server_unreachable_text);
                        } else {
                            result.setStatus(R.string.server_error_text);
                        }
                    }
                };
        DeleteGeonotePersonAttributeResponseHandler responseHandler = new
                DeleteGeonotePersonAttributeResponseHandler(responseListener);

        DeleteGeonotePersonAttributeHttpRequest deleteRequest =
                new DeleteGeonotePersonAttributeHttpRequest(responseHandler,
                        SessionManager.getInstance(), mGeonotePersonAttributeId);
        // Must come before execute so the listener knows its request when callbacks run.
        responseListener.setRequest(deleteRequest);
        deleteRequest.execute();
        return result.getMessage();
    }
}
