/*
 * Reacts to a credentials model from the server. If the model says credentials changed, the user
 * is logged out and sent to the welcome screen; otherwise LoginManager logs in again.
 */
package com.drarero.android.placeprops.io.util;

import android.content.Context;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.core.SessionManager;
import com.drarero.android.placeprops.io.LoginManager;
import com.drarero.android.placeprops.io.response.model.ICredentialsChangedModel;
import com.drarero.android.placeprops.io.result.StringResult;
import com.drarero.android.placeprops.utils.DrareroLog;

public class UnauthorizedHandler {

    private static final String TAG = UnauthorizedHandler.class.getSimpleName();

    public static final void handle(ICredentialsChangedModel data, Context context, StringResult result) {

        // check is credentials changed on serv
        boolean isCredentialsChanged = SessionManager.getInstance().isCredentialsChanged();
        DrareroLog.e(TAG, "Credentials changed: " + isCredentialsChanged);

        if (data.isCredentialsChanged()) {
            // logout user on server, when server credentials were changed
            SettingsAndCredentialsOnServerHandler credentialsOnServerHandler = new SettingsAndCredentialsOnServerHandler(
                    context);
            // Logout also opens the welcome screen with the credentials-changed dialog. The status
            // string is set only when a result object was passed.
            credentialsOnServerHandler.logoutUserAndOpenWelcome();

            // set message to show info when credentials changed
            if (result != null)
                result.setStatus(R.string.server_credentials_changed);

        } else {

            DrareroLog.d(TAG, "handle.Login");
            LoginManager.login(context);
        }
    }

    /**
     * Passes a null result, so no status message is set on logout.
     */
    public static final void handle(ICredentialsChangedModel data, Context context) {

        handle(data, context, null);
    }

}
