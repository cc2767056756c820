/*
 * Robolectric tests of the account screen, each signed in through SignedInAccount and started
 * before the refresh icon is clicked. The first test uploads points for a past window and waits
 * for the total-earned text. It then checks the total and fetch time in default shared
 * preferences, three payout rows in payments_table and in the session, and the member e-mail
 * shown. The second test signs in with payout option 9 and waits for the deleted-option dialog.
 */
package com.drarero.android.placeprops.ui.postlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.core.SessionManager;
import com.drarero.android.placeprops.db.adapter.PaymentDBAdapter;
import com.drarero.android.placeprops.testsupport.AppProcess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * My account: refresh fetches the account and the payout options into prefs and
 * payments_table; an active payout option gone from the server is reported (branch).
 */
@RunWith(RobolectricTestRunner.class)
public class MyAccountActivityTest {

    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY = 86_400_000L;

    @Test
    public void refreshStoresAndShowsAccountData() throws Exception {
        SignedInAccount account = SignedInAccount.signedIn(1);
        long now = System.currentTimeMillis();
        // The window runs from two days ago to one day ago; the screen is then expected to show a
        // total of 1.0.
        account.uploadPoints(now - 2 * DAY, now - DAY);
        MyAccountActivity activity = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        TextView totalEarned = (TextView) activity.findViewById(R.id.total_earned);
        String expected = activity.getString(R.string.total_earned, "$", 1.0f);

        activity.findViewById(R.id.refresh_image).performClick();
        AppProcess.waitFor(() -> expected.equals(totalEarned.getText().toString()));

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        assertEquals(1.0f, prefs.getFloat("account_total_earned", 0), 0f);
        // The fetch timestamp must lie within the last 60 seconds, i.e. it was set by this
        // refresh.
        assertTrue(now - prefs.getLong("account_partnership_payment_timestamp", 0) < 60_000);
        assertEquals(3, new PaymentDBAdapter().queryPaymentRecords().size());
        assertEquals(3, SessionManager.getInstance().getRespondent().getPayments().size());
        assertEquals(account.email, ((TextView) activity.findViewById(R.id.charter_member)).getText().toString());
    }

    @Test
    public void payoutOptionDeletedOnServerIsReported() throws Exception {
        // Option 9 is not among the server's payout options (any more).
        SignedInAccount.signedIn(9);
        MyAccountActivity activity = Robolectric.buildActivity(MyAccountActivity.class).setup().get();

        activity.findViewById(R.id.refresh_image).performClick();
        String deleted = activity.getString(R.string.deleted_payment_choice_error_text);
        AppProcess.waitFor(() -> deleted.equals(AppProcess.dialogMessage()));
    }
}
