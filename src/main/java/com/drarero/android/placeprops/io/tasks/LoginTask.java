/*
 * Logs a user in with email and password on a background thread and returns a status message for
 * the caller. doInBackground sends the credentials together with the app version and OS type. On
 * success the listener starts the session, saves the user id, sets up remote crash logging, stores
 * the login preferences and initializes the respondent. Bad-request, not-found and error replies
 * instead set a string-resource status describing the failure, which the task returns as its
 * message.
 */
package com.drarero.android.placeprops.io.tasks;

import android.content.Context;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.core.SessionManager;
import com.drarero.android.placeprops.helper.LoginHelper;
import com.drarero.android.placeprops.io.handler.LoginResponseHandler;
import com.drarero.android.placeprops.io.request.post.UserLoginHttpRequest;
import com.drarero.android.placeprops.io.response.LoginResponse;
import com.drarero.android.placeprops.io.responselistener.ResponseListener;
import com.drarero.android.placeprops.io.result.StringResult;
import com.drarero.android.placeprops.io.tasks.base.BaseAsyncTask;
import com.drarero.android.placeprops.io.tasks.base.ExecuteListener;
import com.drarero.android.placeprops.io.tasks.base.interfaces.ITaskHolder;
import com.drarero.android.placeprops.util.config.AppConfig;
import com.drarero.android.placeprops.utils.EnvironmentParams;
import com.drarero.android.placeprops.utils.LoginManager;
import com.crashlytics.android.Crashlytics;

public class LoginTask extends BaseAsyncTask<Void,Void,String> {

    private Context mContext;
    private String mEmail,mPassword;
    private boolean mShouldRemember;
    private LoginHelper mLoginHelper;
    /**
     * The app version is read once at construction; the OS type is the fixed value "Android".
     */
    private String mAppVersion, mOSType;

    public LoginTask(Context context,
                     ExecuteListener<String> listener,
                     ITaskHolder taskHolder,
                     LoginHelper loginHelper,
                     String email,
                     String password,
                     boolean shouldRemember) {
        super(listener, taskHolder);
        mContext = context;
        mLoginHelper = loginHelper;
        mShouldRemember = shouldRemember;
        mEmail = email;
        mPassword = password;
        mAppVersion = EnvironmentParams.getAppVersion();
        mOSType = "Android";
    }

    @Override
    protected String doInBackground(Void... params) {

        final StringResult result = new StringResult();
        final ResponseListener<LoginResponse> responseListener = new ResponseListener<LoginResponse>(){

            @Override
            public void onSuccess(final LoginResponse data) {
                super.onSuccess(data);
                // Marked executed first, so later steps here leave the success state in place even
                // if saving the password fails.
                LoginTask.this.setExecuteState(true);
                SessionManager.getInstance().onLogIn(data);
                LoginHelper.saveUserId(data.getUserId(), mContext);
                setupRemoteLogger();
                // Can set a status during a successful login when the password cannot be stored,
                // so a status message can come back from a successful login.
                saveLastLoginData(result);
                SessionManager.getInstance().initRespondent();
                LoginManager.onLogin();
            }

            @Override
            public void onBadRequest() {
                super.onBadRequest();
                // Bad-request and not-found replies are both treated as wrong credentials.
                result.setStatus(R.string.invalid_credentials);
            }

            @Override
            public void onNotFound() {
                super.onNotFound();
                result.setStatus(R.string.invalid_credentials);
            }

            @Override
            public void onError(String message) {
                super.onError(message);
                // Both the read failure and a failed post count as unreachable; any other error
                // message yields the generic server error text.
                if ("Error reading response content input stream".equals(message) || "Posting data to server failed".equals(message)) {
                    result.setStatus(R.string.server_unreachable_text);
                } else {
                    result.setStatus(R.string.server_error_text);
                }
            }

            private void saveLastLoginData(StringResult result) {
                // A false return from setPassword only records a status; the remaining settings
                // are still saved.
                if (!mLoginHelper.setPassword(mPassword)) {
                    result.setStatus(R.string.change_password_sould_login_problem);
                }
                mLoginHelper.setRespondentId(mEmail);
                mLoginHelper.setLoginRemembered(mShouldRemember);
                mLoginHelper.setLoggedIn(true);
            }

            private void setupRemoteLogger() {
                if (AppConfig.getInstance().getMemberConfig().isRemoteLoggingEnabled()) {
                    // An email of 40 characters is cut to its first 31 before being set as the
                    // Crashlytics user name, while one of exactly 32 is kept whole.
                    if(mEmail.length() > 32) {
                        Crashlytics.setUserName(mEmail.substring(0, 31) );
                    } else{
                        Crashlytics.setUserName(mEmail);
                    }
                }
            }
        };

        final LoginResponseHandler handler = new LoginResponseHandler(responseListener);
        UserLoginHttpRequest request = new UserLoginHttpRequest(handler,mEmail,mPassword,mAppVersion,mOSType);
        request.execute();
        return result.getMessage();
    }
}
