/*
 * POSTs an email change for a signed-in user, sending the new address and the password after the
 * inherited session_id and id.
 */
package com.drarero.android.placeprops.io.request.post;

import com.drarero.android.placeprops.io.handler.base.HttpResponseHandler;
import com.drarero.android.placeprops.io.util.RequestUrlConstants;

public class ChangeEmailHttpRequest extends BaseUserSessionHttpPostRequest {

    private String mNewEmail;
    private String mPassword;

    public ChangeEmailHttpRequest(HttpResponseHandler handler, String sessionId, long userId, String newEmail, String password) {
        super(handler, sessionId, userId);
        mNewEmail = newEmail;
        mPassword = password;
    }

    public ChangeEmailHttpRequest(HttpResponseHandler handler, IUserDataHolder userDataHolder, String newEmail, String password) {
        // Reads the session ID and user ID from the holder once, here, so later changes to the
        // holder do not reach this request, unlike holder-based requests that read it while
        // setting up parameters.
        this(handler, userDataHolder.getSessionId(), userDataHolder.getUserId(),
                newEmail, password);
    }

    protected void setupParameters() {
        super.setupParameters();

        addParameter("new_email_address", mNewEmail);
        addParameter("password", mPassword);

    }

    @Override
    protected String getRequestUrl() {
        return RequestUrlConstants.CHANGE_MAIL_URL;
    }

}
