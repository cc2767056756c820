/*
 * Callback receiving a device location plus whether the map should animate there.
 */
package com.drarero.android.placeprops.ui.geonotes.interfaces;

import android.location.Location;

public interface IFineLocationListener {
    void onFineLocationReceived(final Location location,
        final boolean shouldAnimateToCurrentLocation);
}
