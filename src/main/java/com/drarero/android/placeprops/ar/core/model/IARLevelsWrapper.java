package com.drarero.android.placeprops.ar.core.model;

/**
 * One confidence getter per activity type. It covers the same eight types that ARData keeps.
 */
public interface IARLevelsWrapper {
    /** The device is still (not moving). */
    int getStillLevel();

    /** The device angle relative to gravity changed significantly. */
    int getTiltingLevel();

    /** The device is on a user who is walking or running. */
    int getOnFootLevel();

    /** The device is on a user who is walking. */
    int getWalkingLevel();

    /** The device is on a user who is running. */
    int getRunningLevel();

    /** The device is on a user who is on a bicycle. */
    int getOnBicycleLevel();

    /** The device is in a vehicle, such as a car. */
    int getInVehicleLevel();

    /** Unable to detect the current activity. */
    int getUnknownLevel();


    String toString();
}
