/*
 * Robolectric tests of the payout-options screen, signed in with SignedInAccount.signedIn(1).
 * refreshedList opens the screen, clicks refresh and returns the list once its three rows are
 * shown. Two tests build on it, one to pick an option and one to open an option's details.
 * Choosing the third row's radio button is checked in the session and in the server's stored
 * state. The info icon's intent is used to build PaymentsDetailsActivity, whose texts and image
 * are checked. The third test fills the list without refresh, by starting PaymentsLoaderService.
 */
package com.drarero.android.placeprops.ui.postlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.core.SessionManager;
import com.drarero.android.placeprops.core.service.PaymentsLoaderService;
import com.drarero.android.placeprops.testsupport.AppProcess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Payout options: refresh lists the server's options, choosing one stores it on the
 * server, the info icon opens PaymentsDetailsActivity with the option's texts and image; the list
 * also fills when the background refresh announces PAYMENTS_LOADED_ACTION.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentsActivityTest {

    @Test
    public void choosingAnOptionStoresItOnServer() throws Exception {
        SignedInAccount account = SignedInAccount.signedIn(1);
        ListView list = refreshedList();

        // The adapter gives each row's radio button its position as id.
        list.getChildAt(2).findViewById(2).performClick();
        AppProcess.waitFor(() -> SessionManager.getInstance().getRespondent().getPaymentMethodId() == 3);

        assertEquals(3, account.serverState().get("payment_option_id").getAsInt());
    }

    @Test
    public void infoIconOpensDetailsWithTextsAndImage() throws Exception {
        SignedInAccount.signedIn(1);
        ListView list = refreshedList();
        // The list's context is the PaymentsActivity that refreshedList built, needed to read the
        // intent it started.
        PaymentsActivity activity = (PaymentsActivity) list.getContext();

        list.getChildAt(0).findViewById(R.id.payment_image).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(PaymentsDetailsActivity.class.getName(), details.getComponent().getClassName());

        // Built with the captured intent, so the details screen starts as the info icon asked.
        PaymentsDetailsActivity detailsActivity = Robolectric.buildActivity(PaymentsDetailsActivity.class, details)
                .setup().get();
        // The checks wait for the image to become visible before reading the texts and the
        // drawable.
        AppProcess.waitFor(() -> detailsActivity.findViewById(R.id.payment_image).getVisibility() == View.VISIBLE);
        assertEquals("An e-mailed gift card",
                ((TextView) detailsActivity.findViewById(R.id.short_description)).getText().toString());
        assertEquals("Your earnings are sent as an Amazon.com gift card code to your e-mail address.",
                ((TextView) detailsActivity.findViewById(R.id.long_description)).getText().toString());
        assertNotNull(((ImageView) detailsActivity.findViewById(R.id.payment_image)).getDrawable());
    }

    @Test
    public void listFillsWhenBackgroundRefreshAnnouncesPayments() throws Exception {
        SignedInAccount.signedIn(1);
        PaymentsActivity activity = Robolectric.buildActivity(PaymentsActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.list);
        AppProcess.waitFor(() -> true);
        // There are no rows before the service runs, so the rows checked below come from its
        // announcement.
        assertEquals(0, list.getChildCount());

        // As SettingsActivity starts it for opted-in users.
        Robolectric.buildService(PaymentsLoaderService.class).create().startCommand(0, 1);
        AppProcess.waitFor(() -> list.getChildCount() == 3);
        assertEquals("Amazon.com Gift Card",
                ((TextView) list.getChildAt(0).findViewById(R.id.payment_title)).getText().toString());
    }

    /** Opens the payout screen and refreshes it; returns its list once its three rows are shown. */
    private static ListView refreshedList() {
        PaymentsActivity activity = Robolectric.buildActivity(PaymentsActivity.class).setup().get();
        activity.findViewById(R.id.refresh_image).performClick();
        ListView list = (ListView) activity.findViewById(R.id.list);
        // Three rows are the server's options for this account; the tests index rows 0 and 2.
        AppProcess.waitFor(() -> list.getChildCount() == 3);
        return list;
    }
}
