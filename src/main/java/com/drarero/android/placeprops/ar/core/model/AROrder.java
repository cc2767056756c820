package com.drarero.android.placeprops.ar.core.model;

/**
 * Activity recognition natural orders.
 * Most probable activity has order -1.
 */
public class AROrder {
    /**
     * Distinct positions 1 to 8. MOST_PROBABLE at -1 sorts ahead of all of them in ascending
     * order.
     */
    public static final int STILL = 1;
    public static final int TILTING = 2;
    public static final int ON_FOOT = 3;
    public static final int WALKING = 4;
    public static final int RUNNING = 5;
    public static final int ON_BICYCLE = 6;
    public static final int IN_VEHICLE = 7;
    public static final int UNKNOWN = 8;
    //most probable activity order
    public static final int MOST_PROBABLE =-1;
}
