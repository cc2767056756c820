/*
 * Holds one respondent's tracking profile in memory: the duty window, GPS sampling and attempt
 * values for normal, low-battery and off-duty use, and the upload rules. initProfile loads every
 * value from the ProfileDBAdapter record and then saves the GPS sampling interval to default
 * SharedPreferences, so resetOriginalProfileGpsSamplingInterval can restore it later. Server
 * settings arrive through either updateBy overload and go to a ProfileSettingsHandler built with
 * this instance; onProfileSettingsChanged then writes the profile and the session user to the
 * database and notifies the profile listener. getActualStartTimeMillis and getActualStopTimeMillis
 * turn the stored times of day into epoch milliseconds, and they share the
 * mShouldGoOffDutyTodayBeforeOn flag.
 */
package com.drarero.android.placeprops.core.data.settings;

import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.drarero.android.placeprops.core.SessionManager;
import com.drarero.android.placeprops.core.model.User;
import com.drarero.android.placeprops.db.adapter.ProfileDBAdapter;
import com.drarero.android.placeprops.db.adapter.UserDBAdapter;
import com.drarero.android.placeprops.io.response.ProfileSettingsResponse;
import com.drarero.android.placeprops.util.store.CommonSettingsStore;
import com.drarero.android.placeprops.utils.DrareroLog;
import com.drarero.android.placeprops.utils.BackgroundUtil;
import com.drarero.android.placeprops.utils.TimeUtil;

/**
 * A desktop representation of a respondent's profile. The profile
 * parameters and their values are associated with the profile.
 *
 */
public class Profile implements IProfile {
	
	private static final String TAG = "Profile";
	private int mBatteryThresholdGpsAttemptDuration;
	private int mBatteryThresholdGpsSamplingInterval;
	private int mBatteryThresholdPct;
	/**
	 * Kept for building the settings handler, for the background reschedule in
	 * setGpsSamplingInterval and for SharedPreferences access.
	 */
	private Context mContext;
	private boolean mDelaySamplingOnWiFi;
	/**
	 * Time of day in seconds, like mStartTime; the timing methods multiply both by 1000L before
	 * comparing them with TimeUtil values.
	 */
	private int mEndTime;
	
	private int mGpsAttemptDuration;
	private int mGpsSamplingInterval;
	/**
	 * Set only by initProfile; it has no setter, and it is left out of hashCode, equals and
	 * toString.
	 */
	private long mGpsStatusReportTime;
	private int mOffDutyGpsAttemptDuration;
	private int mOffDutyGpsSamplingInterval;
	private ProfileDBAdapter mProfileDBAdapter;
	private IProfileListener mProfileListener = null;
	private IGeofenceListener mGFListener = null;
	private int mProfileNo;
	private ProfileSettingsHandler mSettingsHandler;
	private int mStartTime;
	private boolean mUseBatterySaveStrategy;
	private int mUploadCellularThreshold;
	private int mUploadGPSDataByHeartbeatTimes;
	private int mUploadHeartbeatInterval;
	private boolean mUploadWhenChargingOnly;
	/**
	 * Set to true only by getActualStartTimeMillis and cleared only through the setter. Once set,
	 * getActualStopTimeMillis returns today's end time instead of start plus duration.
	 */
	private boolean mShouldGoOffDutyTodayBeforeOn = false;
	private UserDBAdapter mUserDBAdapter;
	private CommonSettingsStore mCommonSettingsStore;
	
	/**
	 * A fixed floor that getBatteryBottomLine returns; unlike mBatteryThresholdPct, it is not
	 * loaded from the database or changed by settings.
	 */
	private static final int BATTERY_BOTTOM_LINE = 5; // 5%
	
