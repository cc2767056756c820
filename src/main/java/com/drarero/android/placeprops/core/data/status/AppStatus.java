/*
 * Derives the application's operating flags from a profile and a device status snapshot, and
 * answers which GPS sampling interval and attempt duration apply. All flags are set once, by
 * initAppStatus in the constructor, and nothing changes them afterwards. A change in battery,
 * charging, radio or duty state therefore needs a new instance. The interval and duration getters
 * branch on those flags but read the numbers from the profile at call time, returning -1 when
 * sampling is off.
 */
package com.drarero.android.placeprops.core.data.status;

import com.drarero.android.placeprops.core.data.settings.IProfile;
import com.drarero.android.placeprops.utils.DrareroLog;

public class AppStatus implements IApplicationStatus{
	private static final String TAG = AppStatus.class.getSimpleName();
	
	private boolean mIsOnDuty;
	private boolean mIsBatteryThreshold;
	private boolean mIsBatteryEmpty;
	private boolean mSampleWhileOffDuty;
	private boolean mDelaySampling;
	private boolean mIsChargeMode; 
	
	/**
	 * These three start enabled, and initAppStatus only ever switches them off.
	 */
	private boolean mUploadGeo = Boolean.TRUE;
	private boolean mUploadHeartbeats = Boolean.TRUE;
	private boolean mSampleData = Boolean.TRUE;
	
	private String mReason;

	
	private IProfile mProfile;
	
	/**
	 * Both arguments must be non-null, because the status's reason and battery level and the
	 * profile's thresholds are read during construction.
	 */
	public AppStatus(IProfile profile, DeviceStatus status, boolean isOnDuty) {
		DrareroLog.d(TAG, "Inialize.Profile:"+profile + "\n Device status:"+status+"\n duty:" + isOnDuty);
		//init state
		mReason = "Scheduled heartbeat";
		
		//init arguments
		mProfile = profile;
		mIsOnDuty = isOnDuty;
		mReason = status.getReason();
		
		//init fields
		initAppStatus(status);
	}

	public String getReason() {
		return mReason;
	}

	public boolean isHeartbeatUploadRunning() {
		return mUploadHeartbeats;
	}

	public boolean isGpsDataUploadRunning() {
		return mUploadGeo;
	}

	public boolean isGpsSamplingRunning() {
		return mSampleData;
	}

	public int getUploadHeartBeatInterval() {
		return mProfile.getHeartbeatInterval();
	}

	public int getUploadGpsDataByHeartBeatTimes() {
		return mProfile.getUploadGPSDataByHeartbeatTimes();
	}

	/**
	 * The value comes from the profile on every call, so profile edits after construction show up
	 * here while the flags do not.
	 */
	public int getGpsSamplingInterval() {
		int interval = getProfileSamplingIterval();
		DrareroLog.d(TAG, "Get profile gps sampling interval: "+interval);
		return  interval;
	}

	public int getGpsAttemptDuration() {
		int interval = getProfileGpsAttemptDuration();
		DrareroLog.d(TAG, "Get profile gps attempt duration: "+interval);
		return interval;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Application state: \n");
		sb.append(" Profile number: "); 
		sb.append(mProfile.getProfileNo()); 
		sb.append("\n");
		
		sb.append(" Application is on duty: "); 
		sb.append(mIsOnDuty);
		sb.append("\n");
		
		sb.append(" Battery threshold reached: "); 
		sb.append(mIsBatteryThreshold);
		sb.append("\n");
		
		sb.append(" Battery bottomline reached: "); 
		sb.append(mIsBatteryEmpty);
		sb.append("\n");
		
		sb.append(" Sampling is enabled: "); 
		sb.append(mSampleData);
		sb.append("\n");
		
		sb.append(" Sampling is delayed: "); 
		sb.append(mDelaySampling);
		sb.append("\n");
		
		sb.append(" Sample while off-duty: "); 
		sb.append(mSampleWhileOffDuty);
		sb.append("\n");
		
		sb.append(" Upload GPS data: "); 
		sb.append(mUploadGeo);
		sb.append("\n");
		
		sb.append(" Upload heartbeats: "); 
		sb.append(mUploadHeartbeats);
		sb.append("\n");
		
		sb.append(" Charge mode on: "); 
		sb.append(mIsChargeMode);
		sb.append("\n");
		
		return sb.toString();
	}
	
