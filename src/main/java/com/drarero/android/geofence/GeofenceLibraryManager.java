package com.drarero.android.geofence;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.drarero.android.geofence.interfaces.IGeofenceActionMessageHandler;
import com.drarero.android.geofence.interfaces.IGeofenceIntentHandler;
import com.drarero.android.geofence.interfaces.ILocationResultsHandler;
import com.drarero.android.geofence.sampling.SamplingMessagesListener;
import com.drarero.android.geofence.sampling.SamplingResultsHandler;
import com.drarero.android.geofence.util.GFLog;
import com.drarero.android.geofence.util.GFLogHolder;
import com.drarero.android.placeprops.ar.core.model.IARResultsHandler;
import com.drarero.android.placeprops.ar.core.model.IARWrapper;

/**
 * An class to manage initialization of all services, and global objects, brodcast receivers etc
 * 
 */
public class GeofenceLibraryManager implements ILocationResultsHandler, IARResultsHandler {

	/**
	 * The log tag follows the class name.
	 */
	private static final String TAG = GeofenceLibraryManager.class.getSimpleName();

	/**
	 * An object of current application context
	 */
	private Context mContext;

	/**
	 * Flag used to get the started status
	 */
	private volatile boolean mIsStarted;

	/**
	 * A handler to location results
	 */
	private ILocationResultsHandler mLocationResultsHandler;

	/**
	 * An object of Geofence Manager Class
	 */
	private GeofenceManager mGPSSamplingGeofenceManager;

	/**
	 * An object of BroadcastReceiver class
	 */
	private BroadcastReceiver mGFReceiver;

	/**
	 * An object of Geofence Message handler
	 */
	private GeofenceActionMessageHandler mGFActionMessageHandler;

	/**
	 * An object of GF Location results handler
	 */
	private SamplingResultsHandler mSamplingLocationHandler;

	/**
	 * An object of GF Log Holder
	 */
	private GFLogHolder mGFLogHolder;

	/**
	 * An object of GF Sampling Service Handler listener
	 */
	private SamplingMessagesListener mSamplingServiceListener;

	/**
	 * A handler to processing AR results
	 */
	private IARResultsHandler mARDataHandler;

	/**
	 * Constructor
	 */
	public GeofenceLibraryManager(Context context) {

		GFLog.d(TAG, "initialize...");

		mContext = context;
	}

	/**
	 * Forwarding callback. Each location callback is dropped silently while no results handler is
	 * set.
	 */
	@Override
	public void addLocationGFStart(Location location, String key) {

		if (mLocationResultsHandler != null) {
			GFLog.d(TAG, "addLocationGFStop.Reason:" + key + ", location:" + location);
			mLocationResultsHandler.addLocationGFStart(location, key);
		}
	}

	@Override
	public void addLocationGFStop(Location location, String key) {

		GFLog.d(TAG, "addLocationGFStop");
		if (mLocationResultsHandler != null) {
			GFLog.d(TAG, "addLocationGFStop.Reason:" + key + ", location:" + location);
			mLocationResultsHandler.addLocationGFStop(location, key);
		}
	}

	@Override
	public void addLocationGF(Location location, String key) {

		if (mLocationResultsHandler != null) {
			GFLog.d(TAG, "addLocationGF.Reason:" + key + ", location:" + location);
			mLocationResultsHandler.addLocationGF(location, key);
		}
	}

	/**
	 * 
	 * 
	 * @see com.drarero.android.placeprops.ar.core.model.IARResultsHandler#onARDataChanged(com.drarero.android.placeprops.ar.core.model.IARWrapper)
	 */
	@Override
	public void onARDataChanged(IARWrapper data) {

		// AR results are dropped silently while no AR handler is set.
		if (mARDataHandler != null) {
			mARDataHandler.onARDataChanged(data);
		}
	}