	/**
	 * All collaborators are created here, and the handler comes last so it receives an instance
	 * whose store and adapters already exist. Field values stay at their defaults until
	 * initProfile runs.
	 */
	public Profile(Context context) {
		mContext = context;
		mCommonSettingsStore = new CommonSettingsStore(context);
		mProfileDBAdapter = new ProfileDBAdapter();
		mUserDBAdapter = new UserDBAdapter();
		mSettingsHandler = new ProfileSettingsHandler(mContext, this);
	}
	
	/*
	 * Initializes the profile members with data from the database.
	 */
	public void initProfile(String respondentUuid) {
		// For now we assume a user has one profile
		ProfileDBAdapter.UserDBProfile profile = mProfileDBAdapter.getUserProfile(0, respondentUuid);
		DrareroLog.d(TAG, "init db profile:" + profile);
		
		// If getUserProfile returns null for the given respondent, the getProfileNo call throws
		// NullPointerException.
		setProfileNo(profile.getProfileNo());
        setStartTime(profile.getStartTime());
        setEndTime(profile.getEndTime());
        // These two are assigned directly, not through setters, so loading does not trigger the
        // background reschedule that setGpsSamplingInterval performs.
        mGpsStatusReportTime = profile.getGpsStatusReportTime();
        mGpsSamplingInterval = profile.getGpsSamplingInterval();
        // Unlike the plain setters around it, this one also writes the value to the common
        // settings store.
        setGpsAttemptDuration(profile.getGpsAttemptDuration());
        setUploadHeartbeatInterval(profile.getUploadHeartbeatInterval());
        setUploadGPSDataByHeartbeatTimes(profile.getUploadGPSDataByHeartbeatTimes());
        setBatteryThresholdPct(profile.getBatteryThresholdPct());
        setBatteryThresholdGpsSamplingInterval(profile.getBatteryThresholdGpsSamplingInterval());
        setBatteryThresholdGpsAttemptDuration(profile.getBatteryThresholdGpsAttemptDuration());
        setOffDutyGpsSamplingInterval(profile.getOffDutyGpsSamplingInterval());
        setOffDutyGpsAttemptDuration(profile.getOffDutyGpsAttemptDuration());
        setUploadWhenChargingOnly(profile.shouldUploadWhenChargingOnly());
        setDelaySamplingOnWiFi(profile.shouldDelaySamplingOnWiFi());
        setUploadCellularThreshold(profile.getUploadCellularThreshold());
        setUseBatterySaveStrategy(profile.shouldUseBatterySaveStrategy());

		// The snapshot below runs after every field is loaded, so the saved original is the
		// database value. Each later initProfile overwrites it.
		DrareroLog.d(TAG,"User profile found in DB: " + mProfileNo);
		
        // save the original GPS sampling interval - assume that all users
		// will have a non-null GPS sampling interval set.
		this.saveOriginalProfileGpsSamplingInterval();
        
	}
	
	@Override
	public int getBatteryThresholdGpsSamplingInterval() {
		return mBatteryThresholdGpsSamplingInterval;
	}
	
	@Override
    public int getBatteryThresholdGpsAttemptDuration() {
	    return mBatteryThresholdGpsAttemptDuration;
    }
	
	@Override
	public int getOffDutyGpsSamplingInterval() {
		return mOffDutyGpsSamplingInterval;
	}
	
	@Override
	public int getOffDutyGpsAttemptDuration() {
		return mOffDutyGpsAttemptDuration;
	}
	
	@Override
	public long getStopTime() {
		return mEndTime;
	}
	
	@Override
	public long getStartTime() {
		return mStartTime;
	}
	
	public long getGPSStatusReportTime()
	{
		return mGpsStatusReportTime;
	}
	
	public void setGpsSamplingInterval(int sampleSeconds) 
	{
		// Every call reschedules background work, even if the value has not changed. initProfile
		// skips this path on purpose by assigning the field directly.
		DrareroLog.d(this, "setGpsSamplingInterval:" + sampleSeconds);
		this.mGpsSamplingInterval = sampleSeconds;
		
		// Reschedule the background location work with the new interval.
		BackgroundUtil backgroundUtil = new BackgroundUtil(mContext);
		backgroundUtil.scheduleBackgroundReset(mGpsSamplingInterval);
	}
	
