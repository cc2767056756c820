/*
 * Describes one activity reading to be sent: a confidence level for each activity kind, the
 * selected activity and an observation time in milliseconds. SActivity implements it, and
 * SActivity.toJson turns any implementation into JSON.
 */
package com.drarero.android.placeprops.ar.core.sent;

public interface ISActivity {
    int getStill();

    int getTilting();

    int getOnFoot();

    int getWalking();

    int getRunning();

    int getOnBicycle();

    int getInVehicle();

    int getUnknown();

    ISSelectedActivity getSelected();

    void setStill(int stillLevel);

    void setTilting(int tiltingLevel);

    void setOnFoot(int onFootLevel);

    void setWalking(int walkingLevel);

    void setRunning(int runningLevel);

    void setOnBicycle(int onBicycleLevel);

    void setInVehicle(int inVehicleLevel);

    void setUnknown(int unknownLevel);

    void setSelected(ISSelectedActivity activity);

    long getTimestamp();

    void setTimestamp(long timestamp);
}
