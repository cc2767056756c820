/*
 * Builds one comma-separated log row from a LocationData's text followed by the values of an
 * IARWrapper. When the wrapper is null, only the location part is written, still followed by a
 * comma, so the row ends with an empty field.
 */
package com.drarero.android.geofence.log.model;

import com.drarero.android.placeprops.ar.core.model.IARWrapper;

public class FileRow implements ILogFileRow {

    private IARWrapper mARData;
    private LocationData mLocData;

    public FileRow(LocationData locData, IARWrapper arData) {

        mLocData = locData;
        mARData = arData;
    }

    public String toString() {

        return mLocData.toString() + "," + getSeparatedActiviyContent();

    }

    private String getSeparatedActiviyContent() {
        // Columns go in a fixed order: still, tilting, on foot, walking, running, bicycle,
        // vehicle, unknown, then the name from getSelected(). getSelected() must not return null
        // here.
        return (mARData == null) ? "" : mARData.getStill() + "," +
                mARData.getTilting() + "," +
                mARData.getOnFoot() + "," +
                mARData.getWalking() + "," +
                mARData.getRunning() + "," +
                mARData.getOnBicycle() + "," +
                mARData.getInVehicle() + "," +
                mARData.getUnknown() + "," +
                mARData.getSelected().getARName();
    }
}
