package com.drarero.android.placeprops.testsupport;

import com.drarero.android.placeprops.core.SessionManager;
import com.drarero.android.placeprops.core.model.User;
import com.drarero.android.placeprops.helper.LoginHelper;
import com.drarero.android.placeprops.io.tasks.LoginTask;
import com.drarero.android.placeprops.io.tasks.base.ExecuteListener;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;

/** Test helper: signing an account of the backend in with the app's own LoginTask. */
public final class AppSignIn {

    private AppSignIn() {
    }

    /** Signs in as WelcomeActivity does: the session user first, then LoginTask; waits for its end. */
    public static void throughLoginTask(String email, String password) {
        User respondent = new User(email);
        respondent.setPassword(password);
        SessionManager.getInstance().setRespondent(respondent);
        final AtomicBoolean done = new AtomicBoolean();
        new LoginTask(RuntimeEnvironment.getApplication(), new ExecuteListener<String>() {
            @Override
            public void onExecute(String data) {
                done.set(true);
            }
        }, null, new LoginHelper(RuntimeEnvironment.getApplication()), email, password, true).execute();
        AppProcess.waitFor(done::get);
    }
}
