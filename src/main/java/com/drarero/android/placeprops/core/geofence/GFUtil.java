/*
 * Connects a GeofenceLibraryManager to the app by registering handlers on its parts, so that later
 * library events reach app code. The DataCache singleton receives location results, AR data and
 * location sampling callbacks. Anonymous listeners turn the other events into app actions: a
 * successful GPS sample or a geofence add or removal sends a local UpdateUI broadcast, and
 * geofence add or removal also forces the BackgroundTaskManager duty state. Sampling messages and
 * geofence actions go to ConsoleWriter when console logging is enabled, and the library's own log
 * calls are forwarded to DrareroLog. The context and bgManager passed in are held by these
 * listeners and used on every later callback.
 */
package com.drarero.android.placeprops.core.geofence;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.support.v4.content.LocalBroadcastManager;

import com.drarero.android.geofence.GeofenceLibraryManager;
import com.drarero.android.geofence.interfaces.IGeofenceActionMessageHandler;
import com.drarero.android.geofence.interfaces.IGeofenceStateListener;
import com.drarero.android.geofence.interfaces.ISamplingListener;
import com.drarero.android.geofence.sampling.send.ISamplingMessagesListener;
import com.drarero.android.geofence.util.GFLogHolder;
import com.drarero.android.geofence.util.IGFLogListener;
import com.drarero.android.placeprops.core.location.DataCache;
import com.drarero.android.placeprops.core.service.BackgroundTaskManager;
import com.drarero.android.placeprops.util.config.AppConfig;
import com.drarero.android.placeprops.utils.DrareroLog;
import com.drarero.android.placeprops.utils.ConsoleWriter;

import java.io.FileNotFoundException;

public class GFUtil {

    private static final String TAG = GFUtil.class.getSimpleName();

