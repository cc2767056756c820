/*
 * Sets up Crashlytics crash reporting through Fabric, gated on the member config's remote-logging
 * flag. initRemoteLogging runs before login and tags reports with a placeholder email;
 * setupRemoteLoggingUser later attaches the logged-in respondent id as the user name, and
 * initRemoteLoggingAndUser runs both in that order.
 */
package com.drarero.android.placeprops.utils;

import android.content.Context;

import com.drarero.android.placeprops.core.SessionManager;
import com.drarero.android.placeprops.helper.LoginHelper;
import com.drarero.android.placeprops.util.config.AppConfig;
import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class RemoteLoggingUtil {

    /**
     * Initialize remote logging before the user logs in
     */
    public static final void initRemoteLogging(Context context) {
        if (AppConfig.getInstance().getMemberConfig().isRemoteLoggingEnabled()) {
            Fabric.with(context, new Crashlytics());
            Crashlytics.setUserEmail("NotLoggedInUser");
        }
    }

    /**
     * Initialize remote logging and set the user name
     */
    public static final void initRemoteLoggingAndUser(Context context) {
        initRemoteLogging(context);
        setupRemoteLoggingUser(context);
    }

    /**
     * Set the user name for remote logging
     */
    public static final void setupRemoteLoggingUser(Context context) {
        LoginHelper helper = new LoginHelper(context);
        if (helper.isLoggedIn()) {
            // The respondent id is fetched whenever the user is logged in, but the name is set
            // only when remote logging is enabled.
            String usermail = SessionManager.getInstance().getRespondent().getRespondentId();

            if (AppConfig.getInstance().getMemberConfig().isRemoteLoggingEnabled()) {
                // Ids longer than 32 characters are cut to their first 31, so a 40-character id
                // becomes 31 characters, while a 32-character id passes unchanged.
                if (usermail.length() > 32) {
                    Crashlytics.setUserName(usermail.substring(0, 31));
                }
                else {
                    Crashlytics.setUserName(usermail);
                }
            }

        }
    }

}
