/*
 * Robolectric tests of SettingsActivity, each starting from an account that SignedInAccount signs
 * up with payment option 1 and signs in through the app. The activity is built with setup() and
 * driven by clicking views by id. Started activities are never launched; the test reads their
 * intents off the ShadowActivity queue, one read per click and in click order. A child screen's
 * result is handed back with receiveResult, and the log-out test checks the server's session, the
 * recorded heartbeat and the cleared local login state.
 */
package com.drarero.android.placeprops.ui.postlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.core.SessionManager;
import com.drarero.android.placeprops.core.service.PaymentsLoaderService;
import com.drarero.android.placeprops.helper.LoginHelper;
import com.drarero.android.placeprops.testsupport.AppProcess;
import com.drarero.android.placeprops.testsupport.BackendForm;
import com.drarero.android.placeprops.ui.postlogin.tour.ToursActivity;
import com.drarero.android.placeprops.ui.prelogin.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Settings hub and log out for a signed-in, opted-in user; a child screen's
 * log-out result closes the hub too (branch).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void eachRowOpensItsScreen() throws Exception {
        SignedInAccount account = SignedInAccount.signedIn(1);
        // The result is thrown away on purpose: this call drains the services started during
        // sign-in, so the later call only lists services the settings screen itself started.
        SignedInAccount.startedServices();
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);

        assertEquals(account.email, ((TextView) activity.findViewById(R.id.logged_as)).getText().toString());
        // A second drain returns only what building the activity started, so this passes only if
        // SettingsActivity (not the sign-in) started PaymentsLoaderService.
        assertTrue(SignedInAccount.startedServices().contains(PaymentsLoaderService.class.getName()));

        int[] rows = {R.id.wsu_settings_layout, R.id.change_email_layout, R.id.change_password_layout, R.id.support,
                R.id.legal_layout, R.id.tour_layout};
        Class<?>[] screens = {WSUSettingsActivity.class, ChangeEmailActivity.class, ChangePasswordActivity.class,
                SupportActivity.class, LegalActivity.class, ToursActivity.class};
        // rows[i] pairs with screens[i]; getNextStartedActivity removes the intent it returns, so
        // each click is matched with exactly the intent it produced.
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i]).performClick();
            Intent next = shadow.getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }

        // This row does not start a screen; it ends the settings screen with result code 333
        // instead.
        activity.findViewById(R.id.show_map_tips_layout).performClick();
        assertEquals(333, shadow.getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void accountScreenThatLoggedOutClosesSettings() throws Exception {
        SignedInAccount.signedIn(1);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        activity.findViewById(R.id.change_email_layout).performClick();
        // The intent must be captured here, because receiveResult matches the result to the intent
        // the activity started.
        Intent changeEmail = shadowOf(activity).getNextStartedActivity();

        // ChangeEmailActivity answers 100000001 when it has logged the user out.
        shadowOf(activity).receiveResult(changeEmail, 100000001, new Intent());

        // The same code the child answered with is passed on, so whatever screen opened settings
        // also learns the user logged out.
        assertTrue(activity.isFinishing());
        assertEquals(100000001, shadowOf(activity).getResultCode());
    }

    @Test
    public void logOutSignsOutAndOpensWelcome() throws Exception {
        SignedInAccount account = SignedInAccount.signedIn(1);
        // Read before logging out, so the server check below can use the session that was live
        // before sign-out.
        String session = SessionManager.getInstance().getSessionId();
        // Set to true first so the final check shows that log-out clears the flag rather than
        // finding it false by default.
        SessionManager.getInstance().setFBLoggedIn(true);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        activity.findViewById(R.id.log_out_layout).performClick();
        assertEquals(activity.getString(R.string.are_you_sure_log_out_paid), AppProcess.dialogMessage());
        AppProcess.confirmDialog();
        // The confirmed log-out finishes the activity only once its work is done, so the test
        // waits on isFinishing before reading any results.
        AppProcess.waitFor(activity::isFinishing);

        assertEquals(WelcomeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(100000001, shadowOf(activity).getResultCode());
        // lastHeartbeat reads the backend's own store through reflection, not through an HTTP
        // call.
        assertEquals("Logging out", account.lastHeartbeat().get("message"));
        // signout ended the session on the server
        assertEquals(401, BackendForm.status("account", "session_id", session, "id", String.valueOf(account.id)));
        LoginHelper loginHelper = new LoginHelper(activity);
        assertFalse(loginHelper.isLoggedIn());
        // The stored password is emptied while the respondent id keeps the email, so the account
        // stays known locally but can no longer sign in by itself.
        assertEquals("", loginHelper.getPassword());
        assertEquals(account.email, loginHelper.getRespondentId());
        assertFalse(SessionManager.getInstance().isFBLoggedIn());
        assertFalse(SessionManager.getInstance().isWSUOptIn());
    }
}
