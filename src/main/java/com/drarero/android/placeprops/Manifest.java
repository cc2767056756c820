/*
 * Holds the app's custom permission name as a string constant.
 */
package com.drarero.android.placeprops;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE = "com.drarero.android.placeprops.permission.MAPS_RECEIVE";
    }
}
