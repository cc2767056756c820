/*
 * Robolectric test of PaymentsLoaderService's once-a-day rule, counting PAYMENTS_LOADED_ACTION
 * broadcasts with a local receiver. The first start loads three payout options into the session
 * and announces once. A second start on the same day announces nothing and leaves the emptied list
 * empty. After the stored fetch time is moved back past one day, a third start loads and announces
 * again.
 */
package com.drarero.android.placeprops.ui.postlogin;

import static org.junit.Assert.assertEquals;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.drarero.android.placeprops.core.SessionManager;
import com.drarero.android.placeprops.core.service.PaymentsLoaderService;
import com.drarero.android.placeprops.io.tasks.PaymentsLoader;
import com.drarero.android.placeprops.testsupport.AppProcess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Background payout refresh: PaymentsLoaderService, as SettingsActivity starts it, loads
 * the account and payout options and announces PAYMENTS_LOADED_ACTION, at most once a day.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentsLoaderServiceTest {

    @Test
    public void loadsAtMostOnceADay() throws Exception {
        SignedInAccount.signedIn(1);
        Context context = RuntimeEnvironment.getApplication();
        // Counts broadcasts rather than flagging them, so a second announcement on the same day
        // would show up as 2.
        AtomicInteger loaded = new AtomicInteger();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                loaded.incrementAndGet();
            }
        }, new IntentFilter(PaymentsLoader.PAYMENTS_LOADED_ACTION));

        Robolectric.buildService(PaymentsLoaderService.class).create().startCommand(0, 1);
        AppProcess.waitFor(() -> loaded.get() == 1);
        assertEquals(3, SessionManager.getInstance().getRespondent().getPayments().size());

        // Started again the same day: nothing is fetched.
        SessionManager.getInstance().getRespondent().getPayments().clear();
        Robolectric.buildService(PaymentsLoaderService.class).create().startCommand(0, 1);
        // The always-true wait only pauses before the check that no second broadcast came.
        AppProcess.waitFor(() -> true);
        assertEquals(1, loaded.get());
        assertEquals(0, SessionManager.getInstance().getRespondent().getPayments().size());

        // A day after the last fetch it loads again.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putLong("account_partnership_payment_timestamp", System.currentTimeMillis() - 86_400_001L).commit();
        Robolectric.buildService(PaymentsLoaderService.class).create().startCommand(0, 1);
        AppProcess.waitFor(() -> loaded.get() == 2);
        assertEquals(3, SessionManager.getInstance().getRespondent().getPayments().size());
    }
}
