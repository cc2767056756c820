/*
 * A Robolectric test of ResetPasswordActivity: an account is created on the backend, its email is
 * entered and the button is tapped. A progress dialog must be showing right away and must be gone
 * once the screen finishes.
 */
package com.drarero.android.placeprops.ui.prelogin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.testsupport.AppProcess;
import com.drarero.android.placeprops.testsupport.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Reset password. */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordActivityTest {

    @Test
    public void resetSendsTheRequestThenClosesTheScreen() throws Exception {
        Backend.server();
        // nanoTime makes the email unique, so signing up never collides with an account left by
        // another run against the same backend.
        String email = "reset" + System.nanoTime() + "@example.com";
        Prelogin.createAccount(email, "secret1");
        ResetPasswordActivity activity = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();

        ((EditText) activity.findViewById(R.id.email)).setText(email);
        activity.findViewById(R.id.title_close_button).performClick();
        // Captured right after the click, while the request is still running, so the same dialog
        // can be checked again after the screen closes.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());

        // becomesTrue returns whether the condition came true within its wait, so the assert turns
        // a timeout into a failure.
        assertTrue(AppProcess.becomesTrue(activity::isFinishing));
        assertFalse(progress.isShowing());
    }
}
