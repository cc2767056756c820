// Stand-in for Google Play services (maps.model): a polyline on the map.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A polyline that GoogleMap.addPolyline put on the map.
 */
public final class Polyline {

    private final Collection<? super Polyline> mOwner;
    private final List<LatLng> mPoints;
    private final float mWidth;
    private final int mColor;

    /**
     * Made by GoogleMap.addPolyline, which keeps it in owner.
     */
    public Polyline(PolylineOptions options, Collection<? super Polyline> owner) {
        mOwner = owner;
        mPoints = new ArrayList<LatLng>(options.getPoints());
        mWidth = options.getWidth();
        mColor = options.getColor();
    }

    public List<LatLng> getPoints() {
        return new ArrayList<LatLng>(mPoints);
    }

    public float getWidth() {
        return mWidth;
    }

    public int getColor() {
        return mColor;
    }

    public void remove() {
        mOwner.remove(this);
    }
}
