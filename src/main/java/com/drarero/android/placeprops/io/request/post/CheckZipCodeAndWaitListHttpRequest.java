/*
 * POSTs a zip code together with an email address to the zip-code-and-mail check URL; no session
 * or user ID is sent, because the class extends the plain form POST base directly.
 */
package com.drarero.android.placeprops.io.request.post;

import com.drarero.android.placeprops.io.handler.base.HttpResponseHandler;
import com.drarero.android.placeprops.io.util.RequestUrlConstants;

public class CheckZipCodeAndWaitListHttpRequest extends BaseHttpPostRequest {

    private String mZipCode;
    private String mUserMail;

    public CheckZipCodeAndWaitListHttpRequest(HttpResponseHandler handler, String zipCode, String userMail) {
        super(handler);
        mZipCode = zipCode;
        mUserMail = userMail;
    }

    protected void setupParameters() {
        super.setupParameters();

        addParameter("zip_code", mZipCode);
        addParameter("email_address", mUserMail);

    }

    @Override
    protected String getRequestUrl() {
        return RequestUrlConstants.CHECK_ZIP_CODE_AND_MAIL_URL;
    }

}