    /*
     * Save the original GPS sampling interval set in the profile
     */
	public void saveOriginalProfileGpsSamplingInterval()
	{
		SharedPreferences settingsPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor settingsPreferencesEdit = settingsPreferences.edit();
		// The key must match the one read in resetOriginalProfileGpsSamplingInterval. Settings
		// updates that change mGpsSamplingInterval later do not touch the saved value.
		settingsPreferencesEdit.putInt("original_gps_sampling_interval", mGpsSamplingInterval);
		
		DrareroLog.d(TAG, "saveOriginalProfileGpsSamplingInterval: " + mGpsSamplingInterval);
		// commit writes to disk synchronously on the calling thread, so the value is stored before
		// this method returns.
		settingsPreferencesEdit.commit();
	}

    /*
     * Reset the GPS sampling interval to the original value set 
     * in the profile. 
     * If the original GPS sampling interval is missing for some reason,
     * then fall back to setting the GPS sampling interval to the current
     * GPS sampling interval in the profile.
     */
	public void resetOriginalProfileGpsSamplingInterval()
	{
		SharedPreferences settingsPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		// The default passed to getInt is the current interval. If no snapshot was ever saved, the
		// current value is applied again and background work is still rescheduled.
		DrareroLog.e(TAG, "resetting gpsSamplingInterval= " + mGpsSamplingInterval);
		// GPS will restart with gps sampling interval with original saved value (set by profile)
		setGpsSamplingInterval(settingsPreferences.getInt("original_gps_sampling_interval",mGpsSamplingInterval));
		DrareroLog.e(TAG, "after resetting gpsSamplingInterval= " + mGpsSamplingInterval);		
	}
	
	
	/**
	 * Return epoch time when
	 * a. profile start is later today and now is before that start time today 
	 * b. profile start is later today and now is after that time today 
	 * c. profile start is early morning and now is before that start time 
	 * d. profile start is early morning and it's past current time so now should be tomorrow
	 */
	public long getActualStartTimeMillis() {
		// Example: start 08:00 (28800 s), end 17:00, and TimeUtil reports 10:00 as the current
		// point in the day. diff = 28,800,000 − 36,000,000 = −7,200,000, so the start is now minus
		// 2 h, which is today at 08:00.
		long now    = System.currentTimeMillis();
		long duration = this.getDutyDurationMillis();
		long startMillis = mStartTime * 1000L;
		long startTimeForToday = TimeUtil.currentTimeForToday();
		long diffFromStartToNow = startMillis - startTimeForToday;
		// Zero also falls here: a start equal to the current point in the day counts as having
		// already begun.
		if (diffFromStartToNow <= 0) {
			// case a & b, if profile start time < now
			startMillis = now + diffFromStartToNow; 
			long profileEndTime = startMillis + duration;
			// In the example above, 10:00 lies inside the 08:00–17:00 window, so today's start is
			// kept. At 20:00 it would lie outside, and a day is added, giving tomorrow at 08:00.
			boolean nowInBetween = TimeUtil.isInDuration(now, startMillis, profileEndTime); 
			if (!nowInBetween) 
				startMillis += AlarmManager.INTERVAL_DAY; // case d, should be tomorrow 
		} else {
			// case c
			if (mStartTime - mEndTime > 0) 
				// early morning case, check time
				if (startTimeForToday < mEndTime * 1000L) {
					// Reached when the start is later than the end, meaning the window crosses
					// midnight, and the current point is before the end. For example, start 22:00,
					// end 06:00, now 03:00: the window from the previous evening is still running.
					mShouldGoOffDutyTodayBeforeOn = true;
				}
			// In both branches of case c, the start is later today, for example 22:00. The flag
			// only tells getActualStopTimeMillis to stop at today's earlier end first.
			startMillis = now + diffFromStartToNow;
		}
		return startMillis;
	}
	
