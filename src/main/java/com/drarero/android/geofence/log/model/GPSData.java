/*
 * Copies the fields of an android.location.Location into primitives at construction, so later
 * changes to that Location don't alter this snapshot. toString renders the snapshot as seven
 * comma-separated columns for a log row.
 */
package com.drarero.android.geofence.log.model;

import android.location.Location;

import com.drarero.android.geofence.util.TimeUtil;

public class GPSData {
    private double mLatitude;
    private double mLongitude;
    private double mAltitude;
    private float mSpeed;
    /**
     * Holds the value of Location.getBearing(), kept under the name heading.
     */
    private float mHeading;
    private float mAccuracy;
    /**
     * Fix time from Location.getTime(), in milliseconds since the epoch. It is separate from any
     * row timestamp that a caller keeps.
     */
    private long mTimeStamp;

    public GPSData (Location location) {
        mLatitude = location.getLatitude();
        mLongitude = location.getLongitude();
        mAltitude = location.getAltitude();
        mSpeed = location.getSpeed();
        mHeading = location.getBearing();
        mAccuracy = location.getAccuracy();
        mTimeStamp = location.getTime();
    }

    public double getLatitude(){
        return mLatitude;
    }

    public double getLongitude(){
        return  mLongitude;
    }

    public double getAltitude() {
        return mAltitude;
    }

    public float getSpeed() {
        return mSpeed;
    }

    public float getHeading() {
        return mHeading;
    }

    public float getAccuracy() {
        return mAccuracy;
    }

    public long getTime() {
        return mTimeStamp;
    }

    @Override
    public String toString() {
        // Columns: formatted fix time, latitude, longitude, altitude, speed, bearing, accuracy.
        // The first column's format depends on TimeUtil.convertTime.
        return TimeUtil.convertTime(mTimeStamp) + "," + mLatitude + "," + mLongitude + "," + mAltitude + "," + mSpeed + "," +
                mHeading + "," + mAccuracy;
    }
}
