/*
 * Picks one location for a single request by racing several sources against a timer. setup stores
 * the listener, clears earlier state, posts the chooser task on the Handler, then starts a GPS
 * request and a Play services location request whose callbacks fill the fresh-fix fields, and
 * reads both last known locations right away. When the delay from getAttemptDuration ends, the
 * chooser hands the best available fix to one listener method and calls release, which cancels
 * pending posts and clears all four location fields.
 */
package com.drarero.android.geofence;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;

import com.drarero.android.geofence.location.BaseLocationManager;
import com.drarero.android.geofence.location.GoogleSevicesLocationManager;
import com.drarero.android.geofence.util.GFLog;
import com.drarero.android.geofence.util.GPSLocationRequester;
import com.drarero.android.geofence.util.IFinishCallback;
import com.drarero.android.geofence.util.LocationUtil;
import com.drarero.android.placeprops.gpapi.GoogleApiClientWrapper;
import com.drarero.android.placeprops.util.store.CommonSettingsStore;

import java.util.List;

public class GeofenceRemoveManager {

  /**
   * At most one of these methods is called per setup; none is called when all four locations are
   * empty.
   */
  public interface IGFRemoveLocationListener {
    void onGPSLocation(Location location);

    void onGPLSLocation(Location location);

    void onLastLocation(Location location);
  }

  public static final float LOCATION_WAIT_TIME_FACTOR = 1.5f;
  private final static String TAG = GeofenceRemoveManager.class.getSimpleName();

  private static final int NEEDED_LOCATIONS = 1;
  private Context mContext;
  private CommonSettingsStore mSettingsStore;
  /**
   * Runs the chooser on the Looper of the thread that built this object, since the no-argument
   * Handler constructor binds to that thread's Looper.
   */
  private Handler mWaiter;

  public void setGPLSLocation(Location GPLSLocation) {
    this.mGPLSLocation = GPLSLocation;
  }

  public void setGPSLocation(Location GPSLocation) {
    this.mGPSLocation = GPSLocation;
  }

  public void setLastGPSLocation(Location lastGPSLocation) {
    this.mLastGPSLocation = lastGPSLocation;
  }

  public void setLastGPLSLocation(Location lastGPLSLocation) {
    this.mLastGPLSLocation = lastGPLSLocation;
  }

  /**
   * The fresh fixes arrive later through the callbacks started in setup, while the last known ones
   * are read synchronously there; the chooser reads all four and release clears them.
   */
  private Location mGPSLocation;
  private Location mGPLSLocation;
  private Location mLastGPSLocation;
  private Location mLastGPLSLocation;

  private LocationManager mLocationManager;
  private GPSLocationRequester mGPSLocationRequester;
  private IGFRemoveLocationListener mLocationListener;
  private GoogleSevicesLocationManager mGSLMngr;
  private Runnable mChooseLocationTask = new Runnable() {

    @Override
    public void run() {
      GFLog.d(TAG, "run");
      // Prefer a fresh GPS fix, then a fresh GPLS fix, then the most recent last known location
      if (!LocationUtil.isEmpty(mGPSLocation)) {
        mLocationListener.onGPSLocation(mGPSLocation);
      }
      else if (!LocationUtil.isEmpty(mGPLSLocation)) {
        mLocationListener.onGPLSLocation(mGPLSLocation);
      }
      else if (!LocationUtil.isEmpty(mLastGPSLocation)
          && LocationUtil.isEmpty(mLastGPLSLocation)) {
        mLocationListener.onLastLocation(mLastGPSLocation);
      }
      else if (LocationUtil.isEmpty(mLastGPSLocation)
          && !LocationUtil.isEmpty(mLastGPLSLocation)) {
        mLocationListener.onLastLocation(mLastGPLSLocation);
      }
      else if (!LocationUtil.isEmpty(mLastGPSLocation)
          && !LocationUtil.isEmpty(mLastGPLSLocation)) {
        long nowTime = System.currentTimeMillis();
        long lastGPSLocationTime = mLastGPSLocation.getTime();
        long lastGPLSLocationTime = mLastGPLSLocation.getTime();
        // A smaller age means a newer fix. Example: now 10000, GPS time 9000 (age 1000) and GPLS
        // time 8000 (age 2000) picks GPS; equal ages pick GPLS.
        if (nowTime - lastGPSLocationTime < nowTime - lastGPLSLocationTime) {
          mLocationListener.onLastLocation(mLastGPSLocation);
        }
        else {
          mLocationListener.onLastLocation(mLastGPLSLocation);
        }
      }

      // Runs even when no branch matched, so the no-fix case still clears state without calling
      // the listener.
      release();
    }
  };

