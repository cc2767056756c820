/*
 * Opts the current respondent out on the server on a background thread and returns a status
 * message. A success reply clears the session's opt-in flag, sets the ever-opted-in flag, marks
 * the task executed and logs in again when settings changed. Unauthorized and error replies set a
 * string-resource status instead.
 */
package com.drarero.android.placeprops.io.tasks;

import android.content.Context;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.core.SessionManager;
import com.drarero.android.placeprops.io.LoginManager;
import com.drarero.android.placeprops.io.handler.OptResponseHandler;
import com.drarero.android.placeprops.io.request.put.OptOutHttpRequest;
import com.drarero.android.placeprops.io.response.DefaultResponse;
import com.drarero.android.placeprops.io.responselistener.SessionResponseListener;
import com.drarero.android.placeprops.io.result.StringResult;
import com.drarero.android.placeprops.io.tasks.base.BaseAsyncTask;
import com.drarero.android.placeprops.io.tasks.base.ExecuteListener;
import com.drarero.android.placeprops.io.tasks.base.interfaces.ITaskHolder;
import com.drarero.android.placeprops.io.util.UnauthorizedHandler;

public class OptOutTask extends BaseAsyncTask<Void, Void, String> {

    private Context mContext;

    public OptOutTask(Context context,
                      ExecuteListener<String> listener,
                      ITaskHolder taskHolder) {
        super(listener, taskHolder);
        mContext = context;
    }

    @Override
    protected String doInBackground(Void... params) {

        final StringResult result = new StringResult();
        final SessionResponseListener<DefaultResponse> responseListener = new SessionResponseListener<DefaultResponse>() {

            @Override
            public void onSuccess(final DefaultResponse data) {
                super.onSuccess(data);
                SessionManager.getInstance().setWSUOptIn(false);
                // The ever-opted-in flag is set to true here as well, so after an opt-out it still
                // reads true.
                SessionManager.getInstance().setUserEverWSUOptIn(true);
                OptOutTask.this.setExecuteState(true);

                // A fresh login runs only when the session reports that settings changed.
                if (SessionManager.getInstance().isSettingChanged()) {
                    LoginManager.login(mContext);
                }
            }

            @Override
            protected void onUnauthorized() {
                super.onUnauthorized();
                result.setStatus(R.string.server_unauthorized_text);
                // The result goes to the unauthorized handler along with the session, so it works
                // on the same holder the task returns.
                UnauthorizedHandler.handle(SessionManager.getInstance(), mContext,result);
            }

            @Override
            public void onUnauthorized(DefaultResponse defaultResponse) {
                super.onUnauthorized(defaultResponse);
                // This overload only records the credentials-changed flag; it sets no status.
                SessionManager.getInstance().setCredentialsChanged(defaultResponse.isCredentialsChanged());
            }

            @Override
            public void onError(String message) {
                super.onError(message);
                // Read failures and failed posts count as unreachable; any other message gives the
                // generic server error text.
                if ("Error reading response content input stream".equals(message) || "Posting data to server failed".equals(message)) {
                    result.setStatus(R.string.server_unreachable_text);
                } else {
                    result.setStatus(R.string.server_error_text);
                }
            }
        };

        final OptResponseHandler handler = new OptResponseHandler(responseListener);
        final OptOutHttpRequest request = new OptOutHttpRequest(handler,SessionManager.getInstance());
        // Attached before execute so the session listener has the request when its callbacks run.
        responseListener.setRequest(request);
        request.execute();
        // Only the failure callbacks set a status here; success leaves it untouched.
        return result.getMessage();
    }
}
