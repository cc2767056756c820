/*
 * Manages the app's single geofence: it decides when to register it, finds a centre location for
 * it, and confirms the user has left before removing it. Registration starts in one of three ways:
 * from GPS sampling results, from a long row of failed fixes, or from a direct request, which
 * starts several delayed location sources that race to call registerGeofence. The local
 * SimpleGeofenceStore entry keyed "geofence_id" tells whether a geofence exists, and the
 * first-success and first-fail time stores carry the sampling clock between calls. Listeners are
 * one-shot, local broadcasts trigger unregister, recreate and mock requests, and close() cancels
 * posted work and disconnects.
 */
package com.drarero.android.geofence;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;

import com.drarero.android.geofence.api.GeofenceRemover;
import com.drarero.android.geofence.api.GeofenceRequester;
import com.drarero.android.geofence.gls.GeofenceUtils;
import com.drarero.android.geofence.interfaces.IGeofenceIntentHandler;
import com.drarero.android.geofence.interfaces.IGeofenceRegisterListener;
import com.drarero.android.geofence.interfaces.IGeofenceStateListener;
import com.drarero.android.geofence.interfaces.IGeofenceUnregisterListener;
import com.drarero.android.geofence.interfaces.ILocationResultsHandler;
import com.drarero.android.geofence.interfaces.ISamplingGeofenceController;
import com.drarero.android.geofence.interfaces.IUserGeofenceController;
import com.drarero.android.geofence.location.BaseLocationManager;
import com.drarero.android.geofence.location.GoogleSevicesLocationManager;
import com.drarero.android.geofence.log.LocationRecorder;
import com.drarero.android.geofence.model.SimpleGeofence;
import com.drarero.android.geofence.sampling.SamplingSettings;
import com.drarero.android.geofence.store.FirstLocationFailTimeStore;
import com.drarero.android.geofence.store.FirstSuccessLocationTimeStore;
import com.drarero.android.geofence.store.GeofenceSettings;
import com.drarero.android.geofence.store.LastGPSLocationStore;
import com.drarero.android.geofence.store.LastLocationsStore;
import com.drarero.android.geofence.store.SimpleGeofenceStore;
import com.drarero.android.geofence.store.StartGFLocationStore;
import com.drarero.android.geofence.util.GFLog;
import com.drarero.android.geofence.util.GPSLocationRequester;
import com.drarero.android.geofence.util.GPSUtil;
import com.drarero.android.geofence.util.IFinishCallback;
import com.drarero.android.geofence.util.LocationUtil;
import com.drarero.android.placeprops.ar.core.ActivityRecognitionManager;
import com.drarero.android.placeprops.ar.core.model.IARResultsHandler;
import com.drarero.android.placeprops.ar.core.model.IARWrapper;
import com.drarero.android.placeprops.ar.store.ARSettings;
import com.drarero.android.placeprops.ar.util.ARUnAvailableException;
import com.drarero.android.placeprops.gpapi.GAPIOperationInProgressException;
import com.drarero.android.placeprops.gpapi.GPLSUtil;
import com.drarero.android.placeprops.gpapi.GoogleApiClientWrapper;
import com.drarero.android.placeprops.util.config.AppConfig;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationServices;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Extends GoogleApiClientWrapper so that the geofence requester, the remover and the Play services
 * location manager are attached through addUser to the client built in setupApiClient. Results
 * come back through the handleGeofence* intent handlers and onARDataChanged.
 */
