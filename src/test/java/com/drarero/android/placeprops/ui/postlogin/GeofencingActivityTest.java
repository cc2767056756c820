package com.drarero.android.placeprops.ui.postlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.drarero.android.geofence.sampling.SamplingSettings;
import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.core.testing.Background;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GeofencingActivityTest {

    /**
     * The sampling interval entered in minutes is stored in seconds (without the
     * background service, which only non-opted-in users lack, it says so). The app runs as
     * the RELEASE flavour, whose test generator is off, so "Tests" opens no test routes.
     */
    @Test
    public void storesTheSamplingIntervalAndReleaseFlavourHidesTestRoutes() {
        Background.freshProcess();
        GeofencingActivity activity = Robolectric.buildActivity(GeofencingActivity.class).setup().get();

        ((EditText) activity.findViewById(R.id.sampling_interval_field)).setText("5");
        activity.findViewById(R.id.save_sampling_interval_btn).performClick();
        assertEquals(300, new SamplingSettings().getInterval());
        assertEquals(activity.getString(R.string.the_service_is_not_available), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.title_close_button).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
