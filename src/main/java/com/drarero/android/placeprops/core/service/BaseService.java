package com.drarero.android.placeprops.core.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Base of the started (not bound) services. Subclasses that do not override onBind refuse binding,
 * and a start command that reaches this class returns START_NOT_STICKY, so a killed service is
 * not restarted until its next alarm or start.
 */
public abstract class BaseService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_NOT_STICKY;
	}
}
