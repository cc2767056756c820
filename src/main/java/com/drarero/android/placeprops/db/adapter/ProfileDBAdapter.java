/*
 * Reads and writes rows of profiles_table, each holding one profile's GPS sampling, upload and
 * battery settings keyed by profile_no. getUserProfile looks up the profile joined to a respondent
 * through users_table, falls back to the row with profile_no 0, and copies the columns into a
 * UserDBProfile. The insert and update methods map a Profile onto the same columns through
 * getProfileContentValues. createOrUpdateProfileRecord first checks whether the profile_no exists
 * and then routes to update or insert. Each public method calls closeDB() after its database work.
 */
package com.drarero.android.placeprops.db.adapter;

import android.content.ContentValues;
import android.database.Cursor;

import com.drarero.android.placeprops.core.data.settings.DefaultProfile;
import com.drarero.android.placeprops.core.data.settings.Profile;
import com.drarero.android.placeprops.utils.DrareroLog;

public class ProfileDBAdapter extends BaseDBAdapter {
    
    /**
     * Log tag for the DrareroLog calls in this class, taken from the simple class name.
     */
    private static final String TAG = ProfileDBAdapter.class.getSimpleName();
    
    /**
     * Returns a cursor over all columns of the profiles_table rows whose profile_no equals the
     * argument, positioned before the first row; the caller must move and close it.
     */
    private Cursor queryProfileRecord(int profileNo) {
        DrareroLog.d(TAG, "queryProfileRecord:profileNo:" + profileNo);
        String selection = "profile_no = ?";
        String[] selectionArgs = { String.valueOf(profileNo) };
        return getDataBase().query("profiles_table", 
                null, selection, selectionArgs, null, null, null);
    }
    
    /**
     * Joins each profile to the users_table rows that point at it, so the cursor holds the profile
     * columns of the user whose respondent equals the argument plus that user's own columns; the
     * respondent is bound as a parameter rather than placed in the SQL text.
     */
    private Cursor queryProfileForRespondentRecord(String respondent) {
        String query = "SELECT * FROM profiles_table p INNER JOIN "
                + "users_table u ON p.profile_no"
                + " = u.profile_no WHERE u.respondent=?";
        DrareroLog.d(TAG, "queryProfileForRespondentRecord:query:" + query);
        return getDataBase().rawQuery(query, new String[] {respondent});
    }

