package com.drarero.android.placeprops.io.request.post;

import com.drarero.android.placeprops.io.handler.base.HttpResponseHandler;
import com.drarero.android.placeprops.io.util.RequestUrlConstants;

/**
 * WSC POST request sending user email address and zip code to the wait list invitation service.
 */
public class PostZipCodeInWaitListHttpRequest extends BaseHttpPostRequest {

    private String mMail;
    private String mZipCode;

    /**Constructor.
     * @param handler handler of request execution.
     * @param mail user register email address.
     * @param zipCode user home post zip code.
     */
    public PostZipCodeInWaitListHttpRequest(HttpResponseHandler handler, String mail, String zipCode) {
        // Neither value is checked; a null mail or zip code is still handed to addParameter as is.
        super(handler);
        this.mMail = mail;
        this.mZipCode = zipCode;
    }
    @Override
    protected void setupParameters() {
        // This request has no user session, so only the base parameters plus these two keys are
        // sent.
        super.setupParameters();
        addParameter("email_address", mMail);
        addParameter("zip_code", mZipCode);
    }
    @Override
    protected String getRequestUrl() {
        return RequestUrlConstants.ZIP_MAIL_INVITATION_URL;
    }
}