	public boolean getShouldGoOffDutyTodayBeforeOn() {
		return mShouldGoOffDutyTodayBeforeOn;
	}
	
	public void setShouldGoOffDutyTodayBeforeOn(boolean offDutyToday) {
		mShouldGoOffDutyTodayBeforeOn = offDutyToday;
	}

	/**
	 * Return epoch time when the current duty period ends.
	 */
	public long getActualStopTimeMillis() {
		long stopTimeMillis;
		// The flag is read before getActualStartTimeMillis runs. If that call sets the flag, the
		// change takes effect only on the next call to this method.
		if (!mShouldGoOffDutyTodayBeforeOn) {
			stopTimeMillis = this.getActualStartTimeMillis() + this.getDutyDurationMillis();
		} else {
			DrareroLog.i(TAG, "getActualStopTimeMillis -> " + mEndTime);
			// Converts the end time of day through TimeUtil instead of adding the duration to the
			// next start, so an overnight window that is already running ends this morning.
			stopTimeMillis = TimeUtil.getMillisecondsInEpochTime(mEndTime);
		}
		return stopTimeMillis;
	}
	
	private long getDutyDurationMillis() {
		// Both times are passed to TimeUtil in milliseconds, and TimeUtil computes the span. The
		// 1000L literal keeps the multiplication in long arithmetic.
		return TimeUtil.getDurationInBetween(mStartTime * 1000L, mEndTime * 1000L);
	}
	
	@Override
	public int getBatteryThresholdPct() {
		return mBatteryThresholdPct;
	}
	
	@Override
	public int getBatteryBottomLine() {
		return BATTERY_BOTTOM_LINE;
	}
	
	@Override
	public int getGpsAttemptDuration() {
		return mGpsAttemptDuration;
	}
	
	@Override
	public int getGpsSamplingInterval() {
		return mGpsSamplingInterval;
	}
	
	@Override
	public int getHeartbeatInterval() {
		return mUploadHeartbeatInterval;
	}
	
	@Override
	public int getUploadGPSDataByHeartbeatTimes() {
		return mUploadGPSDataByHeartbeatTimes;
	}
	
	@Override
	public int getProfileNo() {
		return mProfileNo;
	}
	
	@Override
    public boolean isUploadWhenChargingOnly() {
	    return mUploadWhenChargingOnly;
    }
	
	@Override
    public boolean isSamplingDealyedOnWiFi() {
	    return mDelaySamplingOnWiFi;
    }
	
	@Override
    public int getUploadCellularThreshold() {
	    return mUploadCellularThreshold;
    }
	
	/**
	 * Set the profile listener. The listener is notified of any profile parameter changes.
	 */
	@Override
	public void setListener(IProfileListener profileListener) {
		DrareroLog.d(TAG, "setup profile listener:" + profileListener);
		// Only one listener is kept; a second call replaces the first. Passing null stops
		// notifications but still lets database writes happen.
		mProfileListener = profileListener;
	}
	
	
   /**
    * Set the Geofence listener, which is asked whether a geofence exists.
    */
	@Override
	public void setGFListener(IGeofenceListener GFListener) {
       // Until this is called, isGeofenceExist answers false.
       mGFListener = GFListener;
   }
	
	
	@Override
	public boolean isBatterySavingStrategy() {
		return mUseBatterySaveStrategy;
	}
	
	/**
	 * Update profile with a profile settings response in JSON form.
	 */
	@Override
	public synchronized void updateBy(String json) {
		// Both updateBy overloads are synchronized on this instance, so they never run the handler
		// at the same time. The plain setters are not synchronized.
		DrareroLog.d(TAG, "updateBy: " + json );
		mSettingsHandler.handleSettings(json);
	}
	
