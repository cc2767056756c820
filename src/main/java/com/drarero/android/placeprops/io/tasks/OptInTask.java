/*
 * Opts the current respondent in on the server on a background thread and returns a status
 * message. doInBackground gathers demographics from the session when an invite code is present. It
 * sends them with the stored password and payment method in an opt-in request, then returns
 * whatever status the callbacks recorded. A success or created reply updates the session's opt-in
 * flags, clears the invite code, marks the task executed and logs in again when settings changed.
 * Unauthorized, expectation-failed and error replies set a string-resource status instead.
 */
package com.drarero.android.placeprops.io.tasks;

import android.content.Context;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.core.SessionManager;
import com.drarero.android.placeprops.core.model.User;
import com.drarero.android.placeprops.core.model.UserDemographicsData;
import com.drarero.android.placeprops.io.LoginManager;
import com.drarero.android.placeprops.io.handler.OptResponseHandler;
import com.drarero.android.placeprops.io.request.put.OptInHttpRequest;
import com.drarero.android.placeprops.io.response.DefaultResponse;
import com.drarero.android.placeprops.io.responselistener.SessionResponseListener;
import com.drarero.android.placeprops.io.result.StringResult;
import com.drarero.android.placeprops.io.tasks.base.BaseAsyncTask;
import com.drarero.android.placeprops.io.tasks.base.ExecuteListener;
import com.drarero.android.placeprops.io.tasks.base.interfaces.ITaskHolder;
import com.drarero.android.placeprops.io.util.UnauthorizedHandler;
import com.drarero.android.placeprops.utils.DrareroLog;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;

public class OptInTask extends BaseAsyncTask<Void, Void, String> {

    private Context mContext;

    public OptInTask(Context context,
                     ExecuteListener<String> listener,
                     ITaskHolder taskContainer) {
        super(listener, taskContainer);
        mContext = context;
    }

    @Override
    protected String doInBackground(Void... params) {

        final StringResult result = new StringResult();
        final SessionResponseListener<DefaultResponse> responseListener = new SessionResponseListener<DefaultResponse>() {
            // Log tag for the request and response trace below.
            private static final String TAG = "OptIn";

            @Override
            public void onSuccess(final DefaultResponse data) {
                super.onSuccess(data);
                onOptedIn();
            }

            @Override
            public void onCreated(final DefaultResponse data) {
                super.onCreated(data);
                // A created reply is handled exactly like a success.
                onOptedIn();
            }

            @Override
            protected void onUnauthorized() {
                super.onUnauthorized();
                result.setStatus(R.string.server_unauthorized_text);
                // The result is passed along with the session, so the unauthorized handler gets
                // the same status holder the task returns.
                UnauthorizedHandler.handle(SessionManager.getInstance(), mContext, result);
            }

            @Override
            public void onUnauthorized(DefaultResponse defaultResponse) {
                super.onUnauthorized(defaultResponse);
                // This overload only records the server's credentials-changed flag and sets no
                // status.
                SessionManager.getInstance().setCredentialsChanged(defaultResponse.isCredentialsChanged());
            }

            @Override
            public void onExpectationFailed() {
                super.onExpectationFailed();
                result.setStatus(R.string.something_went_wrong);
            }

            @Override
            public void onError(String message) {
                super.onError(message);
                if ("Error reading response content input stream".equals(message) || "Posting data to server failed".equals(message)) {
                    result.setStatus(R.string.server_unreachable_text);
                } else {
                    result.setStatus(R.string.server_error_text);
                }
            }

            private void onOptedIn() {
                SessionManager.getInstance().setWSUOptIn(true);
                SessionManager.getInstance().setUserEverWSUOptIn(true);
                // The invite code is cleared once used, so a later opt-in request sends a null
                // code and the placeholder demographics.
                SessionManager.getInstance().setWSUInviteCode(null);
                OptInTask.this.setExecuteState(true);

                // A fresh login runs only when the session reports changed settings.
                if (SessionManager.getInstance().isSettingChanged()) {
                    LoginManager.login(mContext);
                }
            }

            @Override
            public void onPreExecute(HttpRequest request) {
                super.onPreExecute(request);
                DrareroLog.d(TAG, "onPreExecute.request:" + request);
            }

            @Override
            public void onPostExecute(HttpResponse response) {
                super.onPostExecute(response);
                DrareroLog.d(TAG, "onPostExecute.response:" + response);
            }
        };

        // Each field defaults to a two-character string holding a pair of double quotes, which is
        // what the request carries when there is no invite code.
        String gender = "\"\"";
        String age = "\"\"";
        String ethnicity = "\"\"";
        String education = "\"\"";
        String householdIncome = "\"\"";
        String zipCode = "\"\"";

        User user = SessionManager.getInstance().getRespondent();

        String wsuInviteCode = SessionManager.getInstance().getWSUInviteCode();
        // Real demographics are sent only with an invite code; this path needs the respondent and
        // its demographics to be non-null.
        if (wsuInviteCode != null) {
            UserDemographicsData demographics = user.getDemographics();
            gender = demographics.getGender();
            age = demographics.getAge();
            ethnicity = demographics.getEthnicity();
            education = demographics.getEducation();
            householdIncome = demographics.getHouseholdIncome();
            zipCode = demographics.getZipCode();
        }

        // The payment method id is read from the session's respondent whether or not an invite
        // code is present.
        int invoiceMethodId = SessionManager.getInstance().getRespondent().getPaymentMethodId();

        // Always false for an opt-in sent from this task.
        boolean optOutBefore = false;


        final OptResponseHandler handler = new OptResponseHandler(responseListener);
        final OptInHttpRequest request = new OptInHttpRequest(handler,
                wsuInviteCode,
                optOutBefore,
                SessionManager.getInstance(),
                user.getPassword(),
                gender,
                age,
                ethnicity,
                education,
                zipCode,
                householdIncome,
                invoiceMethodId);
        // Attached before execute so the listener has the request when its callbacks run.
        responseListener.setRequest(request);
        request.execute();
        // The status is read after execute returns; a successful opt-in sets no status here.
        return result.getMessage();
    }
}
