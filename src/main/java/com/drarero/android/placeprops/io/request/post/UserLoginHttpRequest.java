package com.drarero.android.placeprops.io.request.post;

import com.drarero.android.placeprops.io.handler.base.HttpResponseHandler;
import com.drarero.android.placeprops.io.util.RequestUrlConstants;

/**
 * WSC POST request responsible for user logging in.
 * User of this request should provide implementation of {@link HttpResponseHandler} in order to
 * process the server response.
 */
public class UserLoginHttpRequest extends BaseHttpPostRequest {

    private String mEmail;
    private String mPassword;
    private String mAppVersion;
    private String mOSType;

    /**
     * Constructor.
     * @param handler handler of request execution.
     * @param email user register email address.
     * @param password user register password.
     * @param appVersion app version.
     * @param osType user phone OS type.
     */
    public UserLoginHttpRequest(HttpResponseHandler handler,
            String email, String password, String appVersion, String osType) {
        // A null app version or OS type is kept as is and still passed to addParameter in
        // setupParameters.
        super(handler);
        mEmail = email;
        mPassword = password;
        mAppVersion = appVersion;
        mOSType = osType;
    }
    /**
     * Constructor.
     * @param handler handler of request execution.
     * @param email user register email address.
     * @param password user register password.
     */
    public UserLoginHttpRequest(HttpResponseHandler handler, String email, String password) {
        // This overload always leaves application_version and os_type null.
        this(handler, email, password, null, null);
    }


    @Override
    protected void setupParameters() {
        super.setupParameters();
        // No session is involved; the email and password are the credentials for signing in.
        addParameter("email_address", mEmail);
        addParameter("password", mPassword);
        addParameter("application_version", mAppVersion);
        addParameter("os_type", mOSType);
    }

    @Override
    protected String getRequestUrl() {
        return RequestUrlConstants.SIGN_IN_URL;
    }
}