	@Override
	public boolean isGeofenceExist() {
		// With no geofence listener registered, the answer is false instead of an exception.
		if (mGFListener != null)
		    return (mGFListener.isGeofenceExist());
		else
			return false;
	}
	
	/**
	 * Update profile with profile settings response object
	 * @param profileSettingsResponse	A valid profile settings heartbeat response.
	 */
	public synchronized void updateBy(ProfileSettingsResponse profileSettingsResponse) {
		DrareroLog.d(TAG, "updateBy: " + profileSettingsResponse );
		// Takes the same handler path as the JSON overload but skips parsing.
		mSettingsHandler.handleSettings(profileSettingsResponse);
	}
	
	
	
	public void setProfileNo(int profileNo) {
		DrareroLog.d(TAG, "setprofileNO:" + profileNo);
		mProfileNo = profileNo;
	}
	
	public void setStartTime(int startTime) {
		mStartTime = startTime;
	}
	
	public void setEndTime(int endTime) {
		mEndTime = endTime;
	}
	
	public void setUploadHeartbeatInterval(int heartBeatInterval) {
		this.mUploadHeartbeatInterval = heartBeatInterval;		
	}

	public void setUploadGPSDataByHeartbeatTimes(int uploadGPSdataByHeartbeat) {
		this.mUploadGPSDataByHeartbeatTimes = uploadGPSdataByHeartbeat;
	}

	public void setBatteryThresholdPct(int powerThreshold) {
		this.mBatteryThresholdPct = powerThreshold;
	}

	public void setGpsAttemptDuration(int gpsAttemptDurationSec) 
	{
		// Example: 30 s is kept here as 30 and in the store as 30000. The 1000L literal makes the
		// product a long.
		this.mGpsAttemptDuration = gpsAttemptDurationSec;
		
		// The common settings store keeps the attempt duration in milliseconds.
		mCommonSettingsStore.setGpsAttemptDuration(gpsAttemptDurationSec*1000L);
	}
	
	public void setOffDutyGpsSamplingInterval(int offDutyGpsSamplingInterval) {
		mOffDutyGpsSamplingInterval = offDutyGpsSamplingInterval;
	}
	
	public void setOffDutyGpsAttemptDuration(int offDutyGpsAttemptInterval) {
		mOffDutyGpsAttemptDuration = offDutyGpsAttemptInterval;
	}
	
	public void setBatteryThresholdGpsSamplingInterval(int powerThresholdGpsSamplingInterval) {
		mBatteryThresholdGpsSamplingInterval = powerThresholdGpsSamplingInterval;
	}
	
	public void setBatteryThresholdGpsAttemptDuration(int powerThresholdGpsAttemptInterval) {
		mBatteryThresholdGpsAttemptDuration = powerThresholdGpsAttemptInterval;
	}
	
	public void setUploadWhenChargingOnly(boolean uploadWhenChargingOnly) {
		mUploadWhenChargingOnly = uploadWhenChargingOnly;
	}
	
	public void setDelaySamplingOnWiFi(boolean delaySamplingOnWiFi) {
		mDelaySamplingOnWiFi = delaySamplingOnWiFi;
	}
	
	public void setUploadCellularThreshold(int uploadCellularThreshold) {
		mUploadCellularThreshold = uploadCellularThreshold;
	}
	
