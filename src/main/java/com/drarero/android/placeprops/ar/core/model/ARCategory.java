package com.drarero.android.placeprops.ar.core.model;

import com.google.gson.annotations.SerializedName;

/**
 * Activity recognition categories
 */
public enum  ARCategory{
    /**
     * Gson writes and reads these strings, so changing them breaks stored JSON.
     */
    @SerializedName("0")
    STATIONARY, //The device is stationary, or the user is still
    @SerializedName("1")
    MOVEMENT,   //The user is moving
    @SerializedName("2")
    UNKNOWN;   //Unable to detect the current activity

    /**
     * Maps DetectedActivity type ints to categories. Any type not listed here falls to UNKNOWN.
     */
    public static ARCategory get(int activityType){
    switch (activityType)
    {
        //IN_VEHICLE
        case 0:
            return MOVEMENT;

        //ON_BICYCLE
        case 1:
            return MOVEMENT;

        //ON_FOOT
        case 2:
            return MOVEMENT;

        //STILL
        case 3:
            return STATIONARY;

        //UNKNOWN
        case 4:
            return UNKNOWN;

        //TILTING
        case 5:
            // Tilting counts as UNKNOWN, so it is neither side of a start or end transition.
            return UNKNOWN;

        //WALKING
        case 7:
            return MOVEMENT;

        //RUNNING
        case 8:
            return MOVEMENT;
    }
    return UNKNOWN;
}
}
