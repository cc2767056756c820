/*
 * Holds one position fix with its accuracy, speed, heading, timing and satellite list, built from
 * an Android Location, copied from another instance, or filled in through setters. The Location
 * constructor records when the object was made, falls back to the current clock when the fix time
 * or the fixTime argument is not positive, and stores -1 for a missing speed or bearing. The copy
 * constructor copies each field but keeps the source's satellite list object. A null source leaves
 * every field at its default, including a null satellite list.
 */
package com.drarero.android.geofence.location.model;

import android.location.Location;

import java.util.ArrayList;
import java.util.List;

public class GpsLocation {

    private double mAltitude;

    private double mLongitude;

    private double mLatitude;

    private long mAppTimestamp;

    private long mFixTimestamp;

    private float mHorAccuracy;

    private float mVertAccuracy;

    private float mSpeed;

    private float mDirection;

    private long mFixTime;

    private boolean mIsFail;

    private String mGPSDataComment;

    /**
     * Never null after the no-argument or Location constructor; the copy constructor and
     * setSatellites can leave it null or shared with another object.
     */
    private List<Satellite> mSatellites;

    public GpsLocation() {
        mSatellites = new ArrayList<Satellite>();
    }

    /**
     * Construct new GPSLocation object from location.
     * 
     * @param newLocation New location
     * @param fixTime Fix time in milliseconds
     * @param isFail Fail flag
     * @param satellites List of the satellites
     */
    public GpsLocation(Location newLocation, long fixTime, boolean isFail,
            List<Satellite> satellites) {

        // Set even when newLocation is null; a null location leaves position, accuracy, speed,
        // direction and the fix timestamp at zero.
        mAppTimestamp = System.currentTimeMillis();
        if (newLocation != null) {
            // Get sanity timestamp of fix, and if it is not correct, use
            // system timestamp.
            long locationTime = newLocation.getTime();
            // A fix time of 0 or less counts as unset; for example, getTime() returning 0 gives
            // the current system time instead.
            if (locationTime > 0) {
                mFixTimestamp = locationTime;
            } else {
                mFixTimestamp = System.currentTimeMillis();
            }

            mAltitude = newLocation.getAltitude();
            mLongitude = newLocation.getLongitude();
            mLatitude = newLocation.getLatitude();

            mHorAccuracy = newLocation.getAccuracy();
            // Only getAccuracy() is read, so the vertical accuracy always equals the horizontal
            // one here.
            mVertAccuracy = newLocation.getAccuracy();
            // -1 marks a missing speed or bearing; LocationRecorder passes these values to
            // Location setters unchanged.
            mSpeed = (!newLocation.hasSpeed()) ? -1f : newLocation.getSpeed();
            mDirection = (newLocation.hasBearing()) ? newLocation.getBearing() : -1f;

        }

        // Same rule for the fixTime argument: 0 or a negative value is replaced with
        // System.currentTimeMillis().
        if (fixTime > 0) {
            mFixTime = fixTime;
        } else {
            mFixTime = System.currentTimeMillis();
        }

        mIsFail = isFail;

        if (satellites != null) {
            // The satellites go into a new list, so later changes to the caller's list do not show
            // here. A null list gives an empty one.
            mSatellites = new ArrayList<Satellite>(satellites);
        } else {
            mSatellites = new ArrayList<Satellite>();
        }
    }

    /**
     * Copy constructor.
     * 
     * @param location Source object
     */
    public GpsLocation(GpsLocation location) {

        if (location != null) {
            mAppTimestamp = location.getAppTimestamp();
            mFixTimestamp = location.getFixTimestamp();

            mAltitude = location.getAltitude();
            mLongitude = location.getLongitude();
            mLatitude = location.getLatitude();

            mHorAccuracy = location.gethAccuracy();
            mVertAccuracy = location.getvAccuracy();
            mSpeed = location.getSpeed();
            mDirection = location.getDirection();

            mFixTime = location.getFixTime();

            mIsFail = location.isFail();

            mGPSDataComment = location.getGPSDataComment();

            // The same list object is kept, so adding or removing satellites through either
            // instance shows in both.
            mSatellites = location.getSatellites();
        }
    }

    public double getAltitude() {
        return mAltitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    /**
     * Application timestamp of location object creation time.
     * 
     * @return Application timestamp of location object creation
     */
    public long getAppTimestamp() {
        return mAppTimestamp;
    }

    /**
     * Location fix timestamp.
     * 
     * @return Location fix timestamp
     */
    public long getFixTimestamp() {
        return mFixTimestamp;
    }

    public float gethAccuracy() {
        return mHorAccuracy;
    }

    public float getvAccuracy() {
        return mVertAccuracy;
    }

    public float getSpeed() {
        return mSpeed;
    }

    public float getDirection() {
        return mDirection;
    }

    public long getFixTime() {
        return mFixTime;
    }

    public boolean isFail() {
        return mIsFail;
    }

    public void setAltitude(double altitude) {
        mAltitude = altitude;
    }

    public void setLongitude(double longitude) {
        mLongitude = longitude;
    }

    public void setLatitude(double latitude) {
        mLatitude = latitude;
    }

    public void setAppTimestamp(long timestamp) {
        mAppTimestamp = timestamp;
    }

    public void setFixTimestamp(long timestamp) {
        mFixTimestamp = timestamp;
    }

    public void setHorAccuracy(float accuracy) {
        mHorAccuracy = accuracy;
    }

    public void setVertAccuracy(float accuracy) {
        mVertAccuracy = accuracy;
    }

    public void setSpeed(float speed) {
        mSpeed = speed;
    }

    public void setDirection(float direction) {
        mDirection = direction;
    }

    public void setFixTime(long fixTime) {
        mFixTime = fixTime;
    }

    public void setFail(boolean value) {
        mIsFail = value;
    }

    /**
     * Debug text only; it leaves out the vertical accuracy and the satellite list.
     */
    @Override
    public String toString() {
        return "\n --- \n"
                + " -> Comment: " + mGPSDataComment
                + "\nAccuracy: " + mHorAccuracy
                + "\nAltitude: " + mAltitude
                + "\nLatitude: " + mLatitude
                + "\nLongitude: " + mLongitude
                + "\nSpeed: " + mSpeed
                + "\nApp Timestamp: " + mAppTimestamp
                + "\nFix Timestamp: " + mFixTimestamp
                + "\nDirecttion: " + mDirection
                + "\nFixTime: " + mFixTime
                + "\nIsFail: " + mIsFail;

    }

    /**
     * Returns the internal list itself, so callers can change this object's satellites through it.
     */
    public List<Satellite> getSatellites() {
        return mSatellites;
    }

    /**
     * Stores the reference as given, with no copy and no null check.
     */
    public void setSatellites(List<Satellite> satellites) {
        mSatellites = satellites;
    }

    public String getGPSDataComment() {
        return mGPSDataComment;
    }

    public void setGPSDataComment(String gpsDataComment) {
        mGPSDataComment = gpsDataComment;
    }
}
