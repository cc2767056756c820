/*
 * Wires a RequestController with a daily observer and a per-minute observer, and defines how each
 * limit is reported. Both reactions log the event and start an upload intent of high priority. Its
 * reason names the limit prefix, the request type and the time. Each reaction also fires its own
 * analytics event. The daily reaction also starts a high-priority intent with a restart reason,
 * and then a normal-priority intent with the reason "Stop Sending HB".
 */
package com.drarero.android.placeprops.io.controller;

import android.content.Context;

import com.drarero.android.placeprops.core.service.upload.HBPriority;
import com.drarero.android.placeprops.core.task.UploadTask;
import com.drarero.android.placeprops.util.analytics.AnalyticsManager;
import com.drarero.android.placeprops.utils.DrareroLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RequestControllerUtil {
	
	/**
	 * Used as reason prefixes in blocked reports; both contain "max_requests_per", the substring
	 * RequestObserver excludes from counting.
	 */
	public static final String DAILY_PREFIX = "max_requests_per_day";
	public static final String MINUTE_PREFIX = "max_requests_per_minute";
	
	private RequestControllerUtil() {
		
	}
	
	/**
	 * Each call appends two more observer-listener pairs, and each pair has its own counts and
	 * settings handler.
	 */
	public static final void setup(RequestController controller, final Context context) {
		controller.addObserver( new DailyRequestObserver(context), new IRequestCountExceededListener() {
			public void onRequestBlocked(String id) {
				DrareroLog.d("WatchDog","D.onRequestBlocked.id:" + id);
				sendBlockedRequestHB(context, DAILY_PREFIX,id);
				// Runs only for the daily limit, after the blocked report: first the restart
				// reason, then the analytics event, then the "Stop Sending HB" intent.
				sendResetUploadServiceHB(context);
	    		final AnalyticsManager am = AnalyticsManager.getInstance();
			    am.triggerRequestDailyCountExceededEvent();
	    		context.startService(UploadTask.getUploadIntent(context, "Stop Sending HB", HBPriority.NORMAL,null));
			}
		});
	    controller.addObserver( new MinuteRequestObserver(context), new IRequestCountExceededListener() {
			public void onRequestBlocked(String id) {
				DrareroLog.d("WatchDog","M.onRequestBlocked.id:" + id);
				sendBlockedRequestHB(context, MINUTE_PREFIX,id);
	    		final AnalyticsManager am = AnalyticsManager.getInstance();
			    am.triggerRequestMinuteCountExceededEvent();
			}
		});
	}
	
    /**
     * Formats the time with Locale.US, using a 12-hour clock plus an AM/PM marker.
     */
    private static void sendResetUploadServiceHB(Context context) {
        Date date = new Date();
        String formatString = "MM/dd/yyyy hh:mm:ss a";
        Locale locale = Locale.US;
        SimpleDateFormat sdf = new SimpleDateFormat(formatString, locale);
        String reason = String.format("Restart upload service at: %s",sdf.format(date));
        context.startService(UploadTask.getUploadIntent(context, reason, HBPriority.HIGH,null));
    }
    
    private static void sendBlockedRequestHB(Context context, String reasonPrefix, String id) {
    	// type is the text after the last underscore: "upload_photo_meta" gives "meta", and an id
    	// without an underscore is used whole.
    	String type = id;
        if(id.contains("_")) {
        	String[] requestIdParts = id.split("_");
            int size = requestIdParts.length;
            // A bare "_" splits into an empty array because trailing empty strings are dropped, so
            // this guard keeps the whole id as type.
            if (size > 0) {
                type = requestIdParts[size - 1];
            }
        }
    	Date date = new Date();
		String formatString = "MM/dd/yyyy hh:mm:ss a";
		// Unlike the restart reason, this uses the device's default locale, so the AM/PM marker
		// text can differ.
		Locale locale = Locale.getDefault();
		SimpleDateFormat sdf = new SimpleDateFormat(formatString, locale);
		String reason = String.format("%s for request type: %s exceeded at: %s",reasonPrefix,type,sdf.format(date));
		context.startService(UploadTask.getUploadIntent(context, reason, HBPriority.HIGH,null));
	}

}
