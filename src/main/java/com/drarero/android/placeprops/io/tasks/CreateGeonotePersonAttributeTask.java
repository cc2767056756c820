/*
 * Posts a geonote person attribute to the server for the current session. It returns the new
 * person's id, or a string resource message describing the failure. A SessionResponseListener
 * writes into a shared StringResult. Its two unauthorized callbacks cooperate through
 * SessionManager's credentials-changed flag: the data-carrying one stores the flag from the
 * response, and the no-argument one uses it to choose between logging the user out and logging in
 * again. A success also triggers a new login when SessionManager reports changed settings.
 */
package com.drarero.android.placeprops.io.tasks;

import android.content.Context;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.core.SessionManager;
import com.drarero.android.placeprops.io.LoginManager;
import com.drarero.android.placeprops.io.handler.CreateGeonotePersonAttributeResponseHandler;
import com.drarero.android.placeprops.io.request.post.CreateGeonotePersonAttributeHttpRequest;
import com.drarero.android.placeprops.io.response.CreateGeonotePersonAttributeResponse;
import com.drarero.android.placeprops.io.response.model.i.IGeonotePersonAttribute;
import com.drarero.android.placeprops.io.responselistener.SessionResponseListener;
import com.drarero.android.placeprops.io.result.StringResult;
import com.drarero.android.placeprops.io.tasks.base.interfaces.ITaskHolder;
import com.drarero.android.placeprops.io.util.SettingsAndCredentialsOnServerHandler;
import com.drarero.android.placeprops.utils.DrareroLog;

/**
 * Class witch sends request to server to create geonote person attribute
 */
public class CreateGeonotePersonAttributeTask extends BaseGeonoteTask<String> {
    private static final String TAG = CreateGeonotePersonAttributeTask.class.getSimpleName();

    /**
     * Used only inside the callbacks, by LoginManager and SettingsAndCredentialsOnServerHandler.
     */
    private Context mContext;

    private IGeonotePersonAttribute mGeonotePersonAttribute;

    public CreateGeonotePersonAttributeTask(Context context,
                                            LockExecuteListener<String> listener,
                                            ITaskHolder holder, IGeonotePersonAttribute geonotePersonAttribute) {
        super(listener, holder);
        mContext = context;
        mGeonotePersonAttribute = geonotePersonAttribute;
        DrareroLog.d(TAG, "init.data:" + mGeonotePersonAttribute);
    }

    @Override
    protected String doInBackground(Void... params) {
        final StringResult result = new StringResult();

        SessionResponseListener<CreateGeonotePersonAttributeResponse> responseListener =
                new SessionResponseListener<CreateGeonotePersonAttributeResponse>() {
                    @Override
                    public void onSuccess(CreateGeonotePersonAttributeResponse data) {
                        super.onSuccess(data);
                        DrareroLog.d(TAG, "onSuccess:" + data);
                        setExecuteState(true);
                        // On success the message holds the created person's id rather than text,
                        // so the caller must read it as an id.
                        result.setStatus(data.getPerson().getId());
                        // The settings flag is read as SessionManager already holds it; this
                        // response does not update it before the check.
                        if (SessionManager.getInstance().isSettingChanged()){
                            LoginManager.login(mContext);
                        }
                    }

                    @Override
                    public void onUnauthorized(CreateGeonotePersonAttributeResponse data) {
                        // Set before super's retry loop, so that the loop's outcome replaces it.
                        result.setStatus(R.string.server_unauthorized_text);
                        super.onUnauthorized(data);
                        DrareroLog.d(TAG, "onUnauthorized.data:" + data);
                        // Stores the server's credentials-changed flag for the no-argument
                        // onUnauthorized, which branches on it.
                        SessionManager.getInstance().setCredentialsChanged(data.isCredentialsChanged());
                    }

                    @Override
                    protected void onUnauthorized() {
                        super.onUnauthorized();
                        DrareroLog.d(TAG, "onUnauthorized");
                        // Changed credentials end the session: the user is logged out to the
                        // welcome screen and the message says so. Otherwise a new login starts and
                        // the status is left as it was.
                        if (SessionManager.getInstance().isCredentialsChanged()) {
                            SettingsAndCredentialsOnServerHandler settingsMgr =
                                    new SettingsAndCredentialsOnServerHandler(mContext);
                            settingsMgr.logoutUserAndOpenWelcome();
                            result.setStatus(R.string.server_credentials_changed);
                        } else {
                            LoginManager.login(mContext);
                        }
                    }

                    @Override
                    public void onBadRequest() {
                        super.onBadRequest();
                        DrareroLog.d(TAG, "onBadRequest");
                        // A bad request is reported as data the user should revise.
                        result.setStatus(R.string.please_revise_data);
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        DrareroLog.d(TAG, "onError.msg:" + msg);
                        // The two transport failure texts map to an unreachable-server message;
                        // all other texts, null included, map to a generic server error.
                        if ("Error reading response content input stream".equals(msg)
                                || "Posting data to server failed".equals(msg)) {
                            result.setStatus(R.string.server_unreachable_text);
                        } else {
                            result.setStatus(R.string.server_error_text);
                        }
                    }
                };

        CreateGeonotePersonAttributeResponseHandler responseHandler =
                new CreateGeonotePersonAttributeResponseHandler(responseListener);

        CreateGeonotePersonAttributeHttpRequest createGeonotePersonAttributeRequest = new CreateGeonotePersonAttributeHttpRequest(responseHandler,
                SessionManager.getInstance(), mGeonotePersonAttribute);
        // Set before execute so the listener already holds the request when any callback,
        // including its session handling, runs.
        responseListener.setRequest(createGeonotePersonAttributeRequest);
        createGeonotePersonAttributeRequest.execute();
        return result.getMessage();
    }
}
