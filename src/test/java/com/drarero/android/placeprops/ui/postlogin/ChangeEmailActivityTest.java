/*
 * Robolectric tests of the change-e-mail screen, each starting from an account signed in with
 * SignedInAccount.signedIn(1). The success test fills the form through submit and waits for the
 * success dialog. It then checks the new address in four places: a sign-in form post to the test
 * backend, the session's respondent, the stored login and users_table. Confirming the dialog
 * finishes the screen. The failure test first changes the password on the backend, so the same
 * form submission is refused with the credentials-changed message.
 */
package com.drarero.android.placeprops.ui.postlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.core.SessionManager;
import com.drarero.android.placeprops.db.adapter.UserDBAdapter;
import com.drarero.android.placeprops.helper.LoginHelper;
import com.drarero.android.placeprops.testsupport.AppProcess;
import com.drarero.android.placeprops.testsupport.Backend;
import com.drarero.android.placeprops.testsupport.BackendForm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Change e-mail: the new address on the server, in memory, in the stored login and in
 * users_table.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangeEmailActivityTest {

    @Test
    public void changesEmailOnServerAndEverywhereLocally() throws Exception {
        SignedInAccount account = SignedInAccount.signedIn(1);
        String newEmail = "new." + account.email;
        ChangeEmailActivity activity = Robolectric.buildActivity(ChangeEmailActivity.class).setup().get();

        submit(activity, newEmail);
        String success = activity.getString(R.string.change_mail_success);
        AppProcess.waitFor(() -> success.equals(AppProcess.dialogMessage()));

        // A 200 status for signing in with the new address shows the server took it; the password
        // is unchanged.
        assertEquals(200,
                BackendForm.status("signin", "email_address", newEmail, "password", SignedInAccount.PASSWORD));
        assertEquals(newEmail, SessionManager.getInstance().getRespondent().getRespondentId());
        assertEquals(newEmail, new LoginHelper(activity).getRespondentId());
        assertTrue(new UserDBAdapter().queryUserRecord(newEmail).isInitialized());
        // Finishing is checked after confirming the dialog, the step the test expects to close the
        // screen.
        AppProcess.confirmDialog();
        assertTrue(activity.isFinishing());
    }

    /** The password was changed elsewhere: the server refuses, and the user is told why. */
    @Test
    public void passwordChangedElsewhereIsReported() throws Exception {
        SignedInAccount account = SignedInAccount.signedIn(1);
        // The server now holds a different password, while the form still submits
        // SignedInAccount.PASSWORD.
        Backend.server().changePassword(account.email, "changed99");
        String newEmail = "new." + account.email;
        ChangeEmailActivity activity = Robolectric.buildActivity(ChangeEmailActivity.class).setup().get();

        submit(activity, newEmail);

        String changed = activity.getString(R.string.server_credentials_changed);
        assertTrue(AppProcess.becomesTrue(() -> changed.equals(AppProcess.dialogMessage())));
    }

    private static void submit(ChangeEmailActivity activity, String newEmail) {
        ((EditText) activity.findViewById(R.id.new_email_address)).setText(newEmail);
        ((EditText) activity.findViewById(R.id.new_maill_address_confirm)).setText(newEmail);
        ((EditText) activity.findViewById(R.id.curent_password)).setText(SignedInAccount.PASSWORD);
        activity.findViewById(R.id.set_new_mail_button).performClick();
    }
}
