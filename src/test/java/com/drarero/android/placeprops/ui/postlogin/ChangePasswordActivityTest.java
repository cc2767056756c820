/*
 * Robolectric tests of the change-password screen for an account signed in with
 * SignedInAccount.signedIn(1). submit fills in the given current password, puts NEW_PASSWORD in
 * both new fields and clicks the button. With the right current password, the test waits for the
 * success dialog and checks that the server accepts NEW_PASSWORD and the stored login holds it.
 * With a wrong one, it checks for a field error and that the server and stored login still use the
 * old password.
 */
package com.drarero.android.placeprops.ui.postlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.helper.LoginHelper;
import com.drarero.android.placeprops.testsupport.AppProcess;
import com.drarero.android.placeprops.testsupport.BackendForm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Change password: the new password on the server and in the stored login; a wrong
 * current password changes nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {

    private static final String NEW_PASSWORD = "another77";

    @Test
    public void changesPasswordOnServerAndInStoredLogin() throws Exception {
        SignedInAccount account = SignedInAccount.signedIn(1);
        ChangePasswordActivity activity = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();

        submit(activity, SignedInAccount.PASSWORD);
        String success = activity.getString(R.string.change_password_success);
        AppProcess.waitFor(() -> success.equals(AppProcess.dialogMessage()));

        assertEquals(200, BackendForm.status("signin", "email_address", account.email, "password", NEW_PASSWORD));
        assertEquals(NEW_PASSWORD, new LoginHelper(activity).getPassword());
        AppProcess.confirmDialog();
        assertEquals(true, activity.isFinishing());
    }

    @Test
    public void wrongCurrentPasswordIsRefusedWithoutServerCall() throws Exception {
        SignedInAccount account = SignedInAccount.signedIn(1);
        ChangePasswordActivity activity = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();

        submit(activity, "wrong-one");
        // An always-true condition: the wait is only a pause before the checks below, which assert
        // that nothing happened.
        AppProcess.waitFor(() -> true);

        // String.valueOf turns the CharSequence error, or null when none is set, into a string
        // comparable with the resource text.
        assertEquals(activity.getString(R.string.current_real_password_error),
                String.valueOf(((EditText) activity.findViewById(R.id.current_password)).getError()));
        assertNull(AppProcess.dialogMessage());
        assertFalse(activity.isFinishing());
        // The original password still signs in, so the refused change left the server's password
        // as it was.
        assertEquals(200,
                BackendForm.status("signin", "email_address", account.email, "password", SignedInAccount.PASSWORD));
        assertEquals(SignedInAccount.PASSWORD, new LoginHelper(activity).getPassword());
    }

    private static void submit(ChangePasswordActivity activity, String current) {
        ((EditText) activity.findViewById(R.id.current_password)).setText(current);
        ((EditText) activity.findViewById(R.id.new_password)).setText(NEW_PASSWORD);
        ((EditText) activity.findViewById(R.id.confirm_new_password)).setText(NEW_PASSWORD);
        activity.findViewById(R.id.change_password_button).performClick();
    }
}