    /**
     * Returns nothing; its whole effect is the listeners and handlers it sets on gfLibManager,
     * each replacing whatever the library held in that slot.
     */
    public static final void initialize(final Context context,
            final BackgroundTaskManager bgManager,
            GeofenceLibraryManager gfLibManager) {

        DrareroLog.d(TAG, "Initialize..");

        // One DataCache instance takes three roles here and below: location results handler, AR
        // data handler and location sampling listener.
        gfLibManager.setLocationResultsHandler(DataCache.getInstance());

        gfLibManager.setARDataHandler(DataCache.getInstance());

        // Only the success callback notifies the UI; a failed sample is just logged.
        gfLibManager.getLocationHandler().setSamplingListener(
                new ISamplingListener() {

                    @Override
                    public void onSuccessGPSLocation() {
                        DrareroLog.d(TAG, "onSuccessGPSLocation");
                        // LocalBroadcastManager delivers the intent only to receivers registered
                        // in this app process, so the configuration screen must be listening for
                        // this action to refresh.
                        getLBManager(context).sendBroadcast(
                                new Intent(
                                        "com.drarero.android.placeprops.ui.postlogin.ConfigurationActivity.UpdateUI"));
                    }

                    @Override
                    public void onFail() {
                        DrareroLog.d(TAG, "onLocationFail");
                    }
                });

        gfLibManager.getSamplingStateListener().setMessagesListener(
                new ISamplingMessagesListener() {

                    // A FileNotFoundException from the console writer is logged and swallowed, so
                    // a missing console file never breaks the library's sampling callback.
                    private void saveInConsole(final String message) {
                        try {
                            ConsoleWriter.writeLog(message);
                        } catch (FileNotFoundException e) {
                            DrareroLog.e(TAG, e);
                        }
                    }

                    @Override
                    public void handleSamplingStateMessage(String message) {
                        // The member config is read again on every message, so turning console
                        // logging on or off takes effect from the next message without calling
                        // initialize again.
                        if (AppConfig.getInstance().getMemberConfig()
                                .isConsoleLoggingEnabled()) {
                            saveInConsole(message);
                        }
                    }

                    @Override
                    public void handleSamplingStateResults(long startTime,
                            long endTime, Location location,
                            long requiredTime) {

                        if (AppConfig.getInstance().getMemberConfig()
                                .isConsoleLoggingEnabled()) {
                            // Writes the sampling window's start and end times, the resulting
                            // location and requiredTime as one console record.
                            ConsoleWriter.writeLog(startTime, endTime,
                                    location, requiredTime);
                        }
                    }
                });

        gfLibManager.getGFActionMessageHandler().setMessageHandler(
                new IGeofenceActionMessageHandler() {

                    @Override
                    public void handleAction(String action) {
                        DrareroLog.d(TAG, "GeofenceActionMessageHandler:handleAction:" + action);

                        // Every action is logged through DrareroLog, but it is written to the
                        // console file only when console logging is enabled.
                        if (AppConfig.getInstance().getMemberConfig()
                                .isConsoleLoggingEnabled()) {
                            saveAction(action);
                        }
                }

                    // Same catch-and-log handling as saveInConsole, so a write failure does not
                    // reach the library's action dispatch.
                    private void saveAction(final String action) {
                            try {
                                ConsoleWriter.writeLog(action);
                            } catch (FileNotFoundException e) {
                                DrareroLog.e(TAG, e);
                            }
                    }
                });

        gfLibManager.getLocationHandler().setLocationSamplingListener(
                DataCache.getInstance());

        // Removal forces the duty state with true and adding forces it with false; in both cases
        // the UI is then told to refresh, after the duty state has changed.
        gfLibManager.getGeofenceManager().setGFStateListener(
                new IGeofenceStateListener() {

                    @Override
                    public void onRemoveGeofence() {
                        DrareroLog.d(TAG, "onRemoveGeofence");

                        bgManager.forceChangeDutyState(true);

                        getLBManager(context).sendBroadcast(
                                new Intent(
                                        "com.drarero.android.placeprops.ui.postlogin.ConfigurationActivity.UpdateUI"));
                    }

                    @Override
                    public void onAddGeofence() {
                        DrareroLog.d(TAG, "onAddGeofence");

                        bgManager.forceChangeDutyState(false);

                        getLBManager(context).sendBroadcast(
                                new Intent(
                                        "com.drarero.android.placeprops.ui.postlogin.ConfigurationActivity.UpdateUI"));
                    }
                });

        // Routes the library's log calls through DrareroLog at the same level. The Object tag
        // overloads pass the tag on as an Object.
        GFLogHolder gfLogHolder = gfLibManager.getGFLogHolder();
        gfLogHolder.setGFLogListener(new IGFLogListener() {

            @Override
            public void w(String tag, String message) {
                DrareroLog.w(tag, message);
            }

            @Override
            public void w(Object tag, String message) {
                DrareroLog.w(tag, message);
            }

            @Override
            public void v(String tag, String message) {
                DrareroLog.v(tag, message);
            }

            @Override
            public void v(Object tag, String message) {
                DrareroLog.v(tag, message);
            }

            @Override
            public void i(String tag, String message) {
                DrareroLog.i(tag, message);
            }

            @Override
            public void i(Object tag, String message) {
                DrareroLog.i(tag, message);
            }

            @Override
            public void e(String tag, String message) {
                DrareroLog.e(tag, message);
            }

            @Override
            public void e(Object tag, String message) {
                DrareroLog.e(tag, message);
            }

            @Override
            public void d(String tag, String message) {
                DrareroLog.d(tag, message);
            }

            @Override
            public void d(Object tag, String message) {
                DrareroLog.d(tag, message);
            }
        });
    }

    /**
     * Looks up the LocalBroadcastManager for the given context on every call rather than caching
     * it.
     */
    private static LocalBroadcastManager getLBManager(final Context context) {
        return LocalBroadcastManager.getInstance(context);
    }
}
