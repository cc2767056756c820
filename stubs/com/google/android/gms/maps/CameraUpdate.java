// Stand-in for Google Play services (maps): a change of the map's camera.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/**
 * A camera change made by {@link CameraUpdateFactory}, for GoogleMap.moveCamera and animateCamera.
 */
public final class CameraUpdate {

    /**
     * Computes the new camera from the current one and the size of the map's view.
     */
    interface Change {
        CameraPosition apply(CameraPosition camera, int viewWidth, int viewHeight);
    }

    private final Change mChange;

    CameraUpdate(Change change) {
        mChange = change;
    }

    CameraPosition apply(CameraPosition camera, int viewWidth, int viewHeight) {
        return mChange.apply(camera, viewWidth, viewHeight);
    }
}
