/*
 * Robolectric test of the configuration screen for a user created and signed in through
 * AppAccount. It starts BackgroundTaskManager and registers that service's binder with the shadow
 * application, so the screen's bind connects and the "service available" toast appears. The test
 * then opens the sampling section from the drawer, which findMenu locates. It enters a GPS
 * interval in the nested interval fragment and applies it. It checks the interval stored in
 * SamplingSettings and waits for the local broadcast asking the background to apply the saved
 * interval, recorded by a receiver in an AtomicBoolean.
 */
package com.drarero.android.placeprops.ui.postlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.drarero.android.geofence.sampling.SamplingSettings;
import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.core.service.BackgroundTaskManager;
import com.drarero.android.placeprops.testsupport.AppProcess;
import com.drarero.android.placeprops.ui.fragment.SamplingSettingsFragment;
import com.drarero.android.placeprops.ui.tests.AppAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class ConfigurationActivityTest {

    /**
     * For an opted-in user the screen binds the background service; the drawer's
     * "Sampling settings" shows that section, and applying a new GPS interval stores it and asks
     * the background to apply it.
     */
    @Test
    public void samplingSectionStoresTheIntervalAndTellsTheBackground() {
        AppAccount.signUpAndSignIn();
        Context app = RuntimeEnvironment.getApplication();
        // Running, as after sign-in.
        ServiceController<BackgroundTaskManager> background =
                Robolectric.buildService(BackgroundTaskManager.class).create().startCommand(0, 1);
        BackgroundTaskManager service = background.get();
        // Makes a bind to the BackgroundTaskManager component from the screen receive this running
        // service's own binder.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(app, BackgroundTaskManager.class), service.onBind(new Intent(app, BackgroundTaskManager.class)));
        final AtomicBoolean applied = new AtomicBoolean();
        // Registered before the screen is built, so a broadcast sent while the interval is applied
        // is not missed.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                applied.set(true);
            }
        }, new IntentFilter("com.drarero.android.placeprops.core.BackgroundAction.APPLY_SAVED_SAMPLING_INTERVAL"));

        ConfigurationActivity activity = Robolectric.buildActivity(ConfigurationActivity.class).setup().get();
        AppProcess.waitFor(() -> activity.getString(R.string.the_background_service_is_available).equals(ShadowToast.getTextOfLatestToast()));

        ListView menu = findMenu(activity.getWindow().getDecorView());
        // Position 1 of the four-item drawer list is the sampling section; getView builds the row
        // the click is reported for.
        menu.performItemClick(menu.getAdapter().getView(1, null, menu), 1, 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.s_container).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.gf_container).getVisibility());

        SamplingSettingsFragment sampling = (SamplingSettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.s_container);
        // The RELEASE flavour records no GPS/AR CSV file, so its switch is off.
        assertFalse(sampling.getView().findViewById(R.id.file_rec_switch).isEnabled());
        View interval = sampling.getChildFragmentManager().findFragmentById(R.id.fragment_gps_interval).getView();
        ((EditText) interval.findViewById(R.id.et_current)).setText("120");
        interval.findViewById(R.id.apply).performClick();

        assertEquals(120, new SamplingSettings().getInterval());
        AppProcess.waitFor(applied::get);
        background.destroy();
    }

    /** The drawer's section list: the ListView with the four sections. */
    private static ListView findMenu(View view) {
        // Matches the first ListView, in depth-first order, whose adapter holds exactly four
        // items; other lists, or one without an adapter, are skipped.
        if (view instanceof ListView && ((ListView) view).getAdapter() != null && ((ListView) view).getAdapter().getCount() == 4) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findMenu(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when no view in this subtree matches; the caller's loop then goes on with the next
        // sibling.
        return null;
    }
}
