package com.drarero.android.placeprops.ui.tests;

import android.location.Location;
import android.location.LocationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * Test helper: Robolectric's LocationManager keeps no test providers, so a location set on a test
 * provider reaches nobody. This hands it to the provider's listeners as the platform does (which
 * also refuses a location without time, elapsed time or accuracy).
 */
@Implements(LocationManager.class)
public class ShadowTestProviderLocationManager extends ShadowLocationManager {

    @Implementation
    protected void setTestProviderLocation(String provider, Location location) {
        if (!location.isComplete()) {
            throw new IllegalArgumentException("Incomplete location object, missing timestamp or accuracy?");
        }
        Location copy = new Location(location);
        copy.setProvider(provider);
        simulateLocation(copy);
    }
}
