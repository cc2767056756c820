/*
 * Uploads cached location records to the server in batches. uploadLocations first checks session
 * state and network policy, then resets the finished flag, the sent counter and the batch wrapper,
 * and loads the whole location cache into the wrapper. It then loops, posting the wrapper's
 * current values through the application's request controller each time. A successful response
 * removes the acknowledged ids from the cache, adds them to the counter and reloads the cache
 * until MAX_GPS_SENT_AT_ONCE_RECORDS is reached. An error, an unauthorized or blocked request, or
 * a removal mismatch sets the finished flag, and the loop ends once the flag is set or the wrapper
 * is empty.
 */
package com.drarero.android.placeprops.core.service.upload;

import android.content.Context;

import com.drarero.android.placeprops.PlacePropsApplication;
import com.drarero.android.placeprops.core.SessionManager;
import com.drarero.android.placeprops.core.data.settings.Profile;
import com.drarero.android.placeprops.core.location.DataCache;
import com.drarero.android.placeprops.io.LoginManager;
import com.drarero.android.placeprops.io.controller.IOnRequestBlockedListener;
import com.drarero.android.placeprops.io.handler.PostGPSDataResponseHandler;
import com.drarero.android.placeprops.io.request.post.PostLocationsHttpRequest;
import com.drarero.android.placeprops.io.response.DefaultResponse;
import com.drarero.android.placeprops.io.response.model.i.ICollectedData;
import com.drarero.android.placeprops.io.responselistener.SessionResponseListener;
import com.drarero.android.placeprops.io.result.BooleanResult;
import com.drarero.android.placeprops.io.result.SentLocationsCounter;
import com.drarero.android.placeprops.io.util.UnauthorizedHandler;
import com.drarero.android.placeprops.util.store.IPreferencesEditor;
import com.drarero.android.placeprops.util.store.IPreferencesWrapper;
import com.drarero.android.placeprops.util.store.PreferencesWrapper;
import com.drarero.android.placeprops.utils.Constants;
import com.drarero.android.placeprops.utils.DrareroLog;
import com.drarero.android.placeprops.utils.DeviceStatusHelper;

import java.util.List;
import java.util.Map;

public class CollectedDataUploader {
    private static final String TAG = CollectedDataUploader.class
            .getSimpleName();

    private Context mContext;
    private IPreferencesWrapper mPreferences;

    /**
     * Singleton cache that each batch is read from and that acknowledged records are removed from.
     */
    private final DataCache mLocationCache;
    /**
     * Set true by stopUploading to end the upload loop; init resets it to false at the start of
     * each run.
     */
    final BooleanResult mIsFinished;
    /**
     * Number of records acknowledged in the current run; it is compared against
     * MAX_GPS_SENT_AT_ONCE_RECORDS after each success.
     */
    final SentLocationsCounter mSentRecords;

    /**
     * The batch currently being posted, keyed by cache id, so that the acknowledged ids can be
     * removed from the cache.
     */
    final CollectedDataWrapper mDataWrapper;

    public CollectedDataUploader(Context context) {
        mContext = context;
        mPreferences = PreferencesWrapper.getInstance(mContext);
        mLocationCache = DataCache.getInstance();
        mIsFinished = new BooleanResult();
        mSentRecords = new SentLocationsCounter();
        mDataWrapper = new CollectedDataWrapper();
    }

