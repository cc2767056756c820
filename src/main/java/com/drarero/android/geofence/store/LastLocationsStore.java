/*
 * Keeps a rolling list of recent Location fixes as one JSON string, plus the mean of their
 * coordinates as a second JSON string, both in the settings store. addLocation reads the list,
 * appends the fix, drops fixes older than the geofence delay from GeofenceSettings, saves the list
 * and then recomputes and saves the average. areSavedLocationsInTheRadius later compares every
 * saved fix with that stored average, and cleanStore clears both keys. Both keys are written with
 * commit, and the methods that change them run while holding this instance's lock.
 */
package com.drarero.android.geofence.store;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.text.TextUtils;

import com.drarero.android.geofence.util.GFLog;
import com.drarero.android.geofence.util.LocationUtil;
import com.drarero.android.placeprops.util.store.IPreferencesEditor;
import com.drarero.android.placeprops.util.store.SettingsStore;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 *
 *
 * Tracker for the location movement
 */
public class LastLocationsStore extends SettingsStore {
    private static final String TAG = LastLocationsStore.class.getSimpleName();
    private static final String LOCATIONS_STORE_KEY = "locations_store";
    private final static String AVERAGE_LOCATION_KEY = "average_location_key";
    /**
     * Kept so that each pruning pass builds a GeofenceSettings and reads the current delay,
     * picking up changes made after this store was created.
     */
    private Context mContext;

    public LastLocationsStore(Context context) {
        super(context);
        mContext = context;
    }


    /**
     * Add new location
     *
     * @param newLocation
     */
    public synchronized void addLocation(Location newLocation) {
        GFLog.d(TAG, "Add location: " + newLocation);
        // getStore gives an empty list when nothing is stored or the JSON cannot be parsed, so the
        // first call starts a list holding just this fix.
        final List<Location> locations = getStore();
        locations.add(newLocation);
        // Pruning runs after appending, so the new fix is checked too; one whose time already lies
        // outside the delay window is dropped at once.
        final List<Location> oldLocations = getOldLocations(locations);
        GFLog.d(TAG, "Add location.old locations: " + oldLocations);
        locations.removeAll(oldLocations);
        saveLocations(locations);
        // The average is recomputed from the pruned list, so it reflects only the fixes still
        // inside the window.
        setupAverageLocation(locations);
    }

    /**
     * Age is wall-clock now minus Location.getTime(), and only a difference strictly greater than
     * the delay counts as old. With the default 300000 ms, a fix 360000 ms old is removed while
     * one exactly 300000 ms old is kept; a fix timed in the future gives a negative difference and
     * stays.
     */
    private List<Location> getOldLocations(List<Location> locations) {
        final long currentTime = System.currentTimeMillis();
        final List<Location> oldLocations = new ArrayList<>();
        long requiredZoneTime = new GeofenceSettings(mContext).getGeofenceTimeInMs();
        for (Location location : locations) {
            long locationTime = location.getTime();
            long difference = currentTime - locationTime;
            if (difference > requiredZoneTime) {
                oldLocations.add(location);
            }
        }
        return oldLocations;
    }

    /**
     * Save locations.
     *
     * @param locations
     */
    private void saveLocations(List<Location> locations) {
        GFLog.d(TAG, "saveLocations().data" + locations);
        final String rawContent = LocationUtil.Json.getGsonSettings().toJson(locations);
        IPreferencesEditor editor = mPrefs.edit();
        editor.putString(LOCATIONS_STORE_KEY, rawContent);
        editor.commit();
    }

    public synchronized void cleanStore() {
        GFLog.d(TAG, "cleanStore()");
        // Both keys go in one edit, so afterwards areSavedLocationsInTheRadius returns false until
        // a new fix is added.
        IPreferencesEditor editor = mPrefs.edit();
        editor.remove(LOCATIONS_STORE_KEY);
        editor.remove(AVERAGE_LOCATION_KEY);
        editor.commit();
    }

