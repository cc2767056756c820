// Stand-in for Google Play services (maps.model): an image laid on the map.
package com.google.android.gms.maps.model;

import java.util.Collection;

/**
 * A ground overlay that GoogleMap.addGroundOverlay put on the map: an image centred on a position,
 * a width in metres wide and as high as the image's aspect makes it.
 */
public final class GroundOverlay {

    /** Metres per degree of latitude. */
    private static final double METRES_PER_DEGREE = 6371009d * Math.PI / 180d;

    private final Collection<? super GroundOverlay> mOwner;
    private final BitmapDescriptor mImage;
    private LatLng mPosition;
    private float mWidth;
    private float mHeight;
    private boolean mVisible = true;

    /**
     * Made by GoogleMap.addGroundOverlay, which keeps it in owner.
     */
    public GroundOverlay(GroundOverlayOptions options, Collection<? super GroundOverlay> owner) {
        mOwner = owner;
        mImage = options.getImage();
        mPosition = options.getLocation();
        setDimensions(options.getWidth());
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public void setPosition(LatLng position) {
        mPosition = position;
    }

    public float getWidth() {
        return mWidth;
    }

    public float getHeight() {
        return mHeight;
    }

    /**
     * @param width in metres; the height follows the image's aspect
     */
    public void setDimensions(float width) {
        mWidth = width;
        mHeight = width * mImage.getAspectRatio();
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
    }

    /**
     * The rectangle the image covers.
     */
    public LatLngBounds getBounds() {
        double halfHeight = mHeight / 2d / METRES_PER_DEGREE;
        double halfWidth = mWidth / 2d
                / (METRES_PER_DEGREE * Math.cos(Math.toRadians(mPosition.latitude)));
        return new LatLngBounds(
                new LatLng(mPosition.latitude - halfHeight, mPosition.longitude - halfWidth),
                new LatLng(mPosition.latitude + halfHeight, mPosition.longitude + halfWidth));
    }

    public void remove() {
        mOwner.remove(this);
    }

    @Override
    public String toString() {
        return "GroundOverlay{" + mPosition + " " + mWidth + "x" + mHeight + "m image=" + mImage
                + (mVisible ? "" : " hidden") + "}";
    }
}
