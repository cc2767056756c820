// Stand-in for Google Play services (maps.model): a circle on the map.
package com.google.android.gms.maps.model;

import java.util.Collection;

/**
 * A circle that GoogleMap.addCircle put on the map.
 */
public final class Circle {

    private final Collection<? super Circle> mOwner;
    private LatLng mCenter;
    private double mRadius;
    /**
     * Stroke width and both colours are fixed once the circle is made, whereas the Maps SDK's
     * Circle also has setters for them.
     */
    private final float mStrokeWidth;
    private final int mStrokeColor;
    private final int mFillColor;

    /**
     * Made by GoogleMap.addCircle, which keeps it in owner.
     */
    public Circle(CircleOptions options, Collection<? super Circle> owner) {
        mOwner = owner;
        mCenter = options.getCenter();
        mRadius = options.getRadius();
        mStrokeWidth = options.getStrokeWidth();
        mStrokeColor = options.getStrokeColor();
        mFillColor = options.getFillColor();
    }

    public LatLng getCenter() {
        return mCenter;
    }

    public void setCenter(LatLng center) {
        mCenter = center;
    }

    public double getRadius() {
        return mRadius;
    }

    public void setRadius(double radius) {
        mRadius = radius;
    }

    public void remove() {
        mOwner.remove(this);
    }

    @Override
    public String toString() {
        return "Circle{center=" + mCenter + ", radius=" + mRadius + ", strokeWidth=" + mStrokeWidth
                + ", strokeColor=#" + Integer.toHexString(mStrokeColor) + ", fillColor=#"
                + Integer.toHexString(mFillColor) + "}";
    }
}
