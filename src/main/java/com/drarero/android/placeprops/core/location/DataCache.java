package com.drarero.android.placeprops.core.location;

import android.location.Location;

import com.drarero.android.geofence.interfaces.ILocationResultsHandler;
import com.drarero.android.geofence.interfaces.ISamplingLocationListener;
import com.drarero.android.geofence.location.model.GpsLocation;
import com.drarero.android.geofence.location.model.Satellite;
import com.drarero.android.geofence.log.LocationRecorder;
import com.drarero.android.geofence.model.SimpleLocationData;
import com.drarero.android.placeprops.PlacePropsApplication;
import com.drarero.android.placeprops.ar.core.model.IARResultsHandler;
import com.drarero.android.placeprops.ar.core.model.IARWrapper;
import com.drarero.android.placeprops.core.SessionManager;
import com.drarero.android.placeprops.db.adapter.LocationDBAdapter;
import com.drarero.android.placeprops.db.adapter.SatelliteDBAdapter;
import com.drarero.android.placeprops.io.response.model.i.ICollectedData;
import com.drarero.android.placeprops.utils.Constants;
import com.drarero.android.placeprops.utils.DrareroLog;

import java.util.List;
import java.util.Map;

/**
 * Cache of the collected location data of the current respondent, kept in locations_table with
 * its satellite_table and activities rows (the table trigger keeps the newest 10000 locations).
 * It takes the GPS samples and fails, the geofence locations and the AR data from the geofence
 * library, hands out upload batches and removes them once sent. The GPS fix counters count the
 * successful and the failed rows not sent yet; they are read from the database on first use for a
 * respondent and then kept up to date here.
 */
public class DataCache implements ILocationResultsHandler, IARResultsHandler, ISamplingLocationListener {

    private static final String TAG = DataCache.class.getSimpleName();

    private LocationDBAdapter mLocationDBAdapter;

    private SatelliteDBAdapter mSatelliteDBAdapter;

    /**
     * Latest AR data received, written next to each location in the recorder file. Null until the
     * first AR update.
     */
    private IARWrapper mARData;

    /**
     * The batch last returned by getLocationCache, which decrementCountersOnSubmitSuccess takes
     * as the batch just sent.
     */
    private Map<Integer, ICollectedData> mLocationCache;

    private long mGpsFixSuccessfulCount;

    private long mGpsFixFailedCount;

    /**
     * Respondent the counters were read for; -1 means they were never read.
     */
    private int mCountersRespondentId = -1;

    // Returns the application-wide instance
    public static DataCache getInstance() {
        return PlacePropsApplication.getDataCacheInstance();
    }

    /**
     * Builds a separate cache over the same tables, with its own counters.
     */
    public static DataCache getNewInstance() {
        return new DataCache();
    }

    private DataCache() {
        mLocationDBAdapter = new LocationDBAdapter();
        mSatelliteDBAdapter = new SatelliteDBAdapter();
    }

    // ** geofence locations ***************************************************************************/

    /**
     * Geofence locations are stored as successful fixes, with the reason as their comment (sent as
     * location_source).
     */
    @Override
    public void addLocationGF(Location location, String reason) {
        DrareroLog.d(TAG, "addLocationGF.reason:" + reason);
        addLocation(location, reason);
    }

    @Override
    public void addLocationGFStop(Location location, String reason) {
        DrareroLog.d(TAG, "addLocationGFStop.reason:" + reason);
        addLocation(location, reason);
    }

    @Override
    public void addLocationGFStart(Location location, String reason) {
        DrareroLog.d(TAG, "addLocationGFStart.reason:" + reason);
        addLocation(location, reason);
    }

    // ** GPS sampling *********************************************************************************/

    /**
     * The selected fix of a sampling pass. The time it took is stored as the fix time.
     */
    @Override
    public void addGPSLocation(Location location, long requiredTimeForGPSFix, List<Satellite> satellites) {
        DrareroLog.d(TAG, "addGPSLocation:" + location);
        store(new GpsLocation(location, requiredTimeForGPSFix, false, satellites));
    }

    /**
     * Every fix of a sampling pass with several attempts, each with its title ("gps1",
     * "gps2 - selected"...) as comment.
     */
    @Override
    public void addLocationSuccess(List<SimpleLocationData> locList) {
        DrareroLog.d(TAG, "addLocationSuccess.count:" + locList.size());
        for (SimpleLocationData data : locList) {
            addLocation(data.getLocation(), data.getTitle());
        }
    }

    /**
     * A failed sampling pass: a row without position, stamped with the fail time, whose fix time is
     * the time spent trying.
     */
    @Override
    public void addFailLocation(long failTimestamp, long requiredTimeForFailFix) {
        DrareroLog.d(TAG, "addFailLocation.timestamp:" + failTimestamp + ", duration:" + requiredTimeForFailFix);
        GpsLocation failLocation = new GpsLocation(null, requiredTimeForFailFix, true, null);
        failLocation.setFixTimestamp(failTimestamp);
        store(failLocation);
    }