	/**
	 * Start GF
	 * 
	 */
	public synchronized void start() {

		// A call while already started does nothing. Each start after a stop builds every
		// collaborator anew, replacing the objects from the previous run.
		GFLog.d(TAG, "try to start");

		// Not started yet
		if (!isStarted()) {

			GFLog.d(TAG, "started");
			
			// All collaborators are created before the receiver is registered and the flag is set,
			// so a broadcast never reaches a half-built manager.
			mGFActionMessageHandler = new GeofenceActionMessageHandler();
			mGPSSamplingGeofenceManager = new GeofenceManager(mContext);
			// This class is registered as both result handlers. Results pass through it and reach
			// whichever outside handler is set at that moment.
			mGPSSamplingGeofenceManager.setLocationResultsHandler(this);
			mGPSSamplingGeofenceManager.setARResultsHandler(this);
			mSamplingLocationHandler = new SamplingResultsHandler(mContext, mGPSSamplingGeofenceManager);
			mGFLogHolder = new GFLogHolder();
			mSamplingServiceListener = new SamplingMessagesListener(mContext);

			// Initialize the receiver when received the action
			IntentFilter intentFilter = new IntentFilter();
			
			// Set the in-app category for locations service
			// to valid for local broadcasts for this app only
			intentFilter.addCategory("com.drarero.android.geofence.CATEGORY_LOCATION_SERVICES");

			// Apply the following intent filters (actions) for this
			// BroadcastReceiver:....
			intentFilter.addAction("com.drarero.android.geofence.ACTION_GEOFENCES_ERROR");
			// Only these four actions reach onReceive. A new action must be added here and in the
			// dispatch chain below.
			intentFilter.addAction("com.drarero.android.geofence.ACTION_GEOFENCE_TRANSITION");
			intentFilter.addAction("com.drarero.android.geofence.ACTION_GEOFENCES_ADDED");
			intentFilter.addAction("com.drarero.android.geofence.ACTION_GEOFENCES_DELETED");

			mGFReceiver = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {

					GFLog.d(TAG, "onReceive");

					// Broadcast Action: An action to broadcast and intent
					String action = intent.getAction();

					GFLog.d(TAG, "Received Broadcast.action:" + action);

					// Checks the flag again because a broadcast may be delivered after stop has
					// cleared it.
					if (isStarted()) {

						// Every action goes to the message handler first, before the geofence
						// manager acts on it.
						IGeofenceActionMessageHandler messageHandler = getGFActionMessageHandler();
						messageHandler.handleAction(action);

						IGeofenceIntentHandler manager = getGeofenceManager();

						if (TextUtils.equals(action, "com.drarero.android.geofence.ACTION_GEOFENCES_ERROR")) {
							manager.handleGeofenceError(context, intent);

						} else if (TextUtils.equals(action, "com.drarero.android.geofence.ACTION_GEOFENCES_ADDED")) {
							manager.handleGeofenceAdd(context, intent);

						} else if (TextUtils.equals(action, "com.drarero.android.geofence.ACTION_GEOFENCE_TRANSITION")) {
							manager.handleGeofenceTransition(context, intent);

						} else if (TextUtils.equals(action, "com.drarero.android.geofence.ACTION_GEOFENCES_DELETED")) {
							manager.handleGeofenceRemove(context, intent);

						} else {
							// Reached only for an action outside the four added to the filter.
							GFLog.d("GeofenceDetection", "Invalid data Intent arived !!!");
						}
					}
				}
			};

			// Register the broadcast receivers to receive status updates
			// and transition updates
			LocalBroadcastManager.getInstance(mContext).registerReceiver(mGFReceiver, intentFilter);

			// Set flag
			mIsStarted = true;
		}
	}

	/**
	 * Stop GF
	 */
	public synchronized void stop() {

		// A call while stopped does nothing.
		GFLog.d(TAG, "try to stop");

		// Already started
		if (isStarted()) {

			// The flag is cleared before unregistering, so a receiver callback that is still
			// pending sees the stopped state and skips dispatch.
			GFLog.d(TAG, "stopped");

			// Set flag
			mIsStarted = false;

			// Unregister the broadcast receiver to receive ERROR, ADDED,
			// Transition and DELETED updates
			LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mGFReceiver);

			// Closing happens only after the receiver is unregistered, so no broadcast is
			// dispatched to a closed manager.
			mSamplingLocationHandler.close();
			mGPSSamplingGeofenceManager.close();
			mSamplingServiceListener.close();
		}
	}

	/**
	 * Set GF listener
	 */
	public void setLocationResultsHandler(ILocationResultsHandler listener) {

		GFLog.d(TAG, "setGFLocationListener");
		mLocationResultsHandler = listener;
	}

	/**
	 * Set AR Data Handler
	 */
	public void setARDataHandler(IARResultsHandler handler) {

		GFLog.d(TAG, "setGFLocationListener");
		mARDataHandler = handler;
	}

	/**
	 * Get started state
	 */
	public synchronized boolean isStarted() {
		// Synchronized with start and stop, so a reader never sees the flag change partway through
		// either one.
		return mIsStarted;
	}

	/**
	 * Retrieve a context
	 */
	public Context getContext() {
		return mContext;
	}

	/**
	 * 
	 * @return the mSamplingServiceListener
	 */
	public SamplingMessagesListener getSamplingStateListener() {
		// These getters return null before the first start. After stop they return the closed
		// objects until the next start replaces them.
		return mSamplingServiceListener;
	}

	/**
	 * @return the mGFActionMessageHandler
	 */
	public GeofenceActionMessageHandler getGFActionMessageHandler() {
		return mGFActionMessageHandler;
	}

	/**
	 * @return the mGFLogHolder
	 */
	public GFLogHolder getGFLogHolder() {
		return mGFLogHolder;
	}

	/**
	 * @return the mGPSSamplingGeofenceManager
	 */
	public GeofenceManager getGeofenceManager() {
		return mGPSSamplingGeofenceManager;
	}

	/**
	 * 
	 * @return the mSamplingLocationHandler
	 */
	public SamplingResultsHandler getLocationHandler() {
		return mSamplingLocationHandler;
	}
}
