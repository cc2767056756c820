/*
 * POSTs an email address for checking, with no session or user parameters, because it extends the
 * plain form POST base directly.
 */
package com.drarero.android.placeprops.io.request.post;

import com.drarero.android.placeprops.io.handler.base.HttpResponseHandler;
import com.drarero.android.placeprops.io.util.RequestUrlConstants;

public class CheckUserEmailHttpRequest extends BaseHttpPostRequest {

    private static final String DISABLE_PERMITTED_USERS_CHECK_VALUE = "1";
    private String mUserEmail;

    public CheckUserEmailHttpRequest(HttpResponseHandler handler, String userEmail) {
        super(handler);
        mUserEmail = userEmail;
    }

    protected void setupParameters() {
        super.setupParameters();

        addParameter("email_address", mUserEmail);
        // Sent on every check with the fixed value "1"; the constant is static final.
        addParameter("disable_permitted_users", DISABLE_PERMITTED_USERS_CHECK_VALUE);

    }

    @Override
    protected String getRequestUrl() {
        return RequestUrlConstants.CHECK_RESPONDENT_URL;
    }

}