	public void setUseBatterySaveStrategy(boolean useBatterySaveStrategy) {
		mUseBatterySaveStrategy = useBatterySaveStrategy;
	}
	
	
	/**
	 * Callback for the profile settings handler - notify registered listeners 
	 * and persist profile to the database.
	 */
	public void onProfileSettingsChanged() {
		// The logged hashCode covers every setting, so the logged id changes between calls
		// whenever settings have changed.
		DrareroLog.d(this, "onProfileSettingsChanged:objectid:"+this.hashCode());
		// Update profile in database
		updateProfileInDb();
		
		if ( mProfileListener != null) {
			DrareroLog.d(TAG, "ProfileListener:ProfileChanged");
			mProfileListener.profileChanged();
		} else {
			DrareroLog.d(TAG, "ProfileListener: Is not set");
		}
	}
	
	
	private void updateProfileInDb() {
		DrareroLog.d(TAG, "Updating profile to profile number: "+ mProfileNo);
		// The whole profile object goes to the adapter, which creates the record or updates the
		// existing one.
		mProfileDBAdapter.createOrUpdateProfileRecord(this);
		
		// Update user
		User user = SessionManager.getInstance().getRespondent();
		// The user record is updated from the session's current respondent, not from the
		// respondent uuid that initProfile used.
		mUserDBAdapter.updateUserRecord(user);
		
	}
	
	@Override
	public String toString() {
		// Lists the persisted settings only; the status report time, context, listeners and
		// adapters are omitted.
		StringBuilder sb = new StringBuilder();
		sb.append("Profile >\n");
		sb.append(" Number: " + mProfileNo + "\n");
		sb.append(" Start time: " + mStartTime + "\n");
		sb.append(" End time: " + mEndTime + "\n");
		sb.append(" GPS Sampling Interval: " + mGpsSamplingInterval + "\n");
		sb.append(" GPS Attempt Duration: " + mGpsAttemptDuration + "\n");
		sb.append(" Upload Hearbeat Interval: " + mUploadHeartbeatInterval+ "\n");
		sb.append(" Upload GPS Data By Heartbeat Times: " + mUploadGPSDataByHeartbeatTimes + "\n");
		sb.append(" Battery Threshold Pct: " + mBatteryThresholdPct + "\n");
		sb.append(" Battery Threshold GPS Sampling Interval: " + mBatteryThresholdGpsSamplingInterval+ "\n");
		sb.append(" Battery Threshold GPS Attempt Duration: " + mBatteryThresholdGpsAttemptDuration+ "\n");
		sb.append(" Off Duty GPS Sampling Interval: " + mOffDutyGpsSamplingInterval+ "\n");
		sb.append(" Off Duty GPS Attempt Duration: " + mOffDutyGpsAttemptDuration+ "\n");
		sb.append(" Upload When Charging Only: " + mUploadWhenChargingOnly+ "\n");
		sb.append(" Delay Sampling On Wifi: " + mDelaySamplingOnWiFi+ "\n");
		sb.append(" Upload Celluar Threshold: " + mUploadCellularThreshold+ "\n");
		sb.append(" Use Battery Save Strategy: " + mUseBatterySaveStrategy+ "\n");
		
		return sb.toString();
	}

	
	
