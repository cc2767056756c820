/*
 * Receives sampling outcomes in three forms: one GPS fix with its timestamp and satellite list, a
 * batch of simple location records, or a failure carrying remaining time and geofence duration.
 */
package com.drarero.android.geofence.interfaces;

import android.location.Location;

import com.drarero.android.geofence.location.model.Satellite;
import com.drarero.android.geofence.model.SimpleLocationData;

import java.util.List;

public interface ISamplingLocationListener {

    void addGPSLocation(Location location, long currentTimestamp, List<Satellite> satellite);

    void addLocationSuccess(List<SimpleLocationData> locList);

    void addFailLocation(long remainingTime, long gfDuration);
}
