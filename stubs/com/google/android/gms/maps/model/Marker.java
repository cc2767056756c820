// Stand-in for Google Play services (maps.model): a marker on the map.
package com.google.android.gms.maps.model;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;

import java.util.Collection;

/**
 * A marker that GoogleMap.addMarker put on the map. Its info window is made by the map's
 * InfoWindowAdapter (getInfoWindow, else getInfoContents); without one, a marker with a title
 * has a plain window.
 */
public final class Marker {

    private final String mId;
    private final GoogleMap.InfoWindowAdapter mInfoWindows;
    private final Collection<? super Marker> mOwner;
    private LatLng mPosition;
    private String mTitle;
    private final BitmapDescriptor mIcon;
    private boolean mDraggable;
    private boolean mVisible = true;
    private boolean mInfoWindowShown;

    /**
     * Made by GoogleMap.addMarker, which keeps it in owner and shows its info windows through
     * infoWindows.
     */
    public Marker(String id, MarkerOptions options, GoogleMap.InfoWindowAdapter infoWindows,
            Collection<? super Marker> owner) {
        mId = id;
        mInfoWindows = infoWindows;
        mOwner = owner;
        mPosition = options.getPosition();
        mTitle = options.getTitle();
        mIcon = options.getIcon();
        mDraggable = options.isDraggable();
    }

    public String getId() {
        return mId;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public void setPosition(LatLng position) {
        mPosition = position;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public boolean isDraggable() {
        return mDraggable;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
        if (!visible) {
            mInfoWindowShown = false;
        }
    }

    /**
     * Shows the info window (hiding any other); nothing happens for a hidden marker.
     */
    public void showInfoWindow() {
        if (!mVisible) {
            return;
        }
        View window = mInfoWindows.getInfoWindow(this);
        if (window == null) {
            window = mInfoWindows.getInfoContents(this);
        }
        mInfoWindowShown = window != null || mTitle != null;
    }

    public void hideInfoWindow() {
        mInfoWindowShown = false;
    }

    public boolean isInfoWindowShown() {
        return mInfoWindowShown;
    }

    /**
     * Takes the marker off the map.
     */
    public void remove() {
        mInfoWindowShown = false;
        mOwner.remove(this);
    }

    @Override
    public String toString() {
        return "Marker{" + mId + " " + mPosition + " title=" + mTitle + " icon=" + mIcon + "}";
    }
}
