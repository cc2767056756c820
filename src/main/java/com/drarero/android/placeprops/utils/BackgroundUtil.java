/*
 * Builds one pending start of BackgroundTaskManager carrying an "is_kitkat_reset" extra, wraps it
 * in an Alarm with the fixed id BG_RESET_ID, and lets callers schedule or cancel that alarm
 * through the CustomAlarmManager singleton. The constructor prepares the Alarm, so both methods
 * act on that same Alarm instance. Scheduling runs only on API 19 or higher and only for a
 * logged-in user who has opted in; otherwise the call does nothing.
 */
package com.drarero.android.placeprops.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.drarero.android.geofence.util.alarm.Alarm;
import com.drarero.android.geofence.util.alarm.CustomAlarmManager;
import com.drarero.android.placeprops.core.SessionManager;
import com.drarero.android.placeprops.core.service.BackgroundTaskManager;
import com.drarero.android.placeprops.helper.LoginHelper;
import com.drarero.android.placeprops.util.core.AlarmUtil;

public class BackgroundUtil {

    private static final String TAG = BackgroundUtil.class.getSimpleName();

    public static final int BG_RESET_ID = 78114;
    
    private Alarm mAlarm;
    private PendingIntent mPendingStart;
    private Context mContext;

    public BackgroundUtil(Context context) {
        DrareroLog.d(TAG, "init");
        mContext = context;
        Intent startIntent;
        
        startIntent = new Intent(mContext, BackgroundTaskManager.class);
        startIntent.putExtra("is_kitkat_reset", true);
        // Request code 0 with a fixed intent, so each instance builds a matching PendingIntent;
        // the flags come from AlarmUtil.
        mPendingStart = PendingIntent.getService(mContext, 0, startIntent, AlarmUtil.getPendingFlag());
        // The timing used when scheduling is set later by scheduleBackgroundReset through
        // setNextTriggerMs.
        mAlarm = new Alarm(BG_RESET_ID, System.currentTimeMillis(), 0L, mPendingStart);
    }
    
    public void cancelBackgroundReset() {
        DrareroLog.d(TAG, "cancelBackgroundReset()");

        if (mAlarm != null) {
            CustomAlarmManager.getInstance().cancel(mAlarm);
        } 
    }
    
    public void scheduleBackgroundReset(int intervalInSeconds) {
        DrareroLog.d(TAG, "scheduleBackgroundReset");

        //background reset only works for 4.4+ API Level and registered user.
        boolean isWSUOptin = SessionManager.getInstance().isWSUOptIn();
        boolean isRegisteredUser = new LoginHelper(mContext).isLoggedIn();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && isRegisteredUser && isWSUOptin) {
            DrareroLog.d(TAG, "scheduleBackgroundReset.interval seconds:" + intervalInSeconds);
            // Seconds become milliseconds in long arithmetic, so a large interval does not
            // overflow int, e.g. 900 becomes 900000.
            mAlarm.setNextTriggerMs(intervalInSeconds * 1000L);
            CustomAlarmManager.getInstance().scheduleRepeat(mAlarm);
        }
    }
}