    /**
     * Synchronized so that a second call on this instance cannot reset the shared flag, counter
     * and wrapper while a run is in progress.
     */
    public synchronized void uploadLocations() {
        DrareroLog.d(TAG, "uploadLocations()");
        if (!isUploadingAllowed()) {
            return;
        }

        // init must come before setupLocations, because init clears the wrapper that
        // setupLocations fills.
        init();
        setupLocations();

        // Both conditions are re-read after each request, so the callbacks below decide whether
        // another pass happens.
        while (!mDataWrapper.isEmpty() && !mIsFinished.getResult()) {
            // getValues returns a new list, so the payload of this request does not change when a
            // callback reloads the wrapper.
            List<ICollectedData> dataValues = mDataWrapper.getValues();
            SessionResponseListener<DefaultResponse> result = new SessionResponseListener<DefaultResponse>() {

                private static final String TAG = "SentLocationsResponseListener";

                @Override
                public void onSuccess(DefaultResponse defaultResponse) {
                    super.onSuccess(defaultResponse);
                    DrareroLog.d(TAG, "onSuccess:" + defaultResponse);
                    onLocationDataSent();
                }

                @Override
                protected void onUnauthorized() {
                    // Stops the run and hands the session and context to UnauthorizedHandler.
                    super.onUnauthorized();
                    DrareroLog.d(TAG, "onUnauthorized");
                    stopUploading();
                    UnauthorizedHandler.handle(SessionManager.getInstance(),
                            mContext);
                }

                @Override
                public void onUnauthorized(
                        DefaultResponse defaultResponse) {
                    super.onUnauthorized(defaultResponse);
                    DrareroLog.d(TAG, "onUnauthorized(" + defaultResponse + ")");
                    // Stores whether the server reported changed credentials; isUploadingAllowed
                    // reads isCredentialsChanged on the next run and logs in instead of uploading.
                    SessionManager
                            .getInstance()
                            .setCredentialsChanged(
                                    defaultResponse
                                            .isCredentialsChanged());
                }

                @Override
                public void onError(String errorMsg) {
                    super.onError(errorMsg);
                    stopUploading();
                    DrareroLog.d(TAG, "onError:" + errorMsg);
                }

                @Override
                public void onBadRequest() {
                    super.onBadRequest();
                    stopUploading();
                    DrareroLog.d(TAG, "onBadRequest");
                };

                @Override
                public void onNotFound() {
                    super.onNotFound();
                    stopUploading();
                    DrareroLog.d(TAG, "onNotFound");
                }
            };
            String respondentId = SessionManager.getInstance().getRespondent()
                    .getRespondentId();
            PostGPSDataResponseHandler responseHandler = new PostGPSDataResponseHandler(
                    result);
            PostLocationsHttpRequest request = new PostLocationsHttpRequest(
                    responseHandler, SessionManager.getInstance(),
                    respondentId, dataValues);
            // Links the request back to the listener before it is executed.
            result.setRequest(request);

            DrareroLog.d(TAG, "Start Locations upload request");
            // The request is keyed by its simple class name; if the controller blocks it,
            // stopUploading ends the loop so the same batch is not posted again.
            PlacePropsApplication
                    .getApp()
                    .getRequestController()
                    .execute(
                            request,
                            request.getClass().getSimpleName(),
                            new IOnRequestBlockedListener() {

                                @Override
                                public void onRequestBlocked() {
                                    stopUploading();
                                }
                            });
        }
    }

    private void setupLocations() {
        // The batch is the entire current cache map, so its size depends on how many records the
        // cache holds.
        Map<Integer, ICollectedData> locationsData = mLocationCache
                .getLocationCache();
        mDataWrapper.addLocations(locationsData);
    }

    private void init() {
        mIsFinished.setStatus(false);
        mSentRecords.setStatus(0);
        mDataWrapper.clear();
    }

