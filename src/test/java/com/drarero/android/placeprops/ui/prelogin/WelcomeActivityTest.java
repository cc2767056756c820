/*
 * Drives the welcome and welcome-back sign-in screens under Robolectric against the test backend,
 * with a fresh account created before each test. Each test fills the e-mail and password fields,
 * taps sign-in, then checks where the app went. A good password finishes the screen, opens the map
 * and stores the login, a session id and a local user record. A wrong one shows the
 * invalid-credentials dialog and leaves the user logged out.
 */
package com.drarero.android.placeprops.ui.prelogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.core.SessionManager;
import com.drarero.android.placeprops.db.adapter.UserDBAdapter;
import com.drarero.android.placeprops.helper.LoginHelper;
import com.drarero.android.placeprops.testsupport.AppProcess;
import com.drarero.android.placeprops.testsupport.Backend;
import com.drarero.android.placeprops.ui.geonotes.GeoNotesActivity;
import com.drarero.android.placeprops.utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Sign in on the welcome screens. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    /**
     * Address of the account made in setUp; nanoTime makes it new on each run, so a test never
     * meets an account left by an earlier one.
     */
    private String mEmail;

    @Before
    public void setUp() throws Exception {
        Backend.server();
        mEmail = "welcome" + System.nanoTime() + "@example.com";
        Prelogin.createAccount(mEmail, "secret1");
    }

    /**
     * Types the credentials and taps sign-in. Test 3 passes a WelcomeBackActivity here too, so
     * that screen is a WelcomeActivity and uses the same three view ids.
     */
    private static void signIn(WelcomeActivity activity, String email, String password) {
        ((EditText) activity.findViewById(R.id.welcome_email)).setText(email);
        ((EditText) activity.findViewById(R.id.welcome_password)).setText(password);
        activity.findViewById(R.id.welcome_sign_in_button).performClick();
    }

    @Test
    public void signInStoresTheLoginAndOpensTheMap() {
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();

        signIn(activity, mEmail, "secret1");

        // The test waits for the screen to finish before it reads the started intent, since the
        // sign-in result is not there at once.
        assertTrue(AppProcess.becomesTrue(() -> activity.isFinishing()));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GeoNotesActivity.class.getName(), next.getComponent().getClassName());
        LoginHelper login = new LoginHelper(activity);
        assertTrue(login.isLoggedIn());
        assertEquals(mEmail, login.getRespondentId());
        assertEquals("secret1", login.getPassword());
        assertFalse(SessionManager.getInstance().getSessionId().isEmpty());
        assertTrue(new UserDBAdapter().queryUserRecord(mEmail).isInitialized());
    }

    @Test
    public void wrongPasswordShowsTheErrorAndStaysLoggedOut() {
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();

        signIn(activity, mEmail, "wrong");

        // The error is matched by its text in the dialog on screen, and the screen must still be
        // open afterwards.
        assertTrue(AppProcess.becomesTrue(() -> activity.getString(R.string.invalid_credentials)
                .equals(AppProcess.showingDialogMessage())));
        assertFalse(activity.isFinishing());
        assertFalse(new LoginHelper(activity).isLoggedIn());
    }

    @Test
    public void welcomeBackTellsOfChangedCredentialsThenSignsIn() {
        Intent intent = new Intent().putExtra(Constants.SHOULD_SHOW_CREDENTIALS_CHANGED_DIALOG, true);
        WelcomeBackActivity activity = Robolectric.buildActivity(WelcomeBackActivity.class, intent).setup().get();
        // The extra makes the changed-credentials dialog show as soon as the screen is set up,
        // before any input.
        assertEquals(activity.getString(R.string.server_credentials_changed), AppProcess.showingDialogMessage());

        signIn(activity, mEmail, "secret1");

        assertTrue(AppProcess.becomesTrue(() -> activity.isFinishing()));
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(new LoginHelper(activity).isLoggedIn());
    }
}
