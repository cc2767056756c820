package com.drarero.android.placeprops.core.service;

import android.content.Intent;

import com.drarero.android.placeprops.utils.DrareroLog;

/**
 * Base of the app's alarm-started services. Adds lifecycle logging, tagged with the subclass's
 * name, to BaseService.
 */
public abstract class BaseDrareroService extends BaseService {

	private final String mTag = getClass().getSimpleName();

	@Override
	public void onCreate() {
		super.onCreate();
		DrareroLog.d(mTag, "onCreate");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		DrareroLog.d(mTag, "onStartCommand.startId:" + startId);
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		DrareroLog.d(mTag, "onDestroy");
		super.onDestroy();
	}
}
