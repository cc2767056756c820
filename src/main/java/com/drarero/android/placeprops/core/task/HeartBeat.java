/*
 * Gathers one heartbeat report: the respondent captured at construction, a reason string, optional
 * AR data, and device readings that are pulled from shared helpers and monitors each time a getter
 * is called. The reason is kept in two forms: an unchanged basic copy, and a working copy that
 * setupAirPlaneReason can extend or setReason can replace. The reason checks compare only the
 * working copy.
 */
package com.drarero.android.placeprops.core.task;

import android.text.TextUtils;

import com.drarero.android.placeprops.ar.core.model.IARWrapper;
import com.drarero.android.placeprops.core.SessionManager;
import com.drarero.android.placeprops.core.location.DataCache;
import com.drarero.android.placeprops.core.model.User;
import com.drarero.android.placeprops.core.receiver.BatteryStatusBroadcastReceiver;
import com.drarero.android.placeprops.core.status.RadioStateMonitor;
import com.drarero.android.placeprops.io.response.model.i.IHeartBeat;
import com.drarero.android.placeprops.utils.DrareroLog;
import com.drarero.android.placeprops.utils.DeviceStatusHelper;
import com.drarero.android.placeprops.utils.EnvironmentParams;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class HeartBeat implements IHeartBeat {

    private static final String TAG = HeartBeat.class.getSimpleName();

    private static final String TIME_ZONE_GMT = "GMT";

    /**
     * Taken from the session once, in the constructor; later changes to the respondent are not
     * seen.
     */
    private User mUser;

    private String mReason;

    /**
     * Fixed at construction, so it still holds the plain reason after the working copy has been
     * extended.
     */
    private String mBasicReason;

    private IARWrapper mARData;

    public HeartBeat(String reason) {
        mReason = reason;
        mBasicReason = reason;
        mUser = SessionManager.getInstance().getRespondent();
    }

    @Override
    public void setARData(IARWrapper arData) {
        mARData = arData;
    }

    @Override
    public IARWrapper getARData() {
        return mARData;
    }

    @Override
    public String toString() {
        return "HeartBeat [mUser=" + mUser + ", mReason=" + mReason + ", mBasicReason=" + mBasicReason + ", mARData="
                + mARData + "]";
    }

    @Override
    public String getRespondentEmailAddress() {
        // Returns the respondent id, which requires that a respondent was present when this
        // heartbeat was built.
        return mUser.getRespondentId();
    }

    @Override
    public String getProfileNo() {
        int profileNo = mUser.getProfile().getProfileNo();
        DrareroLog.d(TAG, "getprofileNO:" + profileNo);
        return String.valueOf(profileNo);
    }

    @Override
    public String getDeviceModel() {
        return EnvironmentParams.getPhoneModel();
    }

    @Override
    public String getPlatformVersion() {
        return EnvironmentParams.getOSVersion();
    }

    @Override
    public String getOSVersion() {
        // Returns the same value as getPlatformVersion.
        return EnvironmentParams.getOSVersion();
    }

    @Override
    public String getBatteryCondition() {
        return String.valueOf(BatteryStatusBroadcastReceiver.getBatteryLevel());
    }

    @Override
    public long getTimestamp() {
        // Read on every call, so two calls on the same heartbeat can return different values.
        return System.currentTimeMillis();
    }

    @Override
    public String getMemoryAvailable() {
        return String.valueOf(DeviceStatusHelper.getMemoryAvailable());
    }

    @Override
    public String getCarrierId() {
        return DeviceStatusHelper.getSimNetworkName();
    }

    @Override
    public String getCellStrength() {
        // The cached dBm for the phone type, or -1 when the phone is neither GSM nor CDMA.
        return String.valueOf(RadioStateMonitor.getSignalStrength());
    }

    @Override
    public String getApplicationVersion() {
        return EnvironmentParams.getAppVersion();
    }

    @Override
    public String getWirelessNetworkName() {
        return DeviceStatusHelper.getWirelessNetworkName();
    }

    @Override
    public String getWirelessNetworkMac() {
        return DeviceStatusHelper.getWirelessNetworkMac();
    }

    @Override
    public String getCellId() {
        return DeviceStatusHelper.getCellId();
    }

    @Override
    public String getGpsSuccessfulCount() {
        // The counts are read from the shared cache at call time, not when the heartbeat was
        // built.
        return String.valueOf(DataCache.getInstance().getGpsFixSuccessfulCount());
    }

    @Override
    public String getGpsFailedCount() {
        return String.valueOf(DataCache.getInstance().getGpsFixFailedCount());
    }

    /*
     * Used for radio state changed.
     */
    public boolean isRadioReason() {
        // Exact match on the working reason, so once an airplane suffix has been appended this
        // returns false.
        return TextUtils.equals("Radio state changed", mReason);
    }

    public boolean isNormalReason() {
        return TextUtils.equals("Scheduled heartbeat", mReason);
    }

    public void setupAirPlaneReason(long enterAirplaneTimestamp) {
        // Formats in GMT with US month names, whatever the device settings; a timestamp of
        // 86400000 gives "Jan-02 00:00:00".
        SimpleDateFormat dateFormatGmt = new SimpleDateFormat("MMM-dd HH:mm:ss", Locale.US);
        dateFormatGmt.setTimeZone(TimeZone.getTimeZone(TIME_ZONE_GMT));
        String resultDate = dateFormatGmt.format(new Date(enterAirplaneTimestamp));
        // Appends rather than replaces, so calling this twice adds two suffixes.
        mReason += "; entered airplane: " + resultDate;
    }

    public String getBasicReason() {
        return mBasicReason;
    }

    @Override
    public String getReason() {
        return mReason;
    }

    public void setReason(String reason) {
        // Replaces only the working reason; getBasicReason still returns the value given to the
        // constructor.
        mReason = reason;
    }
}