    /**
     * @return True if all items from raw are stay in the reqiured zone.False otherwise.
     */
    public boolean areSavedLocationsInTheRadius(float radius) {
        // Returns false when there is no usable average or no saved fix; otherwise true only if
        // each saved fix lies within radius metres of the average by Location.distanceTo. With
        // radius 500, fixes 120 m and 480 m away give true, while one at 510 m stops the loop and
        // gives false.
        final Location avgLocation = getAverageLocation();
        if (LocationUtil.isEmpty(avgLocation)) {
            GFLog.d(TAG, "areSavedLocationsInTheRaidus.AVG Location is empty.Return");
            return false;
        }
        final List<Location> savedLocations = getStore();
        if (savedLocations == null || savedLocations.isEmpty()) {
            GFLog.d(TAG, "areSavedLocationsInTheRaidus.No saved locations");
            return false;
        }

        for (Location savedLocation : savedLocations) {
            float distance = avgLocation.distanceTo(savedLocation);
            if (distance > radius) {
                GFLog.d(TAG, "areSavedLocationsInTheRaidus.Location:" + savedLocation + " is outside of the average:" + avgLocation);
                return false;
            }
        }
        GFLog.d(TAG, "areSavedLocationsInTheRaidus.All Locations are in the radius:" + radius);
        return true;
    }

    /**
     * Returns null when no average is stored or its JSON fails to parse; a parse error is logged
     * rather than thrown.
     */
    public synchronized Location getAverageLocation() {
        final String rawAverageLocation = mPrefs.getString(AVERAGE_LOCATION_KEY, "");
        Location averageLocation = null;
        if (!TextUtils.isEmpty(rawAverageLocation)) {
            try {
                final Gson gson = LocationUtil.Json.getGsonSettings();
                final Type type = new TypeToken<Location>() {}.getType();
                averageLocation = gson.fromJson(rawAverageLocation, type);
            } catch (JsonSyntaxException e) {
                GFLog.e(this, e);
                GFLog.d(this, "Try restore average locaiton fails");
            }
        }
        GFLog.d(TAG, "getAverageLocation.Average location:" + averageLocation);
        return averageLocation;
    }

    /**
     * Takes the plain arithmetic mean of the latitudes and of the longitudes, skipping fixes that
     * LocationUtil.isEmpty rejects; fixes at latitudes 10 and 20 give 15. The resulting Location
     * carries the GPS provider and only the two coordinates.
     */
    private void setupAverageLocation(List<Location> locations) {
        int count = 0;
        double latitudes = 0;
        double longitudes = 0;
        for (Location location : locations) {
            if (LocationUtil.isEmpty(location)) {
                continue;
            }
            count++;
            latitudes = latitudes + location.getLatitude();
            longitudes = longitudes + location.getLongitude();
        }
        // With no usable fix nothing is written, so the previously saved average stays in place.
        if (count != 0) {
            double averageLat = latitudes / count;
            double averageLong = longitudes / count;
            Location averageLocation = new Location(LocationManager.GPS_PROVIDER);
            averageLocation.setLatitude(averageLat);
            averageLocation.setLongitude(averageLong);
            GFLog.d(TAG, "Saved average locaiton: " + averageLocation);
            saveAverageLocation(averageLocation);
        }
    }

    private void saveAverageLocation(Location averageLocation) {
        GFLog.d(TAG, "saveAverageLocation: " + averageLocation);
        final String rawAvgLocation = LocationUtil.Json.getGsonSettings().toJson(averageLocation);
        IPreferencesEditor editor = mPrefs.edit();
        editor.putString(AVERAGE_LOCATION_KEY, rawAvgLocation);
        editor.commit();
    }

    /**
     * Returns an empty list when the key is missing or its JSON is malformed; a parse error is
     * logged and replaced by a new list, so callers get a list to work on instead of an exception.
     */
    private synchronized List<Location> getStore() {
        final String rawContent = mPrefs.getString(LOCATIONS_STORE_KEY, "");
        List<Location> locationData = new ArrayList<>();
        if (!TextUtils.isEmpty(rawContent)) {
            try {
                final Gson gson = LocationUtil.Json.getGsonSettings();
                final Type type = new TypeToken<List<Location>>() {}.getType();
                locationData = gson.fromJson(rawContent, type);
            } catch (JsonSyntaxException e) {
                GFLog.e(this, e);
                GFLog.d(this, "Restore locations array - FAILED");
                locationData = new ArrayList<>();
            }
        } else {
            GFLog.d(this, "LOCATIONS store is empty");
        }
        GFLog.d(TAG, "getStore: " + locationData);
        return locationData;
    }
}
