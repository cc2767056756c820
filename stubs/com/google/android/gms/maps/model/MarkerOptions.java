// Stand-in for Google Play services (maps.model): what a new marker looks like.
package com.google.android.gms.maps.model;

/**
 * The settings of a marker to add with GoogleMap.addMarker.
 */
public final class MarkerOptions {

    private LatLng mPosition;
    private String mTitle;
    private String mSnippet;
    private BitmapDescriptor mIcon;
    private float mAnchorU = 0.5f;
    private float mAnchorV = 1f;
    private boolean mDraggable;

    public MarkerOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    public MarkerOptions title(String title) {
        mTitle = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        mSnippet = snippet;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        mIcon = icon;
        return this;
    }

    /**
     * The point of the image placed at the position: (0, 0) its top left, (1, 1) its bottom right.
     */
    public MarkerOptions anchor(float u, float v) {
        mAnchorU = u;
        mAnchorV = v;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        mDraggable = draggable;
        return this;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getSnippet() {
        return mSnippet;
    }

    public BitmapDescriptor getIcon() {
        return mIcon;
    }

    public float getAnchorU() {
        return mAnchorU;
    }

    public float getAnchorV() {
        return mAnchorV;
    }

    public boolean isDraggable() {
        return mDraggable;
    }
}
