/*
 * Handles the same three sampling outcomes: a single fix with its timeout and satellites, a batch
 * of simple location records, or a failure with timestamp, timeout and a flag telling whether the
 * database was cleared.
 */
package com.drarero.android.geofence.interfaces;

import android.location.Location;

import com.drarero.android.geofence.location.model.Satellite;
import com.drarero.android.geofence.model.SimpleLocationData;

import java.util.List;

public interface ISamplingResultsHandler {

    void addLocationSuccess(Location location, long timeout, List<Satellite> satellites);

    void addLocationSuccess(List<SimpleLocationData> locList);

    void addLocationFail(long timestamp, long timeout, boolean dbCleared);
}