    /**
     * Builds the result in layers: the GPS report time comes from DefaultProfile, then the
     * respondent's joined profile row is read, or the profile_no 0 row if the respondent has none.
     * If the fallback row is missing too, the result keeps the report time and every other field
     * stays 0 or false. When several rows match, only the first is read.
     */
    public UserDBProfile getUserProfile(int defaultProfileNo, String respondentId) {
        UserDBProfile profile = new UserDBProfile();
        // No column holds this value, so it is set before any lookup and survives both the
        // respondent path and the fallback path.
        profile.setGPSReportTime(DefaultProfile.getGPSReportTimeMs());
        Cursor cursor = queryProfileForRespondentRecord(respondentId);
        // A false result means no users_table row with this respondent joins an existing profile;
        // a user whose profile_no matches no profile row also lands here.
        if (!cursor.moveToFirst()) {
            cursor.close();
            closeDB();
            
            // fall back to the default profile
            cursor = queryProfileRecord(0);
            DrareroLog.d(TAG, "No profile found in DB for respondent " + respondentId + ", using default profile");
        }
        if (cursor != null) {
            // On the respondent path the cursor already sits on its first row and this call keeps
            // it there; on the fallback path it is the first move, and an empty result skips all
            // copying.
            if (cursor.moveToFirst()) {
                profile.setProfileNo(cursor.getInt(cursor.getColumnIndex(
                        "profile_no")));
                profile.setStartTime(cursor.getInt(cursor.getColumnIndex(
                        "start_time")));
                profile.setEndTime(cursor.getInt(cursor.getColumnIndex(
                        "end_time")));
                profile.setGpsSamplingInterval(cursor.getInt(cursor.getColumnIndex(
                        "gps_sampling_interval")));
                profile.setGpsAttemptDuration(cursor.getInt(cursor.getColumnIndex(
                        "gps_attempt_duration")));
                profile.setUploadHeartbeatInterval(cursor.getInt(cursor.getColumnIndex(
                        "upload_heartbeat_interval")));
                profile.setUploadGPSDataByHeartbeatTimes(cursor.getInt(cursor.getColumnIndex(
                        "upload_gps_data_by_heartbeat_times")));
                profile.setBatteryThresholdPct(cursor.getInt(cursor.getColumnIndex(
                        "battery_threshold_pct")));
                profile.setBatteryThresholdGpsSamplingInterval(cursor.getInt(cursor.getColumnIndex(
                        "battery_threshold_gps_sampling_interval")));
                profile.setBatteryThresholdGpsAttemptDuration(cursor.getInt(cursor.getColumnIndex(
                        "battery_threshold_gps_attempt_duration")));
                profile.setOffDutyGpsSamplingInterval(cursor.getInt(cursor.getColumnIndex(
                        "off_duty_gps_sampling_interval")));
                profile.setOffDutyGpsAttemptDuration(cursor.getInt(cursor.getColumnIndex(
                        "off_duty_gps_attempt_duration")));
                // Flags are stored as integers and read as true for any value above zero, so 1
                // becomes true and 0 becomes false; getProfileContentValues writes them from Java
                // booleans.
                profile.setUploadWhenChargingOnly(cursor.getInt(cursor.getColumnIndex(
                        "upload_when_charging_only")) > 0);
                profile.setDelaySamplingOnWiFi(cursor.getInt(cursor.getColumnIndex(
                        "delay_sampling_on_wifi")) > 0);
                profile.setUploadCellularThreshold(cursor.getInt(cursor.getColumnIndex(
                        "upload_cellular_threshold")));
                profile.setBatterySaveStrategy(cursor.getInt(cursor.getColumnIndex(
                        "use_battery_saving_strategy")) > 0);
            }
            // Closed on both paths, since the cursor variable may now hold the fallback cursor
            // instead of the respondent one.
            cursor.close();
        }
        closeDB();
        DrareroLog.d(TAG,  "getUserProfile:default profile:" + defaultProfileNo + ", respondentId:" + respondentId + ", profile:" + profile);
        return profile;
    }

    /**
     * Adds profile_no, which the shared mapping leaves out, and returns the new row id, or -1 when
     * SQLiteDatabase.insert fails, for example on a constraint violation.
     */
    public long insertProfileRecord(Profile userProfile) {
        ContentValues values = getProfileContentValues(userProfile);
        values.put("profile_no", userProfile.getProfileNo());
        long status = getDataBase().insert("profiles_table", null, values);
        closeDB();
        return status;
    }
    
    /**
     * profile_no is only the selection key here and is never rewritten; the result is true when at
     * least one row changed, so a profile number with no row gives false and inserts nothing.
     */
    public boolean updateProfileRecord(Profile userProfile) {
        ContentValues values = getProfileContentValues(userProfile);
        boolean status = getDataBase().update("profiles_table", values,
                "profile_no =?", 
                new String[] {String.valueOf(userProfile.getProfileNo())}) > 0;
        closeDB();
        return status;
    }
    
    /**
     * A lookup of the profile_no decides between update and insert. The write itself runs in
     * applyProfileInDB, which calls the public update or insert method, so the connection is
     * closed there before this method calls closeDB again.
     */
    public void createOrUpdateProfileRecord(Profile profile) {
        Cursor c = getDataBase().query("profiles_table", 
                new String[] {"profile_no" }, 
                "profile_no =?", 
                new String[] {String.valueOf(profile.getProfileNo())}, null, null, null);
        try {
            applyProfileInDB(profile, c);
        }
        catch (RuntimeException ex) {
            // A RuntimeException from the write is only logged, so the caller gets no sign that
            // nothing was stored.
            DrareroLog.d(TAG, "applyProfile error:" + ex);
        }
        closeDB();
    }



    /**
     * Any matching row means update and none means insert; the lookup cursor is closed after the
     * write, and a null cursor makes the method do nothing.
     */
    private void applyProfileInDB(Profile profile, Cursor c) {
        if (c != null) {
            if (c.getCount() > 0) {
                updateProfileRecord(profile);
            } else {
                insertProfileRecord(profile);
            }
            c.close();
        }
    }
    
