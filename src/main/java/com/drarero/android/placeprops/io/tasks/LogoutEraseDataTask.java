/*
 * Logs out on a separate named thread at maximum priority, sending the logout request with no
 * response handler.
 */
package com.drarero.android.placeprops.io.tasks;

import android.content.Context;

import com.drarero.android.placeprops.core.SessionManager;
import com.drarero.android.placeprops.helper.LoginHelper;
import com.drarero.android.placeprops.io.request.post.UserLogoutHttpRequest;

/**
 * Background task for erase all user's data when user logging out.
 */
public class LogoutEraseDataTask extends Thread {

    private Context mContext;

    /**
     * @param context the current context
     */
    public LogoutEraseDataTask(Context context) {
        // Named after the class so the thread can be told apart in thread dumps.
        super.setName(LogoutEraseDataTask.class.getSimpleName());
        super.setPriority(Thread.MAX_PRIORITY);
        mContext = context;
    }

    @Override
    public void run() {
        final UserLogoutHttpRequest request = new UserLogoutHttpRequest(null,SessionManager.getInstance());
        request.execute();
        LoginHelper loginHelper = new LoginHelper(mContext);
        // Stored login settings are removed once execute returns, without checking whether logout
        // succeeded.
        loginHelper.removeSettings();
    }

}
