// Stand-in for Google Play services (maps): makes CameraUpdates.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Makes camera changes. Zoom levels are kept within 2 and 21.
 */
public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(final LatLng latLng) {
        return new CameraUpdate(new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(CameraPosition camera, int viewWidth, int viewHeight) {
                return new CameraPosition(latLng, camera.zoom, camera.tilt, camera.bearing);
            }
        });
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate(new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(CameraPosition camera, int viewWidth, int viewHeight) {
                return new CameraPosition(latLng, clampZoom(zoom), camera.tilt, camera.bearing);
            }
        });
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate(new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(CameraPosition camera, int viewWidth, int viewHeight) {
                return new CameraPosition(camera.target, clampZoom(zoom), camera.tilt,
                        camera.bearing);
            }
        });
    }

    /**
     * Centres bounds in an area of width x height pixels, less padding on each side, at the
     * highest zoom that shows all of it; tilt and bearing become 0.
     */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int width,
            final int height, final int padding) {
        return new CameraUpdate(new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(CameraPosition camera, int viewWidth, int viewHeight) {
                float zoom = Projection.zoomToFit(bounds, width - 2 * padding,
                        height - 2 * padding);
                return new CameraPosition(bounds.getCenter(), clampZoom(zoom), 0f, 0f);
            }
        });
    }

    private static float clampZoom(float zoom) {
        return Math.max(GoogleMap.MIN_ZOOM, Math.min(GoogleMap.MAX_ZOOM, zoom));
    }
}
