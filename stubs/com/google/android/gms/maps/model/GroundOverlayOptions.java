// Stand-in for Google Play services (maps.model): what a new ground overlay looks like.
package com.google.android.gms.maps.model;

/**
 * The image and place of a ground overlay to add with GoogleMap.addGroundOverlay.
 */
public final class GroundOverlayOptions {

    private BitmapDescriptor mImage;
    private LatLng mLocation;
    private float mWidth;

    public GroundOverlayOptions image(BitmapDescriptor image) {
        mImage = image;
        return this;
    }

    /**
     * Centres the image on location, width metres wide; its height keeps the image's aspect.
     */
    public GroundOverlayOptions position(LatLng location, float width) {
        mLocation = location;
        mWidth = width;
        return this;
    }

    public BitmapDescriptor getImage() {
        return mImage;
    }

    public LatLng getLocation() {
        return mLocation;
    }

    public float getWidth() {
        return mWidth;
    }
}