    // ** AR *******************************************************************************************/

    /**
     * The activities rows take the current AR data from CurrentARDataStore; this copy only goes to
     * the recorder file.
     */
    @Override
    public synchronized void onARDataChanged(IARWrapper data) {
        DrareroLog.d(TAG, "onARDataChanged:" + data);
        mARData = data;
    }

    // ** upload ***************************************************************************************/

    /**
     * Returns the next batch to upload, keyed by location row id: the newest 25 rows of the
     * respondent, each with its satellites and activity. Empty when nothing is left.
     */
    public synchronized Map<Integer, ICollectedData> getLocationCache() {
        Map<Integer, ICollectedData> data = mLocationDBAdapter.getCollectedData(getRespondentId());
        for (Map.Entry<Integer, ICollectedData> entry : data.entrySet()) {
            entry.getValue().getLocation()
                    .setSatellites(mSatelliteDBAdapter.querySatelliteRecord(entry.getKey()));
        }
        mLocationCache = data;
        DrareroLog.d(TAG, "getLocationCache.count:" + data.size());
        return data;
    }

    /**
     * Takes the batch last returned by getLocationCache off the counters. Call once per sent
     * batch, before removeSendedLocations.
     */
    public synchronized void decrementCountersOnSubmitSuccess() {
        loadCountersIfNeeded();
        if (mLocationCache != null) {
            for (ICollectedData data : mLocationCache.values()) {
                if (data.getLocation().isFail()) {
                    mGpsFixFailedCount--;
                } else {
                    mGpsFixSuccessfulCount--;
                }
            }
            mLocationCache = null;
        }
        DrareroLog.d(TAG, "decrementCountersOnSubmitSuccess.successful:" + mGpsFixSuccessfulCount
                + ", failed:" + mGpsFixFailedCount);
    }

    /**
     * Deletes the sent rows with their satellites and activities and returns how many location rows
     * were deleted.
     */
    public synchronized int removeSendedLocations(List<Integer> ids) {
        int affectedRows = mLocationDBAdapter.deleteUploadedLocationRecords(ids);
        DrareroLog.d(TAG, "removeSendedLocations.ids:" + ids.size() + ", removed:" + affectedRows);
        return affectedRows;
    }

    // ** heartbeat counters ***************************************************************************/

    public synchronized long getGpsFixSuccessfulCount() {
        loadCountersIfNeeded();
        return mGpsFixSuccessfulCount;
    }

    public synchronized long getGpsFixFailedCount() {
        loadCountersIfNeeded();
        return mGpsFixFailedCount;
    }

    // ** private **************************************************************************************/

    private void addLocation(Location location, String comment) {
        GpsLocation gpsLocation = new GpsLocation(location, 0, false, null);
        gpsLocation.setGPSDataComment(comment);
        store(gpsLocation);
    }

    /**
     * Inserts the row for the current respondent, counts it and passes it to the recorder, which
     * writes it only while a recording runs.
     */
    private synchronized void store(GpsLocation gpsLocation) {
        loadCountersIfNeeded();
        long id = mLocationDBAdapter.insert(gpsLocation, getRespondentId());
        DrareroLog.d(TAG, "store.id:" + id + ", location:" + gpsLocation);
        if (id != -1L) {
            if (gpsLocation.isFail()) {
                mGpsFixFailedCount++;
            } else {
                mGpsFixSuccessfulCount++;
            }
            // Past 10000 rows the table trigger drops the oldest ones, so the counters are read
            // again.
            if (mGpsFixSuccessfulCount + mGpsFixFailedCount > Constants.MAX_GPS_DB_RECORDS) {
                mCountersRespondentId = -1;
            }
        }
        LocationRecorder.getInstance().addRow(gpsLocation, mARData);
    }

    /**
     * Reads the counters from the database when they were never read or belong to another
     * respondent.
     */
    private void loadCountersIfNeeded() {
        int respondentId = getRespondentId();
        if (mCountersRespondentId != respondentId) {
            long[] counters = mLocationDBAdapter.queryLocationsCount(respondentId);
            mGpsFixSuccessfulCount = counters[0];
            mGpsFixFailedCount = counters[1];
            mCountersRespondentId = respondentId;
            DrareroLog.d(TAG, "counters loaded.successful:" + mGpsFixSuccessfulCount
                    + ", failed:" + mGpsFixFailedCount);
        }
    }

    private int getRespondentId() {
        return SessionManager.getInstance().getRespondent().getDatabaseRespondentID();
    }
}
