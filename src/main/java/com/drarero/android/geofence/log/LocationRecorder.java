/*
 * Turns GpsLocation fixes plus activity data into CSV rows for a DataSaver, gated by a started
 * flag kept in the default SharedPreferences. startRecording sets the flag, resets the activity
 * filter store's first-result state and opens a new file; stopRecording clears the flag and saves
 * the file. addRow writes only while the flag is set. The constructor clears the flag, and every
 * instance shares it, so building one through getNewInstance also stops row writing for any
 * existing instance.
 */
package com.drarero.android.geofence.log;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.preference.PreferenceManager;

import com.drarero.android.geofence.GeofenceApplication;
import com.drarero.android.geofence.location.model.GpsLocation;
import com.drarero.android.geofence.log.model.FileRow;
import com.drarero.android.geofence.log.model.LocationData;
import com.drarero.android.geofence.sampling.SamplingSettings;
import com.drarero.android.geofence.store.GeofenceSettings;
import com.drarero.android.geofence.util.EnviromentUtil;
import com.drarero.android.geofence.util.GFLog;
import com.drarero.android.placeprops.ar.core.ActivityFilter;
import com.drarero.android.placeprops.ar.core.model.IARWrapper;

/**
 * Class to creates the result file with included gps records and device
 * settings.
 */
public class LocationRecorder {
    private static final String TAG = LocationRecorder.class.getSimpleName();

    /**
     * Field initializers run before the constructor body, so the preferences are ready when the
     * constructor calls saveState.
     */
    private Context mContext = GeofenceApplication.getContext();

    private SharedPreferences mSharedPrefs = PreferenceManager
            .getDefaultSharedPreferences(GeofenceApplication.getContext());

    private DataSaver mSaver;

    private ActivityFilter mActivityFilter;

    private GeofenceSettings mGFSettings;

    private SamplingSettings mSamplingSettings;

    /**
     * Returns the application wide LocationRecorder.
     * 
     * @return the application wide copy from LocationRecorder
     */
    public static LocationRecorder getInstance() {
        // Returns the instance held by GeofenceApplication, unlike getNewInstance, which builds a
        // fresh one each time.
        return GeofenceApplication.getLocationRecorderInstance();
    }

    public static LocationRecorder getNewInstance() {
        return new LocationRecorder();
    }

    private LocationRecorder() {

        saveState(false);

        mGFSettings = new GeofenceSettings(mContext);
        mSamplingSettings = new SamplingSettings();

        mSaver = new DataSaver();
        mActivityFilter = new ActivityFilter(mContext);
    }

    public void setListener(IDataSaverListener listener) {
        mSaver.setListener(listener);
    }

    public void stopRecording() {
        GFLog.d(TAG, "Stop recording");

        // The flag is cleared before the save starts, so addRow calls after this point write
        // nothing.
        saveState(false);

        // save the file
        mSaver.save();

    }

    public boolean isEnabled() {
        final boolean isEnabled = mSharedPrefs.getBoolean(IS_RECORER_STARTED, false);
        GFLog.d(TAG, "Recorder is enalbed ? " + isEnabled);
        return isEnabled;
    }

    private void saveState(boolean state) {
        SharedPreferences.Editor editor = mSharedPrefs.edit();
        editor.putBoolean(IS_RECORER_STARTED, state);
        // commit blocks until the value is written to storage.
        editor.commit();
    }

    private static final String IS_RECORER_STARTED = "is_rec_started";

    public void startRecording(Context context) {
        GFLog.d(TAG, "Start recording");

        saveState(true);
        // reset first AR status
        mActivityFilter.getStore().setAsFirstAR();

        // Create new data store
        mSaver.initialize();
    }

    public void addRow(GpsLocation gpsLocation, IARWrapper arData) {
        // Reads the flag from SharedPreferences on every call; while recording is off the fix is
        // dropped and no row is made.
        if (isEnabled()) {

            // A Location with an empty provider name only carries the fix fields into
            // LocationData.
            Location location = new Location("");
            location.setTime(gpsLocation.getFixTimestamp());
            location.setAccuracy(gpsLocation.gethAccuracy());
            location.setLatitude(gpsLocation.getLatitude());
            location.setLongitude(gpsLocation.getLongitude());
            // A -1 direction or speed from GpsLocation is passed on as it is.
            location.setBearing(gpsLocation.getDirection());
            location.setAltitude(gpsLocation.getAltitude());
            location.setSpeed(gpsLocation.getSpeed());

            final float radius = mGFSettings.getGeofenceRadius();
            // Integer division: an interval of 90 gives 1, and anything under 60 gives 0.
            final int periodInMinutes = mSamplingSettings.getInterval() / 60;

            addRow(location, gpsLocation.getGPSDataComment(), String.valueOf(radius),
                    String.valueOf(periodInMinutes), arData);
        }
    }

    private void addRow(Location gpsLocation, String gfComment, String gfRadius, String gfPeriod,
            IARWrapper arData) {
        // The row time is taken now, apart from the fix timestamp already set on the Location.
        long timeStamp = System.currentTimeMillis();
        GFLog.d(TAG, "Try to add row to the file");
        int batteryLevel = EnviromentUtil.getBatteryLevel(mContext);

        GFLog.d(TAG, "battery level:" + batteryLevel);
        LocationData locData = new LocationData(timeStamp, gpsLocation, gfComment, gfRadius,
                gfPeriod, batteryLevel);

        GFLog.d(TAG, "AddRow.data:" + arData);
        FileRow data = new FileRow(locData, arData);
        // DataSaver appends the row on its own thread, and only if its file is still open by then.
        mSaver.addRow(data);

    }
}
