package com.drarero.android.placeprops.io.request.post;

import com.drarero.android.placeprops.io.handler.base.HttpResponseHandler;
import com.drarero.android.placeprops.io.util.RequestUrlConstants;

/**
 * WSC POST request responsible for resetting user password.
 */
public class ResetPasswordHttpRequest extends BaseHttpPostRequest {

    private String mEmail;
    /**
     * Constructor.
     * @param handler handler of request execution.
     * @param email user email address.
     */
    public ResetPasswordHttpRequest(HttpResponseHandler handler, String email) {
        super(handler);
        // A null email is not rejected here and reaches addParameter unchanged.
        mEmail = email;
    }

    @Override
    protected void setupParameters() {
        super.setupParameters();
        // Only the email is sent; this request carries no session or password.
        addParameter("email_address", mEmail);
    }
    @Override
    protected String getRequestUrl() {
        return RequestUrlConstants.RESET_PASSWORD_URL;
    }
}