	@Override
	public boolean equals(Object other) {
		// Only the nine derived flags are compared; the profile and reason are ignored. Statuses
		// built from different profiles with the same outcome therefore compare equal.
		boolean isEqual = Boolean.TRUE;
		
		if (this == other) {
			//same object, no need to compare fields
		} else if (!(other instanceof AppStatus)) {
			isEqual = Boolean.FALSE;
		} else {
			AppStatus otherStatus = (AppStatus) other;
			
			if ((mIsOnDuty != otherStatus.mIsOnDuty) ||
				(mIsBatteryThreshold != otherStatus.mIsBatteryThreshold) ||
				(mIsBatteryEmpty != otherStatus.mIsBatteryEmpty) ||
				(mSampleData != otherStatus.mSampleData) ||
				(mDelaySampling != otherStatus.mDelaySampling) ||
				(mSampleWhileOffDuty != otherStatus.mSampleWhileOffDuty) ||
				(mUploadGeo != otherStatus.mUploadGeo) ||
				(mUploadHeartbeats != otherStatus.mUploadHeartbeats) ||
				(mIsChargeMode != otherStatus.mIsChargeMode)) {
				isEqual = Boolean.FALSE;
			}
		}
		
		return isEqual;
	}

	/**
	 * Later rules override earlier ones. Off duty clears GPS upload and allows sampling only when
	 * the off-duty interval is positive. Charge mode (charging-only uploads while not charging)
	 * also clears GPS upload. Radio off or an empty battery then clears both uploads and sampling,
	 * whatever was set before. Delayed sampling is set by the battery threshold, or by a wireless
	 * connection when the profile delays on WiFi, and is never cleared.
	 */
	private void initAppStatus(DeviceStatus deviceStatus) {
		int battery = deviceStatus.getBatteryLevel();
		// A level exactly equal to the threshold counts as past it, and one exactly equal to the
		// bottom line counts as empty. An empty battery always also counts as past the
		// threshold.
		if (battery > mProfile.getBatteryThresholdPct()) {
			mIsBatteryThreshold = Boolean.FALSE;
			mIsBatteryEmpty = Boolean.FALSE;
		} else if(battery <= mProfile.getBatteryThresholdPct() && battery > mProfile.getBatteryBottomLine()) {
			mIsBatteryThreshold = Boolean.TRUE;
			mIsBatteryEmpty = Boolean.FALSE;
		} else if(battery <= mProfile.getBatteryBottomLine()) {
			mIsBatteryThreshold = Boolean.TRUE;
			mIsBatteryEmpty = Boolean.TRUE;
		}
		
		//verify that charge mode is on
		mIsChargeMode = mProfile.isUploadWhenChargingOnly() && !deviceStatus.isCharging(); 
		
		// verify that off-duty sampling is allowed
		mSampleWhileOffDuty = mProfile.getOffDutyGpsSamplingInterval() > 0;
		
		//OFF duty state
		
		if (!mIsOnDuty) {
			// Off duty never uploads GPS data, whatever the later rules say.
			mUploadGeo = Boolean.FALSE;
			
			// verify that sample allowed
			
			DrareroLog.d(TAG, "Changed sample data flag.State: "+mSampleWhileOffDuty);
			DrareroLog.d(TAG, "setSampleDataState.("+mSampleWhileOffDuty + "): Sample while OFF duty");
			
			// An off-duty interval of 0 makes sampling false here, so both getters later return
			// -1.
			setSampleDataState(mSampleWhileOffDuty);
			
		}

		//delay sample state

		if (mIsBatteryThreshold || (deviceStatus.isWirelessConnected() && mProfile.isSamplingDealyedOnWiFi())) {
			// Once set, the getters use the battery-threshold values instead of the normal or
			// geofence ones.
			mDelaySampling = Boolean.TRUE;
		}
		

		
		//upload geo state
		if (mIsChargeMode) {
			mUploadGeo = Boolean.FALSE;
		}
		
		//OFF state
		if (!deviceStatus.isRadioOn()  || mIsBatteryEmpty) {
			// Applied last, so an empty battery or radio off stops sampling even when off-duty
			// sampling was allowed above.
			mUploadGeo =  Boolean.FALSE;
			mUploadHeartbeats = Boolean.FALSE;
			DrareroLog.d(TAG, "setSampleDataState.(false):" + "Radio OFF || empty battery");
			setSampleDataState(Boolean.FALSE);
		}	
	}
	