  public GeofenceRemoveManager(Context context,
                               GoogleApiClientWrapper apiClientWrapper) {
    GFLog.d(TAG, "init");
    mContext = context;
    mWaiter = new Handler();
    mLocationManager = (LocationManager) mContext.getSystemService(
        Context.LOCATION_SERVICE);
    mSettingsStore = new CommonSettingsStore(mContext);
    mGPSLocationRequester = new GPSLocationRequester(mContext);
    mGSLMngr = new GoogleSevicesLocationManager(mContext, apiClientWrapper);
    apiClientWrapper.addUser(mGSLMngr);
  }

  /**
   * Removes every pending post on this Handler, including a scheduled chooser, so calling it
   * before the timer fires means no listener call at all.
   */
  public void release() {
    mWaiter.removeCallbacksAndMessages(null);
    setGPSLocation(null);
    setGPLSLocation(null);
    setLastGPSLocation(null);
    setLastGPLSLocation(null);
  }

  public void setup(final IGFRemoveLocationListener listener) {
    mLocationListener = listener;
    // A second setup cancels the chooser of the earlier call and drops its locations before
    // scheduling a new one.
    release();
    // The chooser fires once, after the attempt duration, the wait factor longer than the GPS
    // attempt, so the GPS fix is in. Locations set after it has run are never reported.
    mWaiter.postDelayed(mChooseLocationTask, getAttemptDuration());

    mGPSLocationRequester.start(NEEDED_LOCATIONS, mSettingsStore.getGpsAttemptDuration(), new IFinishCallback() {
      @Override
      public void onFinish(List<Location> locations) {
        GFLog.d(TAG, "addGFStopARMovementStarted:onFinish(" + locations + ")");
        // A null or empty list leaves the GPS fix empty, so the chooser falls through to the other
        // sources; only the first location is used.
        if (locations != null && !locations.isEmpty()) {
          Location location = locations.get(0);
          setGPSLocation(location);
        }
      }
    });

    mGSLMngr.getLocation(new BaseLocationManager.SimpleLocationListener() {
      @Override
      public void gotLocation(Location location) {
        GFLog.d(TAG, "addGFStopARMovementStarted.onLocation:" + location);
        setGPLSLocation(location);
      }
    });

    Location lastGpsLocation = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
    setLastGPSLocation(lastGpsLocation);
    Location lastGPLSLocation = mGSLMngr.getGPLSLastLocation();
    setLastGPLSLocation(lastGPLSLocation);
  }

  public long getAttemptDuration() {
    // Whole seconds of the GPS attempt, scaled by the wait factor and cut back to whole seconds
    float gpsAttemptDurationInS = mSettingsStore.getGpsAttemptDuration() / 1000L * LOCATION_WAIT_TIME_FACTOR;
    // The cast binds before the multiply, so the fraction is dropped: a 5000 ms attempt gives 5 s,
    // then 7.5 s, then 7000 ms.
    long locationAttemptDuration = (long) gpsAttemptDurationInS * 1000L;
    GFLog.d(TAG, "setup.Interval in Seconds:" + locationAttemptDuration / 1000L);
    return locationAttemptDuration;
  }
}
