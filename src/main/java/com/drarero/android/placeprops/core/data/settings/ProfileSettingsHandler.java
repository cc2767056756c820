/*
 * Applies a server-sent profile settings payload to the device. The JSON text is parsed into a
 * response object, whose values are then pushed into the shared Profile, the geofence settings
 * handler, the request-limit handler and the AR settings store, in that order. The caller passes
 * in the Profile, and it is changed in place. The three handlers are created per instance from the
 * Context. The geofence step ends by calling the profile's change callback, so it must run after
 * the profile fields are written.
 */
package com.drarero.android.placeprops.core.data.settings;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.drarero.android.geofence.interfaces.IGeofenceSettingsHandler;
import com.drarero.android.placeprops.ar.store.ARSettings;
import com.drarero.android.placeprops.core.geofence.GeofenceSettingsHandler;
import com.drarero.android.placeprops.io.controller.IRequestSettingsHandler;
import com.drarero.android.placeprops.io.controller.RequestSettingsHandler;
import com.drarero.android.placeprops.io.response.ProfileSettingsResponse;
import com.drarero.android.placeprops.io.util.IOUtil;
import com.drarero.android.placeprops.utils.DrareroLog;

public class ProfileSettingsHandler {
	private static final String TAG = ProfileSettingsHandler.class.getSimpleName();
	
	private Profile mProfile;
	private Context mContext;
	
	private IGeofenceSettingsHandler mGeofenceSettingsHandler;
	private IRequestSettingsHandler mRequestSettingsHandler;
	private ARSettings mARSettings;
	
	public ProfileSettingsHandler(Context context, Profile profile) {
		mContext = context;
		mProfile = profile;
		mGeofenceSettingsHandler = new GeofenceSettingsHandler(context);
		mRequestSettingsHandler = new RequestSettingsHandler(context);
		mARSettings = new ARSettings(context);
	}
	
	/**
	 * Empty text and the literal OTZ, bare or in double quotes and matched without case, are
	 * skipped entirely: nothing is parsed and no interval is saved. Any exception from parsing or
	 * from a handler is logged and skips the handlers after it. The original sampling interval is
	 * still saved afterwards, so a partial update is recorded too.
	 */
	public void handleSettings(String response) {
		if (!TextUtils.isEmpty(response) && !"OTZ".equalsIgnoreCase(response) && !"\"OTZ\"".equalsIgnoreCase(response)) {
			try {
				ProfileSettingsResponse psr = IOUtil.parseServerResponse(response, ProfileSettingsResponse.class);
				DrareroLog.d(TAG, "handle json settings:" + psr);
				handleProfileSettings(psr);
				handleGFSettings(psr);
				handleRequestSettings(psr);
				handleARSettings(psr);
			} catch (Exception e) {
				DrareroLog.e(TAG, e);
			}
			mProfile.saveOriginalProfileGpsSamplingInterval();
		}
	}

	private void handleARSettings(ProfileSettingsResponse psr) {
		DrareroLog.d(TAG,"handleARSettings");
		// Server values arrive in seconds and are stored in milliseconds; a hysteresis of 5
		// becomes 5000.
		long hysteresisInMs = psr.getARHysteresis()*1000;
		DrareroLog.d(TAG,"hysteresis in ms:"+hysteresisInMs);
		long arSamplingInMs = psr.getARSamplingInterval()*1000;
		DrareroLog.d(TAG,"arSampling in ms:"+arSamplingInMs);
		mARSettings.setARHysteresisThreshold(hysteresisInMs);
		mARSettings.setARSampling(arSamplingInMs) ;
		// The restart broadcast stays inside the app process. It is sent only after both values
		// are stored, so receivers restart with the new ones.
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("com.drarero.android.placeprops.ar.core.RESTART_ACTION"));
	}

	private void handleRequestSettings(ProfileSettingsResponse psr) {
		DrareroLog.d(TAG, "handle request settings:"+psr);
		mRequestSettingsHandler.setBlockTimeInterval(psr.getBlockTimeInterval());
		mRequestSettingsHandler.setMaxRequestsPerDay(psr.getMaxRequestsPerDay());
		mRequestSettingsHandler.setMaxRequestsPerMinute(psr.getMaxRequestsPerMinute());
	}

	/**
	 * Unlike the String overload, this one applies only the profile and geofence values. Request
	 * limits, AR values and the saved original sampling interval are left as they were.
	 */
	public void handleSettings(ProfileSettingsResponse psr) {
		DrareroLog.d(TAG, "handle settings:"+psr);
		handleProfileSettings(psr);
		handleGFSettings(psr);
		
	}

	/**
	 * Copies each field one-to-one with no validation, so whatever the server sent, zero or
	 * negative included, reaches the Profile.
	 */
	private void handleProfileSettings(ProfileSettingsResponse psr) {
		DrareroLog.d(TAG, "handleporifleSettings:"+psr);
		mProfile.setProfileNo(psr.getProfileNumber());
		mProfile.setStartTime(psr.getDialyGpsStartTime());
		mProfile.setEndTime(psr.getDialyGpsStopTime());
		mProfile.setGpsSamplingInterval(psr.getGpsSamplingInterval());
		mProfile.setGpsAttemptDuration(psr.getGpsAttemptDuration());
		mProfile.setUploadHeartbeatInterval(psr.getUploadHeartbeatInterval());
		mProfile.setUploadGPSDataByHeartbeatTimes(psr.getUploadGpsDataByHeartBeatTimes());
		mProfile.setBatteryThresholdPct(psr.getBatterythresholdPct());
		mProfile.setBatteryThresholdGpsSamplingInterval(psr.getBatteryThresholdGpsSamplingInterval());
		mProfile.setBatteryThresholdGpsAttemptDuration(psr.getBatteryThresholdGpsAttemptDuration());
		mProfile.setOffDutyGpsSamplingInterval(psr.getOffSamplingInterval());
		mProfile.setOffDutyGpsAttemptDuration(psr.getOffAttemptDuration());
		mProfile.setUploadWhenChargingOnly(psr.isUploadIfPlugged());
		mProfile.setDelaySamplingOnWiFi(psr.isWifiSamplingDelay());
		mProfile.setUploadCellularThreshold(psr.getUploadIfNoWifi());
		mProfile.setUseBatterySaveStrategy(psr.isIncreaseSamplingInterval());
	}
	
	private void handleGFSettings(ProfileSettingsResponse psr) {
		
		int slcRange = psr.getSlcRange();
		int slcDelay = psr.getSlcDelay();
		// Geofence use is passed as enabled whatever the response holds.
		boolean useSlc = Boolean.TRUE;

		DrareroLog.d(TAG, "New profile settings: slcRange: " + slcRange + ", slcDelay: " + slcDelay + " , useSlc: " + useSlc);

		//update system state
		mGeofenceSettingsHandler.handleGFSettings(useSlc, slcDelay, slcRange);
		
		DrareroLog.d(TAG, "New profile settings: "+ mProfile);
		// Runs last so listeners see both the new profile fields and the updated geofence
		// settings.
		mProfile.onProfileSettingsChanged();

	}
}
