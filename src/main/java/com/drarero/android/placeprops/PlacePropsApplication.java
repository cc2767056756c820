/*
 * Sets up app-wide services when the process starts and holds them in static fields, so other code
 * can reach the context and managers without a reference to this object. onCreate configures
 * logging, crash reporting, the default font, remote logging, and the session, geonote,
 * data-cache, request and analytics managers. The static getters for the managers create a fresh
 * instance through getNewInstance when their field is still null. Those getters are synchronized
 * on the class, so lazy creation happens at most once per field.
 */
package com.drarero.android.placeprops;

import android.content.Context;

import com.drarero.android.geofence.GeofenceApplication;
import com.drarero.android.placeprops.core.SessionManager;
import com.drarero.android.placeprops.core.geonote.GeonoteManager;
import com.drarero.android.placeprops.core.location.DataCache;
import com.drarero.android.placeprops.io.controller.RequestController;
import com.drarero.android.placeprops.io.controller.RequestControllerUtil;
import com.drarero.android.placeprops.util.analytics.AnalyticsManager;
import com.drarero.android.placeprops.util.config.AppConfig;
import com.drarero.android.placeprops.util.log.ContextWrapper;
import com.drarero.android.placeprops.utils.DrareroLog;
import com.drarero.android.placeprops.utils.RemoteLoggingUtil;
import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class PlacePropsApplication extends GeofenceApplication {

	private final static String TAG = PlacePropsApplication.class
			.getSimpleName();

	private static Context sContext;
	private static PlacePropsApplication sApplication;
	private static GeonoteManager sGeonoteManager;
	private static DataCache sLocationCache;
	private static SessionManager sSessionManager;
	/**
	 * Instance field, unlike the static ones; other code reaches it through
	 * getApp().getRequestController().
	 */
	private RequestController mRequestController;

	@Override
	public void onCreate() {

		// Runs before super.onCreate, so logging is configured before the parent class's startup
		// code runs.
		DrareroLog.setup(this);
		super.onCreate();

		Fabric.with(this, new Crashlytics());

		// get context
		sContext = this;
		// sContext must be set here because the later calls pass it in; getContext returns null
		// until onCreate has run.
		ContextWrapper.setContext(sContext);
		sApplication = this;

		CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
				.setDefaultFontPath("fonts/avenir-book.ttf")
				.setFontAttrId(R.attr.fontPath).build());

		DrareroLog.d(TAG, "onCreate");
		DrareroLog.d(TAG, "Config:" + AppConfig.getInstance());

		// initialize remote logging
		RemoteLoggingUtil.initRemoteLogging(sContext);

		// setup the session manager
		sSessionManager = SessionManager.getInstance();

		// setup the geonote manager
		sGeonoteManager = GeonoteManager.getInstance();

		// setup the remote logging user
		RemoteLoggingUtil.setupRemoteLoggingUser(sContext);

		// setup the data cache
		sLocationCache = DataCache.getInstance();

		// setup the request controller and attach it locally and to the
		// RequestControllerUtil class
		mRequestController = new RequestController();
		// The util gets the same controller stored in mRequestController, so both paths share one
		// instance.
		RequestControllerUtil.setup(mRequestController, this);

		// setup the analytics manager
		AnalyticsManager.getInstance();

	}

	public RequestController getRequestController() {
		return mRequestController;
	}

	public static PlacePropsApplication getApp() {
		return sApplication;
	}

	public static Context getContext() {
		return sContext;
	}

	public synchronized final static GeonoteManager getGeonoteManager() {

		if (sGeonoteManager == null) {
			sGeonoteManager = GeonoteManager.getNewInstance();
		}

		// return the result
		return sGeonoteManager;

	}

	public synchronized final static DataCache getDataCacheInstance() {

		if (sLocationCache == null) {
			sLocationCache = DataCache.getNewInstance();
		}

		return sLocationCache;

	}

	/**
	 * If this runs before onCreate has set sContext, getNewInstance receives null.
	 */
	public synchronized final static SessionManager getSessionManagerInstance() {

		// if the private member is null set it
		if (sSessionManager == null) {
			sSessionManager = SessionManager.getNewInstance(sContext);
		}
		// return the manager
		return sSessionManager;

	}

}