    /**
     * Returns true when at least one row with this profile_no was removed.
     */
    public boolean deleteProfileRecord(int profileNo) {
        boolean status = getDataBase().delete("profiles_table", 
                "profile_no =?", new String[] {String.valueOf(profileNo)}) > 0;
        closeDB();
        return status;
    }
    
    /**
     * Column mapping shared by insert and update. profile_no is absent, so an update never changes
     * the key, and insertProfileRecord adds it itself. getStopTime goes to end_time and
     * getHeartbeatInterval goes to upload_heartbeat_interval, the columns getUserProfile reads
     * back through setEndTime and setUploadHeartbeatInterval.
     */
    private static final ContentValues getProfileContentValues(Profile profile) {
        ContentValues values = new ContentValues();
        values.put("start_time", profile.getStartTime());
        values.put("end_time", profile.getStopTime());
        values.put("gps_sampling_interval", profile.getGpsSamplingInterval());
        values.put("gps_attempt_duration", profile.getGpsAttemptDuration());
        values.put("upload_heartbeat_interval", profile.getHeartbeatInterval());
        values.put("upload_gps_data_by_heartbeat_times", profile.getUploadGPSDataByHeartbeatTimes());
        values.put("battery_threshold_pct", profile.getBatteryThresholdPct());
        values.put("battery_threshold_gps_sampling_interval", profile.getBatteryThresholdGpsSamplingInterval());
        values.put("battery_threshold_gps_attempt_duration", profile.getBatteryThresholdGpsAttemptDuration());
        values.put("off_duty_gps_sampling_interval", profile.getOffDutyGpsSamplingInterval());
        values.put("off_duty_gps_attempt_duration", profile.getOffDutyGpsAttemptDuration());
        // Booleans go in as Java booleans and come back through the > 0 checks in getUserProfile.
        values.put("upload_when_charging_only", profile.isUploadWhenChargingOnly());
        values.put("delay_sampling_on_wifi", profile.isSamplingDealyedOnWiFi());
        values.put("upload_cellular_threshold", profile.getUploadCellularThreshold());
        values.put("use_battery_saving_strategy", profile.isBatterySavingStrategy());
        return values;
    }
    
    /**
     * Holder that getUserProfile fills from one profiles_table row plus the DefaultProfile report
     * time; the setters only store values and do no checks.
     */
    public static class UserDBProfile {
        private int mProfileNo;
        private int mStartTime;
        private int mEndTime;
        private int mGpsSamplingInterval;
        private int mGpsAttemptDuration;
        private int mUploadHeartbeatInterval;
        private int mUploadGPSDataByHeartbeatTimes;
        /**
         * The only field with no table column, and the only long.
         */
        private long mGPSReportTime;
        private int mBatteryThresholdPct;
        private int mBatteryThresholdGpsSamplingInterval;
        private int mBatteryThresholdGpsAttemptDuration;
        private int mOffDutyGpsSamplingInterval;
        private int mOffDutyGpsAttemptDuration;
        private boolean mUploadWhenChargingOnly;
        private boolean mDelaySamplingOnWiFi;
        private int mUploadCellularThreshold;
        private boolean mUseBatterySaveStrategy;
        
        public int getProfileNo() { return mProfileNo; }
        public int getStartTime() { return mStartTime; }
        public int getEndTime() { return mEndTime; }
        /**
         * Its name differs from the setter setGPSReportTime, but it reads the same field.
         */
        public long getGpsStatusReportTime() { return mGPSReportTime; }
        public int getGpsSamplingInterval() { return mGpsSamplingInterval; }
        public int getGpsAttemptDuration() { return mGpsAttemptDuration; }
        public int getUploadHeartbeatInterval() { return mUploadHeartbeatInterval; }
        public int getUploadGPSDataByHeartbeatTimes() { return mUploadGPSDataByHeartbeatTimes; }
        public int getBatteryThresholdPct() { return mBatteryThresholdPct; }
        public int getBatteryThresholdGpsSamplingInterval() { return mBatteryThresholdGpsSamplingInterval; }
        public int getBatteryThresholdGpsAttemptDuration() { return mBatteryThresholdGpsAttemptDuration; }
        public int getOffDutyGpsSamplingInterval() { return mOffDutyGpsSamplingInterval; }
        public int getOffDutyGpsAttemptDuration() { return mOffDutyGpsAttemptDuration; }
        public boolean shouldUploadWhenChargingOnly() { return mUploadWhenChargingOnly; }
        public boolean shouldDelaySamplingOnWiFi() { return mDelaySamplingOnWiFi; }
        public int  getUploadCellularThreshold() { return mUploadCellularThreshold; }
        public boolean shouldUseBatterySaveStrategy() { return mUseBatterySaveStrategy; }
        
