/*
 * Ends the user's session on the device and leads them to the welcome screen. Logout stops the
 * BackgroundTaskManager service, cancels the background reset and starts a LogoutEraseDataTask.
 * The full variant also broadcasts action_close_activity first and opens WelcomeBackActivity last.
 * Every step goes through the context given to the constructor.
 */
package com.drarero.android.placeprops.io.util;

import android.content.Context;
import android.content.Intent;

import com.drarero.android.placeprops.core.service.BackgroundTaskManager;
import com.drarero.android.placeprops.io.tasks.LogoutEraseDataTask;
import com.drarero.android.placeprops.ui.prelogin.WelcomeBackActivity;
import com.drarero.android.placeprops.utils.DrareroLog;
import com.drarero.android.placeprops.utils.BackgroundUtil;

public class SettingsAndCredentialsOnServerHandler {

    private static final String TAG = SettingsAndCredentialsOnServerHandler.class.getSimpleName();

    private Context mContext;

    public SettingsAndCredentialsOnServerHandler(Context context) {

        mContext = context;
    }

    /**
     * Logs out without navigating: there is no close broadcast and no welcome screen, so the
     * current screen stays up.
     */
    public void logoutUserInActivity() {
        DrareroLog.d(TAG, "logoutUserInActivity");

        /* stop the service if it is running */
        Intent serviceIntent = new Intent(mContext, BackgroundTaskManager.class);
        mContext.stopService(serviceIntent);

        // cancel background reset
        new BackgroundUtil(mContext).cancelBackgroundReset();

        // logout eraser data in process
        logOutEraseData();
    }

    public void openWelcome() {

        DrareroLog.d(TAG, "openWelcome");

        openWelcome(true);
    }

    /**
     * Exactly one dialog extra is set: true asks WelcomeBackActivity for the credentials-changed
     * dialog, and false asks for the error dialog. FLAG_ACTIVITY_NEW_TASK lets the stored context
     * start the activity even when it is not an Activity.
     */
    public void openWelcome(boolean showDialog) {

        DrareroLog.d(TAG, "openWelcome:showDialog:" + showDialog);

        // open the wecome screen
        Intent intent = new Intent(mContext, WelcomeBackActivity.class);
        if (showDialog) {
            intent.putExtra("show_credentials_changed_dialog", true);
        } else {
            intent.putExtra("should_show_error_dialog", true);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);

        // cancel background reset
        new BackgroundUtil(mContext).cancelBackgroundReset();
    }

    /**
     * Sends the close broadcast before starting WelcomeBackActivity. The welcome screen opens with
     * the credentials-changed dialog, and openWelcome() cancels the background reset a second time
     * after logOutEraseData has started.
     */
    public void logoutUserAndOpenWelcome() {

        DrareroLog.d(TAG, "logoutUserAndOpenWelcome");

        /* close active activity */
        mContext.sendBroadcast(new Intent("action_close_activity"));

        /* stop the service if it is running */
        Intent serviceIntent = new Intent(mContext, BackgroundTaskManager.class);
        mContext.stopService(serviceIntent);

        // cancel background reset
        new BackgroundUtil(mContext).cancelBackgroundReset();

        // logout eraser data in process
        logOutEraseData();

        // open the welcome screen
        openWelcome();
    }

    private void logOutEraseData() {
        DrareroLog.d(TAG, "logOutEraseData");
        new LogoutEraseDataTask(mContext).start();
    }

}
