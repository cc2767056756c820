/*
 * POSTs a password change for a signed-in user: after session_id and id it sends the current
 * password and the new one.
 */
package com.drarero.android.placeprops.io.request.post;

import com.drarero.android.placeprops.io.handler.base.HttpResponseHandler;
import com.drarero.android.placeprops.io.util.RequestUrlConstants;

public class ChangePasswordHttpRequest extends BaseUserSessionHttpPostRequest {

    private String mNewPassword;
    private String mCurrentPassword;

    public ChangePasswordHttpRequest(HttpResponseHandler handler, String sessionId, long userId, String currentPassword, String newPassword) {
        super(handler, sessionId, userId);
        mNewPassword = newPassword;
        mCurrentPassword = currentPassword;
    }

    public ChangePasswordHttpRequest(HttpResponseHandler handler, IUserDataHolder userDataHolder, String currentPassword, String newPassword) {
        // Copies the holder's session ID and user ID at construction instead of keeping the
        // holder.
        this(handler, userDataHolder.getSessionId(), userDataHolder.getUserId(),
                currentPassword, newPassword);
    }

    protected void setupParameters() {
        super.setupParameters();

        addParameter("current_password", mCurrentPassword);
        addParameter("new_password", mNewPassword);
        // The new password is sent again as the confirmation, so the two fields always match.
        addParameter("confirm_password", mNewPassword);

    }

    @Override
    protected String getRequestUrl() {
        return RequestUrlConstants.CHANGE_PASSWORD_URL;
    }

}