        public void setProfileNo(int profileNo) { mProfileNo = profileNo; }
        public void setStartTime(int startTime) { mStartTime = startTime; }
        public void setEndTime(int endTime) { mEndTime = endTime; }
        public void setGPSReportTime(long reportTime) { mGPSReportTime = reportTime; }
        public void setGpsSamplingInterval(int interval) { mGpsSamplingInterval = interval; }
        public void setGpsAttemptDuration(int duration) { mGpsAttemptDuration = duration; }
        public void setUploadHeartbeatInterval(int interval) { mUploadHeartbeatInterval = interval; }
        public void setUploadGPSDataByHeartbeatTimes(int times) { mUploadGPSDataByHeartbeatTimes = times; }
        public void setBatteryThresholdPct(int batteryThresholdPct) { mBatteryThresholdPct = batteryThresholdPct; }
        public void setBatteryThresholdGpsSamplingInterval(int batteryThresholdSamplingInterval) { mBatteryThresholdGpsSamplingInterval = batteryThresholdSamplingInterval; }
        public void setBatteryThresholdGpsAttemptDuration(int batteryThresholdAttemptDuration) { mBatteryThresholdGpsAttemptDuration = batteryThresholdAttemptDuration; }
        public void setOffDutyGpsSamplingInterval(int offDutySamplingInterval) { mOffDutyGpsSamplingInterval = offDutySamplingInterval; }
        public void setOffDutyGpsAttemptDuration(int offDutyAttemptDuration) { mOffDutyGpsAttemptDuration = offDutyAttemptDuration; }
        public void setUploadWhenChargingOnly(boolean uploadWhenChargingOnly) { mUploadWhenChargingOnly = uploadWhenChargingOnly; }
        public void setDelaySamplingOnWiFi(boolean delaySamplingOnWiFi) { mDelaySamplingOnWiFi = delaySamplingOnWiFi; }
        public void setUploadCellularThreshold(int uploadCellularThreshold) { mUploadCellularThreshold = uploadCellularThreshold; }
        public void setBatterySaveStrategy(boolean usesBatterySaveStrategy) { mUseBatterySaveStrategy = usesBatterySaveStrategy; }
        
        /**
         * Lists every field except mGPSReportTime; getUserProfile writes this text to its log
         * line.
         */
        @Override
        public String toString() {
            return "UserDBProfile [mProfileNo=" + mProfileNo + ", mStartTime="
                    + mStartTime + ", mEndTime=" + mEndTime
                    + ", mGpsSamplingInterval=" + mGpsSamplingInterval
                    + ", mGpsAttemptDuration=" + mGpsAttemptDuration
                    + ", mUploadHeartbeatInterval=" + mUploadHeartbeatInterval
                    + ", mUploadGPSDataByHeartbeatTimes="
                    + mUploadGPSDataByHeartbeatTimes
                    + ", mBatteryThresholdPct=" + mBatteryThresholdPct
                    + ", mBatteryThresholdGpsSamplingInterval=" + mBatteryThresholdGpsSamplingInterval
                    + ", mBatteryThresholdGpsAttemptDuration=" + mBatteryThresholdGpsAttemptDuration
                    + ", mOffDutyGpsSamplingInterval=" + mOffDutyGpsSamplingInterval
                    + ", mOffDutyGpsAttemptDuration=" + mOffDutyGpsAttemptDuration
                    + ", mUploadWhenChargingOnly=" + mUploadWhenChargingOnly
                    + ", mDelaySamplingOnWiFi=" + mDelaySamplingOnWiFi
                    + ", mUploadCellularThreshold=" + mUploadCellularThreshold
                    + ", mUseBatterySaveStrategy=" + mUseBatterySaveStrategy + "]";
        }
    }
}
