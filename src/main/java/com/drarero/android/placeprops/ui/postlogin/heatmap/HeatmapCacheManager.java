/*
 * Keeps one shared instance that schedules or cancels a daily wake-up alarm starting
 * HeatmapImageCacheService. Enabling first cancels any existing alarm, and it schedules only if
 * HeatmapProfileHelper reports heat maps enabled. It also defines the action name HeatMapActivity
 * listens for.
 */
package com.drarero.android.placeprops.ui.postlogin.heatmap;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.drarero.android.placeprops.util.core.AlarmUtil;
import com.drarero.android.placeprops.utils.DrareroLog;

import java.util.Calendar;

public class HeatmapCacheManager {

    /**
     * HeatMapActivity registers a local receiver for this action to reload the image.
     */
    public static final String HEATMAP_DOWNLOADED_ACTION = "com.drarero.android.heatmap.downloaded.action";

    /**
     * Together these give a daily trigger time of 00:30:00, local time.
     */
    private static final int HOUR = 0;
    private static final int MINUTE = 30;
    private static final int SECOND = 0;
    private static HeatmapCacheManager sInstance;

    private Context mContext;

    private HeatmapCacheManager(Context context) {
        this.mContext = context;

        // getInstance calls this constructor without using its result; the instance is published
        // only through this assignment.
        sInstance = this;
    }

    /**
     * The first caller's context is kept for the lifetime of the instance, and later context
     * arguments are ignored.
     */
    public static final synchronized HeatmapCacheManager getInstance(Context context) {
        if (sInstance == null) {
            new HeatmapCacheManager(context);
        }

        return sInstance;
    }

    public PendingIntent getIntent(Context context) {
        Intent service = new Intent(context, HeatmapImageCacheService.class);
        // Each call builds the same service intent with request code 0, so the PendingIntent here
        // matches the one used when scheduling, and AlarmManager.cancel removes that alarm.
        return PendingIntent.getService(context, 0, service, AlarmUtil.getPendingFlag());
    }

    public void setState(boolean isEnabled) {
        if (isEnabled) {
            enableCaching();
        } else {
            disableCaching();
        }
    }

    public void disableCaching() {
        DrareroLog.d("HeatmapCacheManager", "Disable...");
        AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        am.cancel(getIntent(mContext));

    }

    public void enableCaching() {
        DrareroLog.d("HeatmapCacheManager", "try to set enabled");

        HeatmapProfileHelper helper = HeatmapProfileHelper.getInstance();

        if (helper.isEnabled()) {
            // Cancelling first leaves only one scheduled alarm when caching is enabled repeatedly.
            disableCaching();

            DrareroLog.d("HeatmapCacheManager", "successfully enabled");

            Calendar calendar = Calendar.getInstance();

            calendar.set(Calendar.HOUR_OF_DAY, HOUR);
            calendar.set(Calendar.MINUTE, MINUTE);
            calendar.set(Calendar.SECOND, SECOND);

            AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);

            // The first trigger is 00:30:00 of the current day, repeating every INTERVAL_DAY and
            // waking the device.
            am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, getIntent(mContext));
        }
    }
}
