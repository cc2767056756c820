/*
 * Robolectric tests of joining the panel from SettingsActivity. Each test makes an account on the
 * backend with a unique email, signs it in through SessionManager, LoginManager and LoginHelper,
 * then taps the panel settings row. An account that never opted in gets the opt-in dialog and then
 * registration in OPT_REQUIRED mode. An account that opted in and then out gets the opt-in-again
 * dialog, then the panel settings screen, and the server again reports opt_status true.
 */
package com.drarero.android.placeprops.ui.prelogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.core.SessionManager;
import com.drarero.android.placeprops.core.model.User;
import com.drarero.android.placeprops.helper.LoginHelper;
import com.drarero.android.placeprops.io.LoginManager;
import com.drarero.android.placeprops.testsupport.AppProcess;
import com.drarero.android.placeprops.testsupport.Backend;
import com.drarero.android.placeprops.testsupport.BackendForm;
import com.drarero.android.placeprops.ui.postlogin.SettingsActivity;
import com.drarero.android.placeprops.ui.postlogin.WSUSettingsActivity;
import com.drarero.android.placeprops.ui.prelogin.placepropsplus.UserDataRegisterActivity;
import com.drarero.android.placeprops.ui.prelogin.store.RegisterMode;
import com.drarero.android.placeprops.ui.prelogin.store.RegisterStateStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Joining the panel from Settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingsOptInTest {

    private final Application mApp = RuntimeEnvironment.getApplication();
    private String mEmail;

    @Before
    public void setUp() {
        Backend.server();
        // A fresh email for each test keeps the accounts apart on the shared backend.
        mEmail = "optin" + System.nanoTime() + "@example.com";
    }

    /** Signs the account in through the app, as a stored login does. */
    private void signIn() {
        User respondent = new User(mEmail);
        respondent.setPassword("secret1");
        SessionManager.getInstance().setRespondent(respondent);
        LoginManager.login(mApp);
        LoginHelper helper = new LoginHelper(mApp);
        helper.setRespondentId(mEmail);
        helper.setPassword("secret1");
        helper.setLoggedIn(true);
    }

    @Test
    public void neverOptedInOpensTheRegistrationWithoutAccountData() throws Exception {
        // Signing up without an invite code gives an account that has never been in the panel,
        // unlike Prelogin.createAccount.
        BackendForm.post("signup", "email_address", mEmail, "password", "secret1");
        signIn();
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        activity.findViewById(R.id.wsu_settings_layout).performClick();
        assertEquals(activity.getString(R.string.opt_in_message_text), AppProcess.showingDialogMessage());
        AppProcess.confirmDialog();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserDataRegisterActivity.class.getName(), next.getComponent().getClassName());
        // The extra and the RegisterStateStore singleton must agree on OPT_REQUIRED, since both
        // are checked.
        assertEquals(RegisterMode.OPT_REQUIRED.getValue(), next.getIntExtra(RegisterMode.OPT_KEY, 0));
        assertEquals(RegisterMode.OPT_REQUIRED, RegisterStateStore.getInstance().getMode());
    }

    @Test
    public void optedInBeforeOptsInAgainDirectly() throws Exception {
        Prelogin.createAccount(mEmail, "secret1");
        signIn();
        // The opt-out uses the session from the first sign-in, straight against the backend, not
        // through the app.
        BackendForm.request("PUT", "invite_codes/opt_out", "session_id", SessionManager.getInstance().getSessionId());
        // Signing in again refreshes the app's session with the server's state after the opt-out.
        signIn();
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        activity.findViewById(R.id.wsu_settings_layout).performClick();
        assertEquals(activity.getString(R.string.opt_in_again_message_text), AppProcess.showingDialogMessage());
        AppProcess.confirmDialog();

        // peekNextStartedActivity leaves the intent on the queue, so polling it many times does
        // not throw the awaited intent away.
        assertTrue(AppProcess.becomesTrue(() -> {
            Intent next = shadowOf(activity).peekNextStartedActivity();
            return next != null && WSUSettingsActivity.class.getName().equals(next.getComponent().getClassName());
        }));
        // A fresh sign-in reads opt_status from the server; the response text is the failure
        // message if the assert fails.
        String signIn = BackendForm.post("signin", "email_address", mEmail, "password", "secret1");
        assertTrue(signIn, signIn.contains("\"opt_status\":true"));
    }
}
