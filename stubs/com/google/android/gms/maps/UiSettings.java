// Stand-in for Google Play services (maps): the map's user interface settings.
package com.google.android.gms.maps;

/**
 * Which of the map's controls are shown. Nothing is drawn; the settings are only kept.
 */
public final class UiSettings {

    private boolean mZoomControlsEnabled = true;

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
        mZoomControlsEnabled = enabled;
    }

    public boolean isZoomControlsEnabled() {
        return mZoomControlsEnabled;
    }
}
