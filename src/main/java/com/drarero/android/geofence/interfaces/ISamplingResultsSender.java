/*
 * Sends sampling outcomes onward in three forms: a single fix with timeout and satellites, a batch
 * of records, or a failure with timestamp, geofence duration and a flag telling whether the
 * database was cleared.
 */
package com.drarero.android.geofence.interfaces;

import android.location.Location;

import com.drarero.android.geofence.location.model.Satellite;
import com.drarero.android.geofence.model.SimpleLocationData;

import java.util.List;

public interface ISamplingResultsSender {

    void sendSuccessLocation(Location location,  long timeout, List<Satellite> satellites);

    void sendSuccessLocations(List<SimpleLocationData> locList);
    void sendLocationFail( long timestamp, long gfDuration, boolean dbCleared);
}
