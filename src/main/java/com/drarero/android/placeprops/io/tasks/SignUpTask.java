/*
 * Registers the current respondent on the server in the background and returns a status message
 * for the UI. The request carries the respondent's identifier, password, payment method,
 * demographics, optional WSU invite code, phone model, OS version and SIM network name. A plain
 * success and a created response both go through onRegistered, which writes the session id, server
 * respondent id and payment option into SessionManager. Other outcomes set a string-resource
 * status.
 */
package com.drarero.android.placeprops.io.tasks;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.core.SessionManager;
import com.drarero.android.placeprops.core.model.User;
import com.drarero.android.placeprops.io.handler.RegisterResponseHandler;
import com.drarero.android.placeprops.io.request.post.RegisterHttpRequest;
import com.drarero.android.placeprops.io.response.RegistrationResponse;
import com.drarero.android.placeprops.io.responselistener.ResponseListener;
import com.drarero.android.placeprops.io.result.StringResult;
import com.drarero.android.placeprops.io.tasks.base.BaseAsyncTask;
import com.drarero.android.placeprops.io.tasks.base.ExecuteListener;
import com.drarero.android.placeprops.io.tasks.base.interfaces.ITaskHolder;
import com.drarero.android.placeprops.utils.DeviceStatusHelper;
import com.drarero.android.placeprops.utils.EnvironmentParams;

public class SignUpTask  extends BaseAsyncTask<Void, Void, String> {

    public SignUpTask(ExecuteListener<String> listener, ITaskHolder taskContainer) {

        super(listener, taskContainer);
    }

    @Override
    protected String doInBackground(Void... voids) {
        final StringResult result = new StringResult();
        //gets WSU invite code
        final String wsu = SessionManager.getInstance().getWSUInviteCode();
        // Read from the session respondent before the request is built, so a later change does not
        // affect this registration.
        int paymentMetodId = SessionManager.getInstance().getRespondent().getPaymentMethodId();



        final String phoneModel = EnvironmentParams.getPhoneModel();

        //Android OS Version
        final String apiLevel = EnvironmentParams.getOSVersion();


        //network
        String simpleNetworkName = DeviceStatusHelper.getSimNetworkName();

        // Each callback sets the shared StringResult; the last status set before execute() returns
        // is what doInBackground returns.
        ResponseListener<RegistrationResponse> responseListener
                = new ResponseListener<RegistrationResponse> () {


            @Override
            public void onSuccess(RegistrationResponse data) {
                super.onSuccess(data);
                onRegistered(data);
            }

            @Override
            public void onCreated(RegistrationResponse data) {
                super.onCreated(data);
                onRegistered(data);
            }

            @Override
            public void onPartialContent() {
                super.onPartialContent();
                //the user register wthout wsu invite code;

                result.setStatus(R.string.user_registered_no_wsu);

            }

            @Override
            public void onBadRequest() {
                super.onBadRequest();
                result.setStatus(R.string.registration_problem_text);

            }
            @Override
            public void onError(String error) {
                super.onError(error);
                // The two transport error strings map to the unreachable-server text; every other
                // error becomes the generic server error text rather than the raw string.
                if ("Error reading response content input stream".equals(error) ||
                        "Posting data to server failed".equals(error)) {
                    //set status NO INTERNET CONNECTION
                    result.setStatus(R.string.server_unreachable_text);
                } else {
                    //set status ERROR
                    result.setStatus(R.string.server_error_text);
                }

            }

            // Stores the session id, then updates the respondent with the server id and payment
            // option id and writes it back, and marks the task executed. WSU opt-in is recorded as
            // true exactly when an invite code was present at this point.
            private void onRegistered(RegistrationResponse data) {
                SessionManager.getInstance().setSessionId(data.getSessionId());
                User user = SessionManager.getInstance().getRespondent();
                user.setServerDatabaseRespondentId(Long.valueOf(data.getId()));
                user.setPaymentMethodId(data.getPaymentOptionId());
                SessionManager.getInstance().setRespondent(user);
                SignUpTask.this.setExecuteState(true);
                // set status SUCCESS
                if (SessionManager.getInstance().getWSUInviteCode()!=null)
                    SessionManager.getInstance().setWSUOptIn(true);
                else
                    SessionManager.getInstance().setWSUOptIn(false);

                // The invite code is cleared after use, so a later sign-up reads null, sends no
                // code and records opt-in as false.
                SessionManager.getInstance().setWSUInviteCode(null);

                result.setStatus(R.string.registration_success_text);

            }
        };

        // The identifier and password are taken from the session respondent at the moment
        // doInBackground runs.
        User user  = SessionManager.getInstance().getRespondent();
        String idCode = user.getRespondentId();
        String password = user.getPassword();




        RegisterResponseHandler handler = new RegisterResponseHandler(responseListener);

        RegisterHttpRequest request = new RegisterHttpRequest(handler,idCode, password,
                paymentMetodId,
                user.getDemographics(),wsu,
                phoneModel,
                apiLevel,
                simpleNetworkName
        );
        request.execute();




        // Returns the message the listener set; if no callback fired, this is the StringResult's
        // own default.
        return result.getMessage();
    }
}
