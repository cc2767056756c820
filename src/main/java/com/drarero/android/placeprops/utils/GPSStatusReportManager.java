/*
 * Keeps one lazily created instance that holds the context it was built with. Each reportGPSStatus
 * call builds an ON or OFF text from Geocode.checkGPS and starts the upload service with that text
 * at normal priority.
 */
package com.drarero.android.placeprops.utils;

import android.content.Context;
import android.content.Intent;

import com.drarero.android.placeprops.core.service.upload.HBPriority;
import com.drarero.android.placeprops.core.task.UploadTask;

/**
 * Check GPS status and send information to server
 *
 */
public class GPSStatusReportManager {

	private static GPSStatusReportManager sInstance;
	private Context mContext;
	
	public static final GPSStatusReportManager getInstance(Context context) {
		// Later calls ignore their context argument; the instance keeps whichever context created
		// it.
		if(sInstance == null) {
			sInstance = new GPSStatusReportManager(context);
		}
		return sInstance;
	}
	
	private GPSStatusReportManager(Context context) {
		mContext=context;
	}
	
	public void reportGPSStatus() {
		String gpsLog="";
		if(Geocode.checkGPS(mContext)){
			gpsLog="GPS Radio Status - ON";
		} else {
			gpsLog="GPS Radio Status - OFF";			
		}
		Intent i = UploadTask.getUploadIntent(mContext, gpsLog, HBPriority.NORMAL, null);
		mContext.startService(i);
	}
	
}