public class GeofenceManager extends GoogleApiClientWrapper implements
        IGeofenceIntentHandler,
        IUserGeofenceController,
        ISamplingGeofenceController,
        IARResultsHandler {

    /**
     * Log tag; several removal and registration paths log under the fixed tags
     * "UnregisterGeofence" and "RegisterGeofence" instead.
     */
    private static final String TAG = GeofenceManager.class.getSimpleName();

    /**
     * Number of GPS fixes asked for when the centre search falls back to GPS; the first returned
     * fix becomes the centre.
     */
    private static final int NEEDED_LOCATIONS = 1;
    /**
     * Length of the single GPS attempt started by getGPSandAddGF, in milliseconds.
     */
    private static final long GPS_ATTEMPT_DURATION = 20000;
    /**
     * All three centre-search fallbacks are posted at the same moment, so these delays are offsets
     * from the search start: the Play services manager is re-created and asked again at 20 s.
     */
    private static final long INIT_AND_ADD_GF_DELAY = 20000;
    /**
     * At 40 s a GPS fix is requested; with the 20 s attempt it can finish at about 60 s.
     */
    private static final long GET_GPS_AND_ADD_GF_DELAY = 40000;
    /**
     * At 60 s the last stored GPS location is used, unless an earlier source already registered
     * the geofence and cancelled this post.
     */
    private static final long GET_LAST_GPS_AND_ADD_GF = 60000;

    /**
     * Application context shared with every store, manager and requester built in the constructor.
     */
    private Context mContext;

    //Geofence remove tasks will occur in this handler
    private Handler mHandler;
    //All queued geofence tasks will occur in this handlier
    private Handler mGFHandler;
    private Handler mGFRemoveHandler;
    //Requests GPS fixes
    private GPSLocationRequester mGPSLocationRequester;
    //Manager for resolving the stop location when the GF is removed
    private GeofenceRemoveManager mGFRemoveManager;

    //Activity - Recognition
    private ActivityRecognitionManager mARManager;

    //Algorithm for sampling geofence
    private GeofenceRequester mGeofenceRequester;
    /**
     * Sends removal requests; its outcome arrives later as handleGeofenceRemove or
     * handleGeofenceError.
     */
    private GeofenceRemover mGeofenceRemover;

    //GEOFENCE RELATED STORING SETTINGS
    //geofence radius and time settings
    private GeofenceSettings mGFSettings;
    //GPS SAMPLING SETTINGS
    private SamplingSettings mGPSRequestSettings;
    //current registered geofence
    private SimpleGeofenceStore mGeofenceStore;
    //All locations collected by sampling algorithm
    private LastLocationsStore mLastLocationsStore;
    //MARK THAT GF WAS ATTEMPTED TO BE REGISTERED, BUT IT FAILED
    //AND THE TIME WHEN THE FIRST FAIL ATTEMPT HAPPENED
    private FirstLocationFailTimeStore mFirstLocationFailStore;
    /**
     * Time of the first successful fix in the current sampling run; 0 means no run has started.
     */
    private FirstSuccessLocationTimeStore mFirstSuccessLocationTimeStore;
    //MARK THE START LOCATION - LAST LOCATION THE GEOFENCE WAS REGISTERED AT
    private StartGFLocationStore mGFStartLocationStore;
    //LAST GPS KNOWN LOCATION
    private LastGPSLocationStore mLastGPSLocationStore;

    //Manager for recording the GPS, AR and Geofence Changes.
    private LocationRecorder mRecorder;

    /**
     * System location manager, read only for last-known "gps" and "network" fixes in
     * getLastLocation.
     */
    private LocationManager mLocationManager;
    /**
     * Re-created by initGoogleServicesLocMngr, so the field can point to a new instance after the
     * 20 s centre-search step.
     */
    private GoogleSevicesLocationManager mGSLMngr;

    /**
     * Pending caller for a register or recreate request; notified at most once, then set to null
     * by onGFRegisterSuccess or onGFRegisterFailed.
     */
    private IGeofenceRegisterListener mRegisterGFListener;
    /**
     * Pending caller for an unregister request; stored only once a remove request is actually
     * sent, and cleared after the first notification.
     */
    private IGeofenceUnregisterListener mUnregisterGFListener;

    /**
     * Receives forwarded activity-recognition data; null means the data is dropped.
     */
    private IARResultsHandler mARResultsHandler;
    /**
     * Receives GF start, stop and continue locations; when null, those reports and the
     * stop-location lookup are skipped.
     */
    private ILocationResultsHandler mLocationResultsHandler;
    /**
     * Told when the geofence is added or removed.
     */
    private IGeofenceStateListener mGFStateListener;

    /**
     * True while a centre search runs. registerGeofence and close clear it, so any location source
     * that answers afterwards does not register a second time.
     */
    private volatile boolean mIsGFCenterLocationTaskStarted;

    /**
     * True while a removal-confirmation sequence runs, so further transitions are ignored until
     * resetGFRemoveAlgorithm clears it.
     */
    private volatile boolean mIsGFRemovingStarted;

    //User Settings
    private ARSettings mARSettings;

    //Forward pending Geofence Actions
    private BroadcastReceiver mGeofenceActionReceiver;

    /**
     * Exposes the activity-recognition manager created in the constructor.
     */
    public ActivityRecognitionManager getARManager() {
        return mARManager;
    }

    /**
     * The handlers are created with the no-argument Handler constructor, so they bind to the
     * calling thread's Looper; this constructor must run on a thread that has one, and every
     * posted task runs there. The stores and settings are built before AR updates start and before
     * the location manager and requesters are added. The broadcast receiver is registered last,
     * after every field it reaches has been set.
     */
    public GeofenceManager(Context context) {
        super(context);
        GFLog.d(TAG, "Initialize...");
        mContext = context;

        //UI Handler
        mHandler = new Handler();
        //GF Tasks
        mGFHandler = new Handler();
        mGFRemoveHandler = new Handler();

        //GPS Requester
        mGPSLocationRequester = new GPSLocationRequester(mContext);
        //GF Remove Manager
        mGFRemoveManager = new GeofenceRemoveManager(mContext, this);
        //Location Manager
        mLocationManager = (LocationManager) mContext
                .getSystemService(Context.LOCATION_SERVICE);
        //CHECK FOR RECORDING REQUIREMENTS
        if (AppConfig.getInstance().getMemberConfig().isGPSAndARRecordingEnabled()) {
            // The recorder exists only when recording is enabled in the member config; otherwise
            // getRecorder returns null, and close checks the same flag before stopping it.
            mRecorder = LocationRecorder.getInstance();
            mRecorder.startRecording(mContext);
        }

        //GEOFENCE RELATED STORES
        mGFSettings = new GeofenceSettings(mContext);
        mGeofenceStore = new SimpleGeofenceStore(mContext);
        mLastLocationsStore = new LastLocationsStore(mContext);
        //All Geofence Attempt Fails
        mFirstLocationFailStore = new FirstLocationFailTimeStore(mContext);
        //Last GPS location (if Location request fails)
        mLastGPSLocationStore = new LastGPSLocationStore(mContext);
        //Store the start GF location
        mGFStartLocationStore = new StartGFLocationStore(mContext);
        mFirstSuccessLocationTimeStore = new FirstSuccessLocationTimeStore(mContext);
        //SETTINGS
        mARSettings = new ARSettings(mContext);

        // Instantiate a new ActivityRecognitionManager, passing in the
        // context and a listener object
        mARManager = new ActivityRecognitionManager(mContext, this);
        //Start updates
        startARUpdates();

        // Must run before the first centre search, because getGPLSLocation calls into mGSLMngr.
        initGoogleServicesLocMngr();
        //ADDING / REMOVING GEOFENCE MANAGERS
        mGeofenceRequester = new GeofenceRequester(mContext, this);
        // The requester and remover are attached as users of the shared API client, like the
        // location manager.
        addUser(mGeofenceRequester);
        mGeofenceRemover = new GeofenceRemover(mContext, this);
        addUser(mGeofenceRemover);

        //START SAMPLING GPS SETTINGS
        mGPSRequestSettings = new SamplingSettings();

        //Start listen for local broadcast actions
        initActionReceiver();
    }

    /**
     * Builds the client with only the LocationServices API and routes its connection callbacks and
     * failures to this object.
     */
    @Override
    protected void setupApiClient() {
        //Create a new location client, using the enclosing class to handle callbacks.
        mGoogleApiClient = new GoogleApiClient.Builder(getContext())
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
    }


    /**
     * A stored geofence makes the request fail at once. Otherwise the listener is kept for a later
     * onGFRegisterSuccess or onGFRegisterFailed, the centre search starts, and both sampling times
     * are cleared so that the GPS-sampling and fail-row clocks restart from scratch.
     */
    @Override
    public synchronized void processGeofenceRegister(IGeofenceRegisterListener registerGFListener) {
        GFLog.d(TAG,"process Geofence Register");
        if (hasRegisteredGeofence()) {
            GFLog.d(TAG,"process Geofence Register Fails.Geofence already Exist");
            if (registerGFListener != null) {
                registerGFListener.onGLSRegisterGFFail("Geofence already exist");
            }
        } else {
            //Register startAlgorithm Listener
            mRegisterGFListener = registerGFListener;
            //Try to get center of geofence and add it, or call registerGeofence()
            getGPLSLocationAndRegisterGPSSamplingGeofence("GF Start - Button");
            // Clearing the times ends any sampling run in progress; a new run needs a new first
            // success or a new first fail.
            mFirstSuccessLocationTimeStore.removeFirstSuccessLocationTime();
            mFirstLocationFailStore.removeFirstFailedLocationTime();
        }
    }


    /**
     * Unlike processGeofenceRegister, this does not search for a centre. It re-registers at the
     * last stored start location under the caller's reason. When no start location is stored, only
     * a log line is written and no callback is made.
     */
    @Override
    public synchronized void processGeofenceRecreate(IGeofenceRegisterListener registerGFListener,
                                                     String gfRecreateReason) {
        GFLog.d(TAG,"Try to recreate geofence");
        if (hasRegisteredGeofence()) {
            GFLog.d(TAG,"Recreate geofence fails, Geofence already exist");
            if (registerGFListener != null) {
                registerGFListener.onGLSRegisterGFFail("Geofence already exist");
            }
        } else {
            //Call Add Geofence with the same Location
            //Register startAlgorithm Listener
            mRegisterGFListener = registerGFListener;
            //Get last start geofence location and reset the geofence. If is not empty
            Location previousGFStartLocation = mGFStartLocationStore.getLastStoredGFStartLocation();
            // The start location is written by registerGeofence, so it exists only if a geofence
            // was registered at least once.
            if (!LocationUtil.isEmpty(previousGFStartLocation)){
                registerGeofence(previousGFStartLocation, gfRecreateReason);
            }else{
                GFLog.d(TAG,"Geofence cannot be recreated.Last GF Start location not exist");
            }
        }
    }

    /**
     * Fails through the listener when nothing is stored or when Play services are unavailable.
     * Otherwise the listener is kept and a remove is sent for the ids from GeofenceUtils. Success
     * arrives later through handleGeofenceRemove, and the two caught exceptions become an
     * immediate onGFUnregisterFailed.
     */
    @Override
    public synchronized void processGeofenceUnregister(IGeofenceUnregisterListener listener,
                                                       String gfStopReason) {
        GFLog.d(TAG,"Try to force unregister geofence.Reason:" + gfStopReason);
        if (!hasRegisteredGeofence()) {
            GFLog.d(TAG,"Unregister geofence fails, registered geofence not exists");
            if (listener != null) {
                listener.onGLSUnregisterGFFail("Registered geofence doesn't exist");
            }
        } else if (!GPLSUtil.isAvailable(mContext)) {
            GFLog.d(TAG,"Force unregister geofence fails, services are not available");
            if (listener != null) {
                listener.onGLSUnregisterGFFail("Services are not available");
            }
        } else {
            mUnregisterGFListener = listener;
            try {
                // The reason is set before the remove call so the remover holds it for this
                // request.
                mGeofenceRemover.setReason(gfStopReason);
                mGeofenceRemover.removeGeofencesById(GeofenceUtils.getGeofenceIds());
            } catch (IllegalArgumentException e) {
                GFLog.e(TAG,"IAEX:" + gfStopReason + "." + e);
                // onGFUnregisterFailed notifies the listener stored just above and clears it.
                onGFUnregisterFailed("Invalid remove request");
            } catch (GAPIOperationInProgressException e) {
                GFLog.e(TAG,"UOEX:" + gfStopReason + "." + e);
                onGFUnregisterFailed("Another operation is in progress");
            }
        }
    }

    /**
     * Works in two phases. The first successful fix only starts the clock, back-dated by the time
     * the fix took. Each later fix checks whether more than the configured geofence time has
     * passed and whether all saved locations lie within the radius. Example: a fix at 100000 ms
     * with requiredTimeForGPSFix 20000 stores 80000. With a geofence time of 300000, a fix at
     * 380001 gives an elapsed time of 300001 and registers if the points fit. Returns true only
     * when registerGeofence was called.
     */
    @Override
    public boolean registerGPSSamplingGeofenceIfNeeded(Location location, long requiredTimeForGPSFix) {
        GFLog.d(TAG,"register gps samping geofence if needed.Location: " + location);
        boolean result = false;
        //IF Geofence is already registered, DO NOTHING
        if (hasRegisteredGeofence()) {
            //If exist geofence.We shouldn't run this algorithm
            GFLog.d(TAG,"Geofence already exists,return");
        } else {
            long firstSuccessTime = mFirstSuccessLocationTimeStore.getFirstSuccessLocationTime();
            // 0 is the store's unset value, so this branch marks the start of a sampling run.
            if (firstSuccessTime == 0) {
                //If this is first success location, then store the time of the first success
                //substract all time for fix ATTEMPT timeout
                long timeWithTimeoutSubstracted = location.getTime() - requiredTimeForGPSFix;
                GFLog.d(TAG,"Store first GPS success location time:" + timeWithTimeoutSubstracted);
                // Back-dating means the wait for the first fix counts toward the geofence time.
                mFirstSuccessLocationTimeStore.storeFirstSuccessLocationTime(timeWithTimeoutSubstracted);
            } else {
                //IF TIME IS ELAPSED THEN START CHECKING LOCATION VALUES
                long requiredTimeInMS = mGFSettings.getGeofenceTimeInMs();
                // Both the required time and the radius are read fresh on each call, so changes to
                // the settings apply to a run in progress.
                float geofenceRadius = mGFSettings.getGeofenceRadius();
                //calculate the elapsed time from the first success location.
                long elapsedTimeFromStart = location.getTime() - firstSuccessTime;
                //if time is elapsed
                boolean isGeofenceTime = elapsedTimeFromStart > requiredTimeInMS;
                GFLog.d(TAG,"Required time seconds: " + TimeUnit.MILLISECONDS.toSeconds(requiredTimeInMS));
                GFLog.d(TAG,"Duration seconds:" + TimeUnit.MILLISECONDS.toSeconds(elapsedTimeFromStart));
                GFLog.d(TAG,"Radius:" + geofenceRadius);
                //THE LOCATIONS FOR REGISTER MUST BE ACCURATE IN THE RANGE OF RADIUS
                boolean areInGeofenceRadius = mLastLocationsStore.areSavedLocationsInTheRadius(geofenceRadius);
                GFLog.d(TAG,"Are in GF Radius:" + areInGeofenceRadius + ".Is GF Time:" + isGeofenceTime);
                // Both conditions must hold: the time test is a strict greater-than, so an elapsed
                // time equal to the geofence time still waits; the radius test covers the
                // locations saved in mLastLocationsStore, not only this fix.
                if (areInGeofenceRadius && isGeofenceTime) {
                    GFLog.d(TAG,"All collected locations are in the radius");
                    GFLog.d(TAG,"start register geofence by Success Fixes");
                    //START REGISTER GEOFENCE For GPS SUCCESS
                    registerGeofence(location, "GF Start - GPS");
                    // Resetting both clocks after registering means the next run needs a new first
                    // success or a new first fail.
                    mFirstSuccessLocationTimeStore.removeFirstSuccessLocationTime();
                    mFirstLocationFailStore.removeFirstFailedLocationTime();
                    // True means registration was attempted; the add can still fail later through
                    // onGFRegisterFailed.
                    result = true;
                }
            }
        }
        // False covers three cases: a geofence already exists, this was the first fix of a run, or
        // the time or radius test failed.
        return result;
    }

    /**
     * Called when a row of fixes has failed. A failure always clears the first-success time, so
     * successful fixes must start their run again. The first failure of a row stores its
     * timestamp. Later calls measure wall-clock time since then, not failTimestamp, and start a
     * new centre search once that exceeds the geofence time. Example: with a geofence time of
     * 300000, a call 300001 ms after the stored fail starts the search.
     */
    @Override
    public void registerGPSSamplingGeofenceIfNeededOnFailRow(long failTimestamp) {
        mFirstSuccessLocationTimeStore.removeFirstSuccessLocationTime();
        GFLog.d(TAG,"ON FAIL ROW.Register GPS Sampling if NEEDED");
        if (hasRegisteredGeofence()) {
            GFLog.d(TAG,"ON FAIL ROW.Already have registered geofence");
        } else {
            //IF GEOFENCE IS READY TO START FROM TIME
            long firstAttemptFailTime = mFirstLocationFailStore.getFirstFailedLocationTime();
            // 0 means no fail row is being timed yet, so this call only opens one.
            if (firstAttemptFailTime == 0) {
                //IF THE FIRST ATTEMPT TIME STILL IS NOT SET, THEN SET IT
                mFirstLocationFailStore.storeFirstFailedLocationTime(failTimestamp);
                GFLog.d(TAG,"ON FAIL ROW.Last location fail is zero.Set current time as last Location FAIL and exit");
            } else {
                //THE FIRST ATTEMPT TIME IS ALREADY SAVED, SO TRY TO START GEOFENCE
                long requiredTimeInMS = mGFSettings.getGeofenceTimeInMs();
                long elapsedTimeFromStart = System.currentTimeMillis() - firstAttemptFailTime;
                GFLog.d(TAG,"ON FAIL ROW:[ geofenceTime= "
                        + requiredTimeInMS
                        + "; elapsedTime= "
                        + elapsedTimeFromStart + " ]");
                //GF GPS SAMPLING ALGORITHM IS READY TO START NOW
                if (elapsedTimeFromStart > requiredTimeInMS) {
                    GFLog.d(TAG,"ON FAIL ROW:[Start request GPLS Location from FAIL]");
                    // Clears the fail time and restarts the centre search with the "GF Start -
                    // Failed Fixes" reason.
                    registerGeofenceLocationByFail();
                }
            }
        }
    }

    @Override
    public boolean hasRegisteredGeofence() {
        // Checks only the local store; registerGeofence writes the entry before the add request is
        // confirmed, so this is true while an add is still pending.
        return mGeofenceStore.getGeofence("geofence_id") != null;
    }

    @Override
    public void handleGeofenceRemove(Context context, Intent intent) {
        GFLog.d(TAG, "GLS: Handle Geofence Remove");
        // A missing extra gives a null reason, which onUnregisterGeofence passes on to
        // addGFStopLocation.
        String reason = intent.getStringExtra("com.drarero.android.geofence.EXTRA_GEOFENCE_REMOVE_REASON");
        //Clear the stored geofence and the first success/fail times
        onUnregisterGeofence(reason);
        // Notifies the pending unregister listener even when onUnregisterGeofence found nothing to
        // clear.
        onGFUnregisterSuccess();
    }

    @Override
    public void handleGeofenceAdd(Context context, Intent intent) {
        GFLog.d(TAG, "GLS: Handle Geofence Add.Geofence was added");
        // Order here: AR settings are told first, then the pending register listener, then the
        // results handler gets the start location, then the state listener.
        mARSettings.onGFRegistered();
        //Notify that Registering of Geofence is success
        onGFRegisterSuccess();
        // The extra key read here differs from the keys used for the remove and error extras; a
        // missing extra gives a null reason.
        String reason = intent.getStringExtra("com.drarero.android..geofence.EXTRA_GEOFENCE_ADD_REASON");
        Location geofenceStartLocation = mGFStartLocationStore.getLastStoredGFStartLocation();
        // The stored start location is stamped with the current time, so the reported GF start
        // time is when the add was confirmed, not when the fix was taken.
        geofenceStartLocation.setTime(System.currentTimeMillis());
        if (mLocationResultsHandler != null) {
            mLocationResultsHandler.addLocationGFStart(geofenceStartLocation, reason);
        }
        // The state listener is told last, after the start location has been reported.
        onGFAdded();
    }

    @Override
    public void handleGeofenceTransition(Context context, Intent intent) {
        // Every transition type is handled the same way; onGeofenceTransition starts a removal
        // confirmation only when none is running.
        GFLog.d("UnregisterGeofence", "handleGeofenceTransition.Removing started: " + mIsGFRemovingStarted);
        onGeofenceTransition();
    }

    @Override
    public void handleGeofenceError(Context context, Intent intent) {
        // The error may come from either an add or a remove, so the stored geofence and both
        // sampling times are cleared, and both pending listeners are failed below.
        GFLog.d("UnregisterGeofence", "Unregister geofence : Handle Geofence Error");
        String reason = null;
        if (intent != null) {
            reason = intent.getStringExtra("com.drarero.android.geofence.EXTRA_GEOFENCE_ERROR_REASON");
        }
        //CLEAR THE STORED GEOFENCE
        mGeofenceStore.clearGeofence("geofence_id");
        // The state listener hears of the removal even though no stop location is reported on this
        // path.
        onGFRemoved();
        //Reset the sampling times
        mFirstSuccessLocationTimeStore.removeFirstSuccessLocationTime();
        mFirstLocationFailStore.removeFirstFailedLocationTime();
        //Handle other listeners
        GFLog.d("UnregisterGeofence", "reason:" + reason);
        // Each of these two calls notifies only a listener that is still pending, so calling both
        // is harmless when only one request was outstanding.
        onGFUnregisterFailed("Geofence error.reason:" + reason);
        onGFRegisterFailed("Geofence error.reason:" + reason);
    }

    @Override
    public boolean checkLocationAndExitGeofenceIfNeeded(Location location) {
        boolean result = false;
        // GeofenceUtils decides the outside test using what is stored for the context.
        boolean outside = GeofenceUtils.isLocationOutsideOfGeofence(location, mContext);
        if (outside) {
            GFLog.d("UnregisterGeofence", "Geofence is registered and the location is outside geofence zone");
            // A null listener means no caller hears the result; the stop is reported through
            // handleGeofenceRemove.
            processGeofenceUnregister(null, "GF Stop - GPS");
            result = true;
        } else {
            GFLog.d(TAG, "No registered geofence");
        }
        return result;
    }

    @Override
    public void onARDataChanged(IARWrapper data) {
        if (mARResultsHandler != null) {
            mARResultsHandler.onARDataChanged(data);
        }
    }

    public LocationRecorder getRecorder() {
        return mRecorder;
    }

    //Start handling AR events
    public void setARResultsHandler(IARResultsHandler handler) {
        GFLog.d(TAG, "setARResultsHandler");
        this.mARResultsHandler = handler;
    }

    //Start handling Location events
    public void setLocationResultsHandler(ILocationResultsHandler handler) {
        GFLog.d(TAG, "setLocationResultsHandler");
        this.mLocationResultsHandler = handler;
    }

    /**
     * Shuts down in order. The receiver is unregistered first so no broadcast restarts work. The
     * centre-search flag and mGFHandler posts are cleared so no late source registers. The removal
     * sequence is reset, which cancels mHandler posts. Then the client is disconnected, AR updates
     * stopped, the location manager closed and GPS stopped. Recording stops under the same config
     * test used to start it.
     */
    public void close() {
        GFLog.d(TAG, "close");
        LocalBroadcastManager
                .getInstance(mContext)
                .unregisterReceiver(mGeofenceActionReceiver);
        mIsGFCenterLocationTaskStarted = false;
        // A null token removes every pending centre-search task posted by the
        // getGPLSLocationAndRegisterGPSSamplingGeofence steps.
        mGFHandler.removeCallbacksAndMessages(null);
        resetGFRemoveAlgorithm();
        requestDisconnect();
        stopARUpdates();
        mGSLMngr.close();
        mGPSLocationRequester.stop();
        if (AppConfig
                .getInstance()
                .getMemberConfig()
                .isGPSAndARRecordingEnabled())
            mRecorder.stopRecording();
    }

    public void setGFStateListener(IGeofenceStateListener gfStateListener) {
        GFLog.d(TAG, "setGFStateListener");
        this.mGFStateListener = gfStateListener;
    }

    /**
     * Passes the mock flag to the Play services location manager; it is also reached through the
     * CHANGE_MOCK_STATE local broadcast.
     */
    public void mock(boolean enableMock) {
        GFLog.d(TAG, "try mock:" + enableMock);
        mGSLMngr.setMocked(enableMock);
    }

    /**
     * Both exceptions are logged and swallowed, so construction goes on without AR updates when
     * recognition is busy or unavailable.
     */
    private void startARUpdates() {
        try {
            mARManager.startUpdates();
        } catch (GAPIOperationInProgressException e) {
            GFLog.e(TAG, e);
        } catch (ARUnAvailableException e) {
            GFLog.e(TAG, e);
        }
    }

    //Init google sevices location manager.
    private void initGoogleServicesLocMngr() {
        removeUser(mGSLMngr);
        mGSLMngr = new GoogleSevicesLocationManager(mContext, this);
        addUser(mGSLMngr);
    }

    private void initActionReceiver() {
        // Dispatches by intent action. Intents without extras are ignored, even for actions whose
        // handlers read nothing, such as a mock change that only needs a default.
        mGeofenceActionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    Bundle bundle = intent.getExtras();
                    if (bundle != null) {
                        String action = intent.getAction();
                        if ("com.drarero.android.geofence.util.GeofenceAction.CHANGE_MOCK_STATE".equals(action)) {
                            // Bundle.getBoolean returns false when the key is missing, so a mock
                            // intent without "mock_state" turns mocking off.
                            boolean enableMock = bundle.getBoolean("mock_state");
                            mock(enableMock);
                        } else if ("com.drarero.android.geofence.util.GeofenceAction.UNREGISTER_GEOFENCE_ACTION"
                                .equals(action)) {
                            String reason = bundle.getString("reason");
                            // Broadcast unregisters pass no listener, so their outcome is seen
                            // only through the state listener and the results handler.
                            processGeofenceUnregister(null, reason);
                        } else if ("com.drarero.android.geofence.util.GeofenceAction.RECREATE_GEOFENCE_ACTION"
                                .equals(action)) {
                            recreateGeofence(bundle);
                        } else if ("com.drarero.android.geofence.util.GeofenceAction.GEOFENCE_UNREGISTER_HANDLER_ACTION"
                                .equals(action)) {
                            // Unlike UNREGISTER_GEOFENCE_ACTION, this path passes a listener that
                            // broadcasts GEOFENCE_REMOVED_ACTION on success.
                            removeGeofence(bundle);
                        }
                    }
                }
            }
        };
        // The filter lists exactly the four actions dispatched in onReceive.
        IntentFilter geofenceIntentFilter = new IntentFilter();
        geofenceIntentFilter.addAction("com.drarero.android.geofence.util.GeofenceAction.CHANGE_MOCK_STATE");
        geofenceIntentFilter.addAction("com.drarero.android.geofence.util.GeofenceAction.UNREGISTER_GEOFENCE_ACTION");
        geofenceIntentFilter.addAction("com.drarero.android.geofence.util.GeofenceAction.RECREATE_GEOFENCE_ACTION");
        geofenceIntentFilter.addAction("com.drarero.android.geofence.util.GeofenceAction.GEOFENCE_UNREGISTER_HANDLER_ACTION");

        // LocalBroadcastManager delivers only broadcasts sent in this app's process through the
        // same manager.
        LocalBroadcastManager
                .getInstance(mContext)
                .registerReceiver(mGeofenceActionReceiver, geofenceIntentFilter);
    }

    /**
     * The success callback runs when handleGeofenceRemove reports the removal, not when the
     * request is sent; failures are only logged.
     */
    private void removeGeofence(Bundle bundle) {
        String reason = bundle.getString("reason");
        processGeofenceUnregister(new IGeofenceUnregisterListener() {
            @Override
            public void onGLSUnregisterGFSuccess() {
                GFLog.d(TAG,"On GF Unregister Success");
                //Send broadcast, geofence removed.
                Intent intent = new Intent("com.drarero.android.geofence.util.GeofenceAction.GEOFENCE_REMOVED_ACTION");
                // Sent through the same local manager, so only receivers registered locally in
                // this process see it.
                LocalBroadcastManager
                        .getInstance(mContext)
                        .sendBroadcast(intent);
            }

            @Override
            public void onGLSUnregisterGFFail(String errorMessage) {
                GFLog.d(TAG,"On GF Unregister Fail:" + errorMessage);
            }
        }, reason);
    }

    /**
     * The listener only logs; the geofence is rebuilt at the last stored start location with the
     * reason from the bundle.
     */
    private void recreateGeofence(Bundle bundle) {
        String reason = bundle.getString("reason");
        processGeofenceRecreate(new IGeofenceRegisterListener() {
            @Override
            public void onGLSRegisterGFSuccess() {
                GFLog.d(TAG,"GF Recreated successfuly");
            }

            @Override
            public void onGLSRegisterGFFail(String errorMessage) {
                GFLog.d(TAG,"GF Recreate Fail:" + errorMessage);
            }

            @Override
            public void onGFAlreadyExist() {
                GFLog.d(TAG,"GF Recreate Fail: GF already exist");
            }
        }, reason);
    }

    //This methods tries to get center of the geofence using
    // GLS, a GPS fix or the last stored GPS location
    private void getGPLSLocationAndRegisterGPSSamplingGeofence(String reason) {
        GFLog.d(TAG,"try to start request for geofence center location");
        // The flag is set before any request, so a Play services answer that arrives at once can
        // still register.
        mIsGFCenterLocationTaskStarted = true;
        //Reinitialize google svcs location manager and get location
        initAndAddGF(reason);
        //Try to get GPS location and register geofence
        getGPSandAddGF(reason);
        //Use the last gps location recorded in order to add geofence
        getLastGPSAndAddGF(reason);
        //Get GPLS Location
        getGPLSLocation(reason);
    }

    private void stopARUpdates() {
        GFLog.d(TAG,"stop updates");
        try {
            mARManager.stopUpdates();
        } catch (GAPIOperationInProgressException e) {
            GFLog.e(TAG,e);
        } catch (ARUnAvailableException e) {
            GFLog.e(TAG,e);
        }
    }

    private void getLastGPSAndAddGF(final String reason) {
        GFLog.d(TAG,"getLastGPSAndAddGF");
        mGFHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                GFLog.d(TAG,"getLastGPSAndAddGF.Start");
                Location lastGPSLocation = mLastGPSLocationStore.getLastGPSLocation();
                // An empty stored location, or a search already ended by another source, leaves
                // this last fallback without effect.
                if (!LocationUtil.isEmpty(lastGPSLocation) && mIsGFCenterLocationTaskStarted) {
                    registerGeofence(lastGPSLocation, reason);
                }
            }
        }, GET_LAST_GPS_AND_ADD_GF);
    }

    private void getGPSandAddGF(final String reason) {
        GFLog.d(TAG,"getGPSandAddGF");
        //Get single gps location, with timeout of 20 seconds
        mGFHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                GFLog.d(TAG,"getGPSandAddGF.Start");
                // Once started, the GPS request is not cancelled when another source wins; the
                // flag check in the callback stops a second registration.
                mGPSLocationRequester.start(NEEDED_LOCATIONS, GPS_ATTEMPT_DURATION, new IFinishCallback() {
                    @Override
                    public void onFinish(List<Location> data) {
                        GFLog.d(TAG,"getGPSandAddGF:onFinish(" + data + ")");
                        // Null or empty results leave the search to the 60 s fallback.
                        if (data != null && !data.isEmpty()) {
                            //Get first tested location
                            Location gpsLocation = data.get(0);
                            if (mIsGFCenterLocationTaskStarted) {
                                registerGeofence(gpsLocation, reason);
                            }
                        }
                    }
                });
            }
        }, GET_GPS_AND_ADD_GF_DELAY);
    }

    private void initAndAddGF(final String reason) {
        GFLog.d(TAG,"initAndAddGF");
        mGFHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //Init google svc loc mngr
                GFLog.d(TAG,"initAndAddGF.started");
                // Building a new manager gives the Play services source a second try with a fresh
                // client attachment before asking again.
                initGoogleServicesLocMngr();
                getGPLSLocation(reason);
            }

        }, INIT_AND_ADD_GF_DELAY);
    }

    private void getGPLSLocation(final String reason) {
        mGSLMngr.getLocation(new BaseLocationManager.SimpleLocationListener() {
            @Override
            public void gotLocation(Location location) {
                GFLog.d(TAG,"getGPLSLocation.onLocation:Reason:" + reason + " ,location:" + location);
                // Empty locations are ignored so that a later fallback can still supply the
                // centre.
                if (mIsGFCenterLocationTaskStarted && !LocationUtil.isEmpty(location)) {
                    registerGeofence(location, reason);
                }
            }
        });
    }

    /**
     * Public and synchronized, so calls from different sources run one at a time. Whatever the
     * outcome, it first ends the centre search, so a failure here is not retried by the remaining
     * sources. Checks run in order: existing geofence, then Play services availability, then the
     * add itself.
     */
    public synchronized void registerGeofence(Location location, String gfRegisterReason) {
        mIsGFCenterLocationTaskStarted = false;
        // Removes every queued centre-search step, including those of a search started by a
        // different entry point.
        mGFHandler.removeCallbacksAndMessages(null);
        GFLog.d("RegisterGeofence", "Register gps sampling geofence");

        //If geofence already exists
        if (hasRegisteredGeofence()) {
            onGFRegisterFailed("Geofence is already registered");
            GFLog.d("RegisterGeofence", "Failed because already a geofence exist");
        } else {
            // An unavailable Play services client fails the registration without storing anything.
            if (!GPLSUtil.isAvailable(mContext)) {
                onGFRegisterFailed("GLS are not connected");
                GFLog.d("RegisterGeofence", "Try to add gps sampling geofence, BUT the services are NOT connected");
            } else {
                //build geofence and add it
                float radius = mGFSettings.getGeofenceRadius();
                //expires after 24 hours
                long geofenceExpirationTimeInMs = 86400000L;
                //enter and exit transitions
                int transitionTypes = 3;

                // transitionTypes 3 equals GEOFENCE_TRANSITION_ENTER (1) OR
                // GEOFENCE_TRANSITION_EXIT (2); the same fixed id is used for every geofence, so
                // only one can be stored.
                SimpleGeofence geofence = new SimpleGeofence(
                    "geofence_id",
                    location.getLatitude(),
                    location.getLongitude(),
                    radius,
                    geofenceExpirationTimeInMs,
                    transitionTypes);
                // Stored before the add request, so hasRegisteredGeofence already returns true and
                // blocks duplicate registrations while the add is pending.
                mGeofenceStore.setGeofence("geofence_id", geofence);
                GFLog.d("RegisterGeofence", "Add Geofence.Location: " + location);
                GFLog.d("RegisterGeofence", "Add Geofence.Geofence object: " + geofence);
                //Store the location as Start GF Location
                mGFStartLocationStore.storeLastGFStartLocation(location);
                try {
                    this.tryAddGeofence(geofence, gfRegisterReason);
                    GFLog.d("RegisterGeofence", "Register geofence");
                } catch (GAPIOperationInProgressException e) {
                    GFLog.d("RegisterGeofence", "Busy");
                    GFLog.d("RegisterGeofence", "Failed:UnsuportedOperation.Reason:" + gfRegisterReason + ".object:" + geofence);
                    // A busy client rolls back the local entry, so a later attempt is not blocked
                    // by a geofence that was never added.
                    mGeofenceStore.clearGeofence("geofence_id");
                    onGFRegisterFailed("Another operation is in progress");
                }
            }
        }
    }

    /**
     * Runs once the fail-row timer has expired. The stored fail time is cleared so the next row
     * starts timing again, then the same centre search as a direct request is started.
     */
    private void registerGeofenceLocationByFail() {
        GFLog.d(TAG,"register geofence by FAIL");
        if (hasRegisteredGeofence()) {
            GFLog.d(TAG,"register geofence by FAIL.Already Exists");
        } else {
            mFirstLocationFailStore.removeFirstFailedLocationTime();
            //Repeat start geofence process
            getGPLSLocationAndRegisterGPSSamplingGeofence("GF Start - Failed Fixes");
        }
    }

    /**
     * Acts only when a geofence is stored, so duplicate removal notices only log. It clears the
     * store and both sampling times, reports a stop location and notifies the state listener.
     */
    private synchronized void onUnregisterGeofence(String reason) {
        GFLog.d(TAG,"onUnregisterGeofence.reason:" + reason);
        //If already exist a registered geofence
        if (hasRegisteredGeofence()) {
            GFLog.d(TAG,"onUnregisterGeofence.Geofence exist.Continue remove");
            //Clear Geofence Store
            mGeofenceStore.clearGeofence("geofence_id");
            //Clear First Attempt Time to 0
            mFirstSuccessLocationTimeStore.removeFirstSuccessLocationTime();
            mFirstLocationFailStore.removeFirstFailedLocationTime();
            // Runs after the store is cleared; for the two movement reasons the stop location is
            // resolved later by the remove manager.
            addGFStopLocation(reason);
            onGFRemoved();
            GFLog.d("UnregisterGeofence", "Unregister geofence");
            GFLog.d(TAG,"Unregister geofence success.Reason: " + reason);

        } else {
            GFLog.d(TAG,"try to unregister geofence from:" + reason + " fails. Geofence was already removed.");
        }
    }

    private void onGFRemoved() {
        GFLog.d(TAG,"onGFRemoved");
        if (mGFStateListener!=null){
            mGFStateListener.onRemoveGeofence();
        }
    }

    private void addGFLocation(Location location, String reason) {
        GFLog.d(this,"addGFLocation:Reason:" + reason + ", location:" + location);
        //Forward the location to the results handler
        if (mLocationResultsHandler != null){
            mLocationResultsHandler.addLocationGF(location, reason);
        }
    }

    private void addGFStopLocation(String reason) {
        GFLog.d(TAG,"addGFStopLocation.reason:" + reason);
        if (mLocationResultsHandler != null) {
            // A null reason reaches this switch when the removal intent carried no reason extra.
            switch (reason) {
                // For these two reasons a fresh location is fetched through mGFRemoveManager;
                // every other reason reuses the last stored GPS location.
                case "GF Stop - Started movement": {
                    addGFStopARMovementStarted(reason);
                    break;
                }
                case "GF Stop - Profile Data Changed":{
                    addGFStopARMovementStarted(reason);
                    break;
                }
                default: {
                    // For GPS and GPLS stops this is the location just written by
                    // compareGFRemoveLocation or onLocationOutsideOfGeofence.
                    Location lastGPSLocation = mLastGPSLocationStore.getLastGPSLocation();
                    addGFStopLocation(reason, lastGPSLocation);
                    break;
                }

            }
        }
    }

    private void addGFStopLocation(String reason, Location lastGPSLocation) {
        // The location object itself is stamped with the current time, so the stop time reported
        // is the report time, not the fix time.
        lastGPSLocation.setTime(System.currentTimeMillis());
        mLocationResultsHandler.addLocationGFStop(lastGPSLocation, reason);
    }

    private void addGFStopARMovementStarted(final String reason) {
        GFLog.d(TAG,"addGFStopARMovementStarted");
        // Each of the three callbacks reports a stop location with the same reason; which of them
        // fire is decided by GeofenceRemoveManager.
        mGFRemoveManager.setup(new GeofenceRemoveManager.IGFRemoveLocationListener() {
            @Override
            public void onGPSLocation(Location location) {
                GFLog.d(TAG,"addGFStopARMovementStarted.onGPSLocation:" + location);
                addGFStopLocation(reason,location);
            }
            @Override
            public void onGPLSLocation(Location location) {
                GFLog.d(TAG,"addGFStopARMovementStarted.onGPLSLocation:" + location);
                addGFStopLocation(reason,location);
            }

            @Override
            public void onLastLocation(Location location) {
                GFLog.d(TAG,"addGFStopARMovementStarted.onLastLocation:" + location);
                addGFStopLocation(reason,location);
            }
        });
    }

    private void tryAddGeofence(SimpleGeofence geofence, String gfRegisterReason) throws GAPIOperationInProgressException{
        GFLog.d(TAG,"Try to add geofence:" + geofence);
        // SimpleGeofence converts itself to the Play services Geofence type here, just before the
        // request.
        Geofence currentGeofence = geofence.toGeofence();
        // The reason is set before addGeofence so the requester holds it for this add.
        mGeofenceRequester.setReason(gfRegisterReason);
        mGeofenceRequester.addGeofence(currentGeofence);
    }

    /**
     * Confirms an exit before removing the geofence. It asks Play services for a location at once,
     * tries GPS at 25 s, uses the best last-known location at 50 s and gives up at 60 s. The first
     * non-empty location to reach continueRemoveGeofence resets the sequence, which cancels the
     * later steps. Transitions that arrive while the sequence runs are ignored.
     */
    private void onGeofenceTransition() {
        GFLog.d("UnregisterGeofence", "onGeofenceTransition");
        if (!mIsGFRemovingStarted) {
            GFLog.d("UnregisterGeofence","onGeofenceTransition.free");
            // Set before any request, so a repeated transition during the 60 s window sees the
            // sequence as busy.
            mIsGFRemovingStarted = true;
            //Request GPLS location first
            getGFRemoveGPLSLocation();
            // All three steps are posted on mHandler, which only this removal sequence uses, so
            // resetGFRemoveAlgorithm cancels exactly these.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    GFLog.d("UnregisterGeofence", "onGeofenceTransition.gps");
                    //Try to get GPS Location
                    getGFRemoveGPSLocation();
                }
            }, 25000);

            // This step uses getLastLocation, which can return null; continueRemoveGeofence
            // ignores an empty location.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //Use last location as main criteria
                    Location lastLocation = getLastLocation();
                    GFLog.d("UnregisterGeofence", "onGeofenceTransition.lastLocation:" + lastLocation);
                    continueRemoveGeofence(lastLocation);
                }
            }, 50000);

            // If no step yielded a usable location, this clears the busy flag so the next
            // transition can try again.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    GFLog.d("UnregisterGeofence", "onGeofenceTransition.reset");
                    resetGFRemoveAlgorithm();
                }
            }, 60000);
        } else {
            GFLog.d("UnregisterGeofence","onGeofenceTransition.busy");
        }
    }

    /**
     * Clears the busy flag and removes every pending mHandler task, including the timed steps and
     * any queued continuation.
     */
    private void resetGFRemoveAlgorithm() {
        GFLog.d("UnregisterGeofence","resetGFRemoveAlgorithm");
        mIsGFRemovingStarted = false;
        mHandler.removeCallbacksAndMessages(null);
    }

    private void getGFRemoveGPSLocation() {
        GFLog.d("UnregisterGeofence","getGFRemoveGPSLocation");
        // Attempt count and duration come from SamplingSettings, the same values used when
        // confirming an outside location.
        int attempsCount = mGPSRequestSettings.getAttemptsCount();
        long attemptDuration = mGPSRequestSettings.getAttemptDuration();
        mGPSLocationRequester.start(
                attempsCount,
                attemptDuration,
                new IFinishCallback() {
                    @Override
                    public void onFinish(List<Location> locations) {
                        //Check location
                        GFLog.d("UnregisterGeofence","getGFRemoveGPSLocation.onFinish.GPS.Locations:" + locations);
                        // Empty results are ignored and the 50 s last-known step remains.
                        if (!locations.isEmpty()) {
                            //Get most accurate knownLocation
                            Location result = LocationUtil.getMostAccurate(locations);
                            // LocationUtil.getMostAccurate picks one fix from all returned ones.
                            continueRemoveGeofence(result);
                        }
                    }
        });
    }

    /**
     * Chooses the best last-known location from Play services, the "gps" provider and the
     * "network" provider (the values of LocationManager.GPS_PROVIDER and NETWORK_PROVIDER). With
     * no fixes it returns null. With one fix it returns that fix. With two or three it compares
     * them pairwise with LocationUtil.isBetterLocation.
     */
    private Location getLastLocation() {
        Location lastKnownGPSLocation = mLocationManager.getLastKnownLocation("gps");
        Location lastKnownNetworkLocation = mLocationManager.getLastKnownLocation("network");
        Location lastKnownGPLSLocation = mGSLMngr.getGPLSLastLocation();
        // Stays null when all three sources are empty.
        Location knownLocation = null;
        //There is no known location
        if ((lastKnownGPLSLocation == null) &&
            (lastKnownNetworkLocation == null) &&
            (lastKnownGPSLocation == null)) {
            knownLocation = null;
        }
        //There is one known location
        else if ((lastKnownGPLSLocation != null) &&
            (lastKnownNetworkLocation == null) &&
            (lastKnownGPSLocation == null)) {
            knownLocation = lastKnownGPLSLocation;
            GFLog.d(TAG,"getLastLocation.lastGPLSLocation.location:" + knownLocation);
        } else if ((lastKnownGPLSLocation == null) &&
            (lastKnownNetworkLocation != null) &&
            (lastKnownGPSLocation == null)) {
            knownLocation = lastKnownNetworkLocation;
            GFLog.d(TAG,"getLastLocation.lastNetworkLocation.location:" + knownLocation);

        } else if ((lastKnownGPLSLocation == null) &&
            (lastKnownNetworkLocation == null) &&
            (lastKnownGPSLocation != null)) {
            knownLocation = lastKnownGPSLocation;
            GFLog.d(TAG,"getLastLocation.lastGpsLocation.location:" + knownLocation);
        }
        //There are three known locations
        else if ((lastKnownGPLSLocation != null) &&
            (lastKnownNetworkLocation != null) &&
            (lastKnownGPSLocation != null)) {
            // With three fixes the Play services fix is compared with the network fix first, and
            // the better one is then compared with GPS.
            Location betweenTwo =
                LocationUtil.isBetterLocation(lastKnownGPLSLocation,
                    lastKnownNetworkLocation);
            knownLocation =
                LocationUtil.isBetterLocation(betweenTwo,
                    lastKnownGPSLocation);
            GFLog.d(TAG,"getLastLocation.all");
        }
        //There are two known locations
        else if ((lastKnownGPLSLocation != null) &&
            (lastKnownNetworkLocation != null) &&
            (lastKnownGPSLocation == null)) {
            // isBetterLocation returns the chosen Location in every pairing, with the first
            // argument and the second compared in the order written.
            knownLocation =
                LocationUtil.isBetterLocation(lastKnownGPLSLocation,
                    lastKnownNetworkLocation);
            GFLog.d(TAG,"getLastLocation.GPLS.NETWORK");
        } else if ((lastKnownGPLSLocation != null) &&
            (lastKnownNetworkLocation == null) &&
            (lastKnownGPSLocation != null)) {
            knownLocation =
                LocationUtil.isBetterLocation(lastKnownGPLSLocation,
                    lastKnownGPSLocation);
            GFLog.d(TAG,"getLastLocation.GPLS.GPS");
        } else if ((lastKnownGPLSLocation == null) &&
            (lastKnownNetworkLocation != null) &&
            (lastKnownGPSLocation != null)) {
            knownLocation =
                LocationUtil.isBetterLocation(lastKnownNetworkLocation,
                    lastKnownGPSLocation);
            GFLog.d(TAG,"getLastLocation.NETWORK.GPS");
        } else {
            GFLog.d(TAG,"getLastLocation.No result");
        }
        return knownLocation;
    }

    private void getGFRemoveGPLSLocation() {
        GFLog.d("UnregisterGeofence","getGFRemoveGPLSLocation");
        mGSLMngr.getLocation(new BaseLocationManager.SimpleLocationListener() {
            @Override
            public void gotLocation(Location location) {
                GFLog.d("UnregisterGeofence","getGFRemoveGPLSLocation.location:" + location);
                // Empty or null answers are filtered in continueRemoveGeofence, so the timed steps
                // still run.
                continueRemoveGeofence(location);
            }
        });
    }

    /**
     * Every removal source funnels here. Empty locations are dropped and the sequence keeps
     * waiting. A usable location is posted to mHandler, and the posted task first resets the
     * sequence. If two sources answer before the first task runs, that reset also removes the
     * second queued task, so only one location is evaluated.
     */
    private void continueRemoveGeofence(final Location location) {
        GFLog.d("UnregisterGeofence","continueRemoveGeofence.location:" + location);
        //Check location
        if (!LocationUtil.isEmpty(location)) {
            // Posting moves evaluation onto the handler's thread whatever thread the source
            // answered on.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    GFLog.d("UnregisterGeofence","continueRemoveGeofence");
                    // Runs before evaluation, so any GPS requests started later by evaluation are
                    // not tied to the busy flag.
                    resetGFRemoveAlgorithm();
                    onGLSLocationReceived(location);
                }
            });
        } else {
            GFLog.d("UnregisterGeofence","continueRemoveGeofence.Location is EMPTY.");
        }
    }

    private void onGLSLocationReceived(Location location) {
        GFLog.d("UnregisterGeofence","onGLSLocationReceived.location:" + location);
        // Inside the geofence, the sequence simply ends and the geofence stays.
        boolean isInsideGeofence = !GeofenceUtils.isLocationOutsideOfGeofence(location, mContext);
        if (!isInsideGeofence) {
            //If user has GPS enabled then ask for more direct location
            GFLog.d("UnregisterGeofence","onGLSLocationReceived.OUTSide of GF");
            // With GPS enabled, an outside reading is confirmed with fresh GPS fixes before
            // removing; with GPS off, this location alone decides.
            if (GPSUtil.isEnabled(mContext)) {
                GFLog.d("UnregisterGeofence","onGLSLocationReceived.on GPS Enabled");
                onLocationOutsideOfGeofence();
            } else {
                GFLog.d("UnregisterGeofence","onGLSLocationReceived.on GPS Disabled");
                // If the location turns out to be inside, it is reported with the "GF Continue -
                // GPS" reason.
                compareGFRemoveLocation(location,"GF Continue - GPS");
            }
        } else {
            GFLog.d("UnregisterGeofence","onGLSLocationReceived.INSide of GF");
        }
    }


    /**
     * Requests fresh GPS fixes with the sampling settings. It stores the most accurate fix as the
     * last GPS location, reports the fixes when custom reporting is on, and then decides removal
     * on that fix. Empty results leave the geofence in place.
     */
    private void onLocationOutsideOfGeofence() {
        GFLog.d("UnregisterGeofence","onLocationOutsideOfGeofence");
        int attempsCount = mGPSRequestSettings.getAttemptsCount();
        long attemptDuration = mGPSRequestSettings.getAttemptDuration();
        mGPSLocationRequester.start(attempsCount,attemptDuration, new IFinishCallback() {
            @Override
            public void onFinish(List<Location> locations) {
                GFLog.d("UnregisterGeofence","onLocationOutsideOfGeofence.onFinish.GPS.Locations:" + locations);
                if (!locations.isEmpty()){
                    GFLog.d("UnregisterGeofence","onLocationOutsideOfGeofence.on Finish.GPS Result exist");
                    // The same selected fix is stored, passed to the report so it can be marked,
                    // and compared with the geofence.
                    Location resultLocation = LocationUtil.getMostAccurate(locations);
                    //Store The most accurate location
                    mLastGPSLocationStore.storeLastGPSLocation(resultLocation);
                    // Reporting happens before the comparison, so every fix is reported even when
                    // the geofence is then removed.
                    handleGPSResultsInGFRemoveAttempt(locations, resultLocation);
                    compareGFRemoveLocation(resultLocation, "GF Continue - GPS");
                }else{
                    // The sequence was already reset in continueRemoveGeofence, so a later
                    // transition can start a new confirmation.
                    GFLog.d("UnregisterGeofence","on Finish.Empty GPS result.The current geofence is not removed");
                }
            }
        });
    }


    /**
     * Reports every GPS fix of a removal attempt, but only when custom reporting is enabled in the
     * sampling settings.
     */
    private void handleGPSResultsInGFRemoveAttempt(List<Location> locations, Location selected) {
        GFLog.d("UnregisterGeofence","handleGPSResultsInGFRemoveAttempt");
        //WHEN CUSTOM REPORTING IS ENABLED REPORT EVERY GPS FIX
        boolean customEnabled = mGPSRequestSettings.isEnabled();
        GFLog.d(this,"custom reporting enabled:" + customEnabled);
        if (customEnabled) {
            // Labels start at 1: for three fixes where the second was selected, the reasons are
            // "gps1", "gps2 - selected" and "gps3".
            int counter=1;
            String prefix = "gps";
            for (Location location : locations) {
                // LocationUtil.areEqual decides the match, so more than one fix can carry the
                // "selected" label if several compare equal.
                if (LocationUtil.areEqual(location,selected)){
                   addGFLocation(location,prefix + counter + " - selected");
                }else{
                    addGFLocation(location, prefix + counter);
                }
                counter++;
            }
        }
    }


    /**
     * Makes the final decision for one location. If it is outside, it becomes the last GPS
     * location and an unregister with "GF Stop - GPLS" is sent. If it is inside, it is reported as
     * a continue location with the given reason.
     */
    private void compareGFRemoveLocation(Location location, String reason) {
        if (GeofenceUtils.isLocationOutsideOfGeofence(location, mContext)) {
            //Change reason to GF Stop and stop the geofence
            GFLog.d("UnregisterGeofence","proceed:GF Stop - GPLS");
            // Storing first means the default branch of addGFStopLocation reports this location
            // when the removal completes.
            mLastGPSLocationStore.storeLastGPSLocation(location);
            // No listener is passed, so the result is seen through the state listener and the
            // stop-location report.
            processGeofenceUnregister(null, "GF Stop - GPLS");
        } else {
            //Report the location with the continue reason
            GFLog.d("UnregisterGeofence","proceed:" + reason);
            // addGFLocation does nothing when no results handler is set.
            addGFLocation(location,reason);
        }
    }


    /**
     * Called last in handleGeofenceAdd, after the register listener and the start-location report.
     */
    private void onGFAdded() {
        GFLog.d(TAG,"onGFAdded");
        if (mGFStateListener != null) {
            mGFStateListener.onAddGeofence();
        }
    }

    /**
     * Each of these four notifiers is one-shot: it calls the pending listener once and then clears
     * it, so later success or failure events for the same request are ignored.
     */
    private void onGFUnregisterFailed(String errorMessage) {
        if (mUnregisterGFListener!=null){
            GFLog.d(TAG,"onGFUnregister failed:" + errorMessage);
            mUnregisterGFListener.onGLSUnregisterGFFail(errorMessage);
            // Cleared after the call so a second failure, such as from handleGeofenceError, does
            // not notify the same caller twice.
            mUnregisterGFListener = null;
        }
    }

    private void onGFRegisterSuccess() {
        if (mRegisterGFListener!=null){
            GFLog.d(TAG,"onGLSRegisterGFSuccess");
            mRegisterGFListener.onGLSRegisterGFSuccess();
            // Cleared so a later handleGeofenceError cannot also report failure for a registration
            // that already succeeded.
            mRegisterGFListener = null;
        }
    }

    private void onGFUnregisterSuccess() {
        if (mUnregisterGFListener!=null){
            GFLog.d(TAG,"onGFUnregisterSuccess");
            mUnregisterGFListener.onGLSUnregisterGFSuccess();
            mUnregisterGFListener = null;
        }
    }

    private void onGFRegisterFailed(String errorMessage) {
        if (mRegisterGFListener!=null){
            GFLog.d(TAG,"onGLSRegisterGFFail failed:" + errorMessage);
            mRegisterGFListener.onGLSRegisterGFFail(errorMessage);
            // Cleared after notifying, so the next register request must supply a new listener.
            mRegisterGFListener = null;
        }
    }




}