    private void onLocationDataSent() {
        // These keys are the ids of the batch just posted, because the wrapper is not reloaded
        // until further down.
        List<Integer> ids = mDataWrapper.getKeys();
        DrareroLog.d(TAG, "sent records.Increase with:" + ids.size());
        mSentRecords.increaseWith(ids.size());

        DrareroLog.d(TAG, "Successfuly sended locations. IDs :" + ids);
        mLocationCache.decrementCountersOnSubmitSuccess();

        int affectedRows = mLocationCache.removeSendedLocations(ids);

        // If the cache removed a different number of rows than ids were sent, the run ends instead
        // of reloading.
        if (ids.size() != affectedRows) {
            stopUploading();
            return;
        }
        DrareroLog.d(TAG,
                "sent locations count:" + mSentRecords.getResult());
        // The check runs after the counter is increased, so a run can go past the limit. For
        // example, with a limit of 100 and batches of 60, the first success leaves 60 < 100 and
        // reloads; the second brings the count to 120 and stops.
        if (mSentRecords.getResult() < Constants.MAX_GPS_SENT_AT_ONCE_RECORDS) {
            setupLocations();
            DrareroLog
                    .d(TAG, "Send locations.On success.Continue send locations");
        } else {
            DrareroLog
                    .d(TAG,
                            "stop sending locations. max sent at once - " + Constants.MAX_GPS_SENT_AT_ONCE_RECORDS);
            stopUploading();
        }
    }

    private void stopUploading() {
        DrareroLog.d(TAG, "Stop uploading");
        mIsFinished.setStatus(true);
    }

    private boolean isUploadingAllowed() {
        // A pending settings or credentials change starts a login and skips this run entirely.
        if (SessionManager.getInstance().isSettingChanged()
                || SessionManager.getInstance().isCredentialsChanged()) {
            LoginManager.login(mContext.getApplicationContext());
            return false;
        }

        if (!isUploadingGpsDataAllowed()) {
            DrareroLog.d(TAG, "Uploading data not allowed");
            return false;
        }
        return true;
    }

    /**
     * Gets whether a GPS data upload is allowed based on the WiFi state and
     * the upload threshold setting.
     * 
     * @return true if uploads allowed, false if not.
     */
    private boolean isUploadingGpsDataAllowed() {
        // Starts as allowed; only the WiFi-enabled, inside-threshold, not-connected case clears
        // it.
        boolean isAllowed = true;

        Profile userProfile = SessionManager.getInstance()
                .getRespondent().getProfile();
        // Get the wifi upload threshold (in hours) and convert to
        // milliseconds
        long wifiThreshold = userProfile.getUploadCellularThreshold()
                * 3600000L;

        if (!DeviceStatusHelper.isWirelessEnabled()) {
            // if not using the WiFi network uploads are always allowed
            DrareroLog.d(TAG, "WiFi disabled, uploads permitted");
        } else {
            if (wifiThreshold > 0) {
                // get the start time of the current wifi threshold period
                long lastWriteTimestamp = mPreferences.getLong(
                        "wifi_treshhold_start_time", -1);
                long currentTimestamp = System.currentTimeMillis();

                // With a 7,200,000 ms threshold and a start stored 3,600,000 ms ago, the elapsed
                // time is within the period, so the upload is allowed only on a connected WiFi
                // network. Once more than 7,200,000 ms have passed, a new period starts and this
                // upload is allowed whatever the connection.
                if ((currentTimestamp - lastWriteTimestamp) > wifiThreshold) {
                    writeGpsUploadTimestamp();
                    DrareroLog
                            .d(TAG,
                                    "WiFi upload threshold reached, setting new start time");
                } else {
                    if (DeviceStatusHelper.isWirelessConnected()) {
                        DrareroLog.d(TAG, "WiFi connected, upload permitted");
                    } else {
                        isAllowed = false;
                        DrareroLog.d(TAG,
                                "WiFi not connected, uploads disabled");
                    }
                }
            } else {
                DrareroLog.d(TAG, "No WiFi upload threshold");
            }
        }
        return isAllowed;
    }

    /**
     * Stores the current time as the start of the WiFi upload threshold
     * period.
     */
    private void writeGpsUploadTimestamp() {

        // Writes to the same key that isUploadingGpsDataAllowed reads; the spelling of the key
        // must stay identical in both places.
        IPreferencesEditor editor = mPreferences.edit();
        editor.putLong("wifi_treshhold_start_time",
                System.currentTimeMillis());
        editor.commit();
    }
}
