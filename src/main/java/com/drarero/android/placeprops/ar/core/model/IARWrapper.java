package com.drarero.android.placeprops.ar.core.model;

import java.util.List;

/**
 * Activity recognition wrapper for all supported activity types by the OS.
 * Wrapper represents activity recognition data for specific event.
 */
public interface IARWrapper {
    /**
     * In ARData these return per-type levels, 0 when a type was absent from the update.
     */
    int getStill();
    int getTilting();
    int getOnFoot();
    int getWalking();
    int getRunning();
    int getOnBicycle();
    int getInVehicle();
    int getUnknown();
    ISelectedActivity getSelected();
    IActivity getMostProbable();
    List<IActivity> getAll();
    long getTimestamp();
}
