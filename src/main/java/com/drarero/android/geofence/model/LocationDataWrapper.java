/*
 * A mutable holder pairing a title, an optional Location and a satellite list. toSimpleData
 * converts it to the parcelable SimpleLocationData, dropping the satellites. The shorter
 * constructors default the title to empty and either start with an empty satellite list or leave
 * the location null.
 */
package com.drarero.android.geofence.model;

import android.location.Location;

import com.drarero.android.geofence.location.model.Satellite;

import java.util.ArrayList;
import java.util.List;

public class LocationDataWrapper {

    private String mTitle;
    private Location mLocation;
    private List<Satellite> mSatellites;

    public LocationDataWrapper(Location location) {
        this("", location, new ArrayList<Satellite>());
    }

    public LocationDataWrapper(List<Satellite> satellites){
        // The location stays null here, so set one with setLocation before calling toString.
        this("", null, satellites);
    }

    public LocationDataWrapper(String title, Location location, List<Satellite> satellites) {
        mTitle = title;
        mLocation = location;
        // The list is stored by reference, so the caller's later changes show through
        // getSatellites.
        mSatellites = satellites;
    }

    public String getTitle() {
        return mTitle;
    }

    public Location getLocation() {
        return mLocation;
    }

    public List<Satellite> getSatellites() {
        return mSatellites;
    }

    public void setLocation(Location location) {
        mLocation = location;
    }

    public void setSatellites(List<Satellite> satellites) {
        mSatellites = satellites;
    }

    public void setSelected(){
        // Appends on every call. From an empty title, one call gives " - selected" and two give "
        // - selected - selected".
        mTitle = mTitle + " - selected";
    }

    public SimpleLocationData toSimpleData() {
        // Satellites are not carried over; only location and title survive the conversion.
        return new SimpleLocationData(mLocation, mTitle);
    }

    @Override
    public String toString() {
        // Prints only the satellite count, and needs both location and satellites to be non-null.
        return "LocationDataWrapper [mTitle=" + mTitle + ", mLocation=[lat:" +
                mLocation.getLatitude() + ",lon:" +
                mLocation.getLongitude() + "], mSatellites=" +
                mSatellites.size() + "]";
    }
}