	private void setSampleDataState(boolean sampleData) {
		DrareroLog.d(TAG, "setSampleDataState(" + sampleData+")");
		mSampleData = sampleData;
	}

	/**
	 * Mirrors getProfileSamplingIterval branch for branch but reads attempt durations. When on
	 * duty without delay and a geofence exists, the off-duty duration is used.
	 */
	private int getProfileGpsAttemptDuration() {
		int duration = -1;
	
		// ON DUTY state
		if (mSampleData && mIsOnDuty) {
			if (mDelaySampling) {
				DrareroLog.d(TAG,"getProfileGpsAttemptDuration.on duty.sample data.delay sampling:battery threshold duration");
				duration = mProfile.getBatteryThresholdGpsAttemptDuration();
			} else {
				DrareroLog.d(TAG,"getProfileGpsAttemptDuration.on duty.sample data.gps attempt duration");
				boolean isGFSet = mProfile.isGeofenceExist();
				
				if (isGFSet) {
					DrareroLog.d(TAG,"getProfileGpsAttemptDuration.on duty.sample data.gf exist");
					duration = mProfile.getOffDutyGpsAttemptDuration();
				} else {
					DrareroLog.d(TAG,"getProfileGpsAttemptDuration.on duty.sample data.gf NOT exist");
					duration = mProfile.getGpsAttemptDuration();
				}
			}
		
		//OFF DUTY state
		} else if(mSampleData && !mIsOnDuty){
			DrareroLog.d(TAG,"getProfileGpsAttemptDuration.off duty.sample data.off duty attempt duration");
			duration = mProfile.getOffDutyGpsAttemptDuration();
			
		//OFF sampling
		} else {
			DrareroLog.d(TAG, "getProfileGpsAttemptDuration.attempt duration - 1");
			duration = -1;
		}
		
		return duration;
	}

	private int getProfileSamplingIterval() {
		
		int interval = -1;
		DrareroLog.d(TAG, "getProfileSamplingIterval");
		// Delayed sampling outranks geofence presence, which outranks the normal on-duty interval.
		// On duty, at the battery threshold and with a geofence set, the battery-threshold
		// interval is returned.
		if( mSampleData && mIsOnDuty) {	
			DrareroLog.d(TAG, "getProfileSamplingIterval.mSampleData.isOnDuty");
			
			if(mDelaySampling) {
				DrareroLog.d(TAG, "getProfileSamplingIterval.mSampleData.isOnDuty.mDelaySampling");
				interval = mProfile.getBatteryThresholdGpsSamplingInterval();
			} else {
				DrareroLog.d(TAG, "getProfileSamplingIterval.mSampleData.isOnDuty.!mDelaySampling");
				boolean isGFSet = mProfile.isGeofenceExist();
				
				if (isGFSet) {
					DrareroLog.d(TAG, "getProfileSamplingIterval.mSampleData.isOnDuty.!mDelaySampling.isGeofenceExist");
					interval = mProfile.getOffDutyGpsSamplingInterval();
				} else {
					DrareroLog.d(TAG, "getProfileSamplingIterval.mSampleData.isOnDuty.!mDelaySampling.!isGeofenceExist");
					interval = mProfile.getGpsSamplingInterval();
				}
			}
			
		} else if (mSampleData && !mIsOnDuty) {
			DrareroLog.d(TAG, "getProfileSamplingIterval.mSampleData.!isOnDuty");
			// Off duty reaches here only if the off-duty interval was positive at construction,
			// because initAppStatus otherwise turned sampling off.
			interval = mProfile.getOffDutyGpsSamplingInterval();
		} else {
			//sampling off, interval stays -1
		}
		return interval;
	}
	
}