	@Override
	public int hashCode() {
		// Every field except mGpsStatusReportTime, mGFListener and mCommonSettingsStore feeds the
		// hash. The hash therefore changes whenever any setting changes, so an instance stored in
		// a hashed collection before an update is not found after it.
		final int prime = 31;
		int result = 1;
		result = prime * result + mBatteryThresholdGpsAttemptDuration;
		result = prime * result + mBatteryThresholdGpsSamplingInterval;
		result = prime * result + mBatteryThresholdPct;
		result = prime * result
				+ ((mContext == null) ? 0 : mContext.hashCode());
		// 1231 and 1237 are the values Boolean.hashCode uses for true and false.
		result = prime * result + (mDelaySamplingOnWiFi ? 1231 : 1237);
		result = prime * result + mEndTime;
		result = prime * result + mGpsAttemptDuration;
		result = prime * result + mGpsSamplingInterval;
		result = prime * result + mOffDutyGpsAttemptDuration;
		result = prime * result + mOffDutyGpsSamplingInterval;
		result = prime
				* result
				+ ((mProfileDBAdapter == null) ? 0 : mProfileDBAdapter
						.hashCode());
		result = prime
				* result
				+ ((mProfileListener == null) ? 0 : mProfileListener.hashCode());
		result = prime * result + mProfileNo;
		result = prime
				* result
				+ ((mSettingsHandler == null) ? 0 : mSettingsHandler.hashCode());
		result = prime * result + (mShouldGoOffDutyTodayBeforeOn ? 1231 : 1237);
		result = prime * result + mStartTime;
		result = prime * result + mUploadCellularThreshold;
		result = prime * result + mUploadGPSDataByHeartbeatTimes;
		result = prime * result + mUploadHeartbeatInterval;
		result = prime * result + (mUploadWhenChargingOnly ? 1231 : 1237);
		result = prime * result + (mUseBatterySaveStrategy ? 1231 : 1237);
		result = prime * result
				+ ((mUserDBAdapter != null) ? mUserDBAdapter.hashCode() : 0);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// An exact class match is required, so a subclass instance never equals a Profile.
		if (getClass() != obj.getClass())
			return false;
		Profile other = (Profile) obj;
		if (mBatteryThresholdGpsAttemptDuration != other.mBatteryThresholdGpsAttemptDuration)
			return false;
		if (mBatteryThresholdGpsSamplingInterval != other.mBatteryThresholdGpsSamplingInterval)
			return false;
		if (mBatteryThresholdPct != other.mBatteryThresholdPct)
			return false;
		// Context, the database adapters, the profile listener and the settings handler are
		// compared with their own equals. Whether two separately built profiles can be equal
		// depends on how those types define equals, because each constructor creates its own
		// adapters and handler.
		if (mContext == null) {
			if (other.mContext != null)
				return false;
		} else if (!mContext.equals(other.mContext))
			return false;
		if (mDelaySamplingOnWiFi != other.mDelaySamplingOnWiFi)
			return false;
		if (mEndTime != other.mEndTime)
			return false;
		if (mGpsAttemptDuration != other.mGpsAttemptDuration)
			return false;
		if (mGpsSamplingInterval != other.mGpsSamplingInterval)
			return false;
		if (mOffDutyGpsAttemptDuration != other.mOffDutyGpsAttemptDuration)
			return false;
		if (mOffDutyGpsSamplingInterval != other.mOffDutyGpsSamplingInterval)
			return false;
		if (mProfileDBAdapter == null) {
			if (other.mProfileDBAdapter != null)
				return false;
		} else if (!mProfileDBAdapter.equals(other.mProfileDBAdapter))
			return false;
		if (mProfileListener == null) {
			if (other.mProfileListener != null)
				return false;
		} else if (!mProfileListener.equals(other.mProfileListener))
			return false;
		if (mProfileNo != other.mProfileNo)
			return false;
		if (mSettingsHandler == null) {
			if (other.mSettingsHandler != null)
				return false;
		} else if (!mSettingsHandler.equals(other.mSettingsHandler))
			return false;
		// The off-duty flag counts toward equality, so calling getActualStartTimeMillis can make
		// two previously equal profiles unequal.
		if (mShouldGoOffDutyTodayBeforeOn != other.mShouldGoOffDutyTodayBeforeOn)
			return false;
		if (mStartTime != other.mStartTime)
			return false;
		if (mUploadCellularThreshold != other.mUploadCellularThreshold)
			return false;
		if (mUploadGPSDataByHeartbeatTimes != other.mUploadGPSDataByHeartbeatTimes)
			return false;
		if (mUploadHeartbeatInterval != other.mUploadHeartbeatInterval)
			return false;
		if (mUploadWhenChargingOnly != other.mUploadWhenChargingOnly)
			return false;
		if (mUseBatterySaveStrategy != other.mUseBatterySaveStrategy)
			return false;
		// mGFListener, mCommonSettingsStore and mGpsStatusReportTime are not compared, which
		// matches hashCode.
		if (mUserDBAdapter == null) {
			if (other.mUserDBAdapter != null)
				return false;
		} else if (!mUserDBAdapter.equals(other.mUserDBAdapter))
			return false;
		return true;
	}

}
