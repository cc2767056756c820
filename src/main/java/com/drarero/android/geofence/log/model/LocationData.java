/*
 * Combines a GPSData snapshot with a row timestamp, comment, geofence radius, geofence period and
 * battery level into one comma-separated log row. Because GPSData expands to seven columns, a row
 * has twelve: timestamp, seven GPS fields, comment, radius, period and battery.
 */
package com.drarero.android.geofence.log.model;

import android.location.Location;

import com.drarero.android.geofence.util.TimeUtil;

public class LocationData implements ILogFileRow {

    private GPSData mGPSData;
    private int mBatteryLevel;
    private String mComment;
    private String mGFRadius;
    private String mGFPeriod;
    /**
     * Row time, formatted by TimeUtil; it is distinct from the GPS fix time held in mGPSData.
     */
    private long mTimestamp;

    public LocationData(long timestamp, Location location, String comment, String GFRadius, String GFPeriod, int battLevel) {

        // The Location is read immediately and must be non-null; later changes to it are not
        // reflected.
        mGPSData = new GPSData(location);

        mBatteryLevel = battLevel;

        mComment = comment;
        mGFRadius = GFRadius;
        mGFPeriod = GFPeriod;

        mTimestamp = timestamp;
    }

    @Override
    public String toString() {

        return TimeUtil.convertTime(mTimestamp) + "," + mGPSData + "," + mComment + "," + mGFRadius + "," +
                mGFPeriod + "," + mBatteryLevel;
    }
}
