package com.drarero.android.geofence.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.RemoteException;

import com.drarero.android.geofence.api.LocationApiClientWrapper;
import com.drarero.android.geofence.location.misc.HandlerTask;
import com.drarero.android.geofence.util.GFLog;
import com.drarero.android.geofence.util.LocationUtil;
import com.drarero.android.placeprops.gpapi.IApiClientUser;
import com.drarero.android.placeprops.gpapi.IApiClientWrapper;
import com.drarero.android.placeprops.util.config.AppConfig;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.lang.ref.WeakReference;

/**
 * Location manager based on the Google Play Services fused location provider.
 * It requests a single location update and falls back to the last known location
 * when no update arrives in time.
 * @see BaseLocationManager
 * @see BaseLocationManager.SimpleLocationListener
 */

public class GoogleSevicesLocationManager extends BaseLocationManager implements IApiClientUser {
	
	private static final String TAG = GoogleSevicesLocationManager.class.getSimpleName();	
	/**
	 * Returned by getSingleUpdateFixDelay. It is kept below the 30000 ms delay that
	 * requestAnyLocation uses for the last-location fallback.
	 */
	private static final int SINGLE_UPDATE_DELAY = 25000;//delay time for single request
	private static final int SINGLE_UPDATE_INTERVAL = 20000;//interval for location update
	private static final int SINGLE_UPDATE_FAST_INTERVAL = 1000;
	/**
	 * One update per request. The listener is removed as soon as the update is handled.
	 */
	private static final int SINGLE_LOCATION_UPDATES_COUNT = 1;	 
	private HandlerTask<GoogleSevicesLocationManager> mLastLocationTask;
	private HandlerTask<GoogleSevicesLocationManager> mSingleUpdateDelayTask;
	private LocationListener mSingleUpdateListener;
	/**
	 * Set when the delayed last-location task is canceled, and cleared just before a location is
	 * delivered. While it is set, requestAnyLocation posts nothing.
	 */
	private volatile boolean mIsLastLocationTaskCanceled;

	
	
	/**
	 * Initializes the manager with a {@link LocationApiClientWrapper}.
	 * @see LocationApiClientWrapper
	 * @see IApiClientUser#onApiClientConnected()
	 * @param context the context used to create the api client wrapper
	 */
	public GoogleSevicesLocationManager(Context context) {
		this(context, new LocationApiClientWrapper(context));
		// The wrapper made here has no other user, so this manager listens to its connection.
		((LocationApiClientWrapper) getApiClientHolder()).addUser(this);

	}
	
	/**
	 * Initializes the manager with the given api client wrapper.
	 * @see IApiClientUser#getApiClientHolder()
	 * @see LocationApiClientWrapper
	 * @see IApiClientUser#onApiClientConnected()
	 * @param context the context
	 * @param holder the wrapper holding the {@link GoogleApiClient}
	 */
	public GoogleSevicesLocationManager(Context context, IApiClientWrapper holder) {
		super(context, holder);
		GFLog.d(getTag(), "Initialize...");
		mLastLocationTask = new HandlerTask<GoogleSevicesLocationManager>(this){

			@Override
			protected void onWorkerAvailable(GoogleSevicesLocationManager worker) {
				worker.getLastLocation();
			}
			
		};
		// Runs when the single-update fix delay expires. See onLastLocationTaskRequired.
		mSingleUpdateDelayTask = new HandlerTask<GoogleSevicesLocationManager>(this){
	
			@Override
			protected void onWorkerAvailable(GoogleSevicesLocationManager worker) {
				worker.onLastLocationTaskRequired();
			}
			
		};		
		mIsLastLocationTaskCanceled = false;
	    setSingleUpdatePriority(LocationRequest.PRIORITY_HIGH_ACCURACY);		
	}
	
	//posts the last location task with a delay unless it was canceled
	@Override
	protected synchronized void requestAnyLocation() {
		if (!mIsLastLocationTaskCanceled){
			// 30000 ms is 5 s after the 25000 ms fix delay. getLastLocation delivers even when no
			// last location exists.
			getHandler().postDelayed(mLastLocationTask, GET_LAST_LOCATION_TASK_DELAY);
		}
	}
	
	

	@Override
	protected void onApiClientConnected() {
		GFLog.d(getTag(),"onApiClientConnected.FusedLocationApi is CONNECTED.Request location");
		//Cancel the delayed last location task and request the location right away
		cancelLastLocationTask();
		getSingleLocationUpdateOrLastGPLSLocation();

	}

	@Override
	protected HandlerTask<GoogleSevicesLocationManager> getFixTask() {
		return mSingleUpdateDelayTask;
	}
	
	@Override
	protected int getSingleUpdateInterval(){
		return SINGLE_UPDATE_INTERVAL;
	}
	
	@Override
	protected int getSingleUpdateFastestInterval(){
		return SINGLE_UPDATE_FAST_INTERVAL;
	}
	
	@Override
	protected int getNumUpdates(){
		return SINGLE_LOCATION_UPDATES_COUNT;
	}
	
	@Override
	protected synchronized LocationListener getSingleUpdateLocationListener(){
		// Created lazily and reused, so removeLocationUpdates receives the same instance that was
		// registered.
		if (mSingleUpdateListener == null){
			mSingleUpdateListener = new SingleUpdateLocationListener(this);
		}
		return mSingleUpdateListener;
	}
	
	@Override
	protected int getSingleUpdateFixDelay(){
		return SINGLE_UPDATE_DELAY;
	}
	
	@Override
	protected void setSingleUpdateLocationListener(LocationListener listener) {
		mSingleUpdateListener = listener;
	}
	
	//Called from the single update delay task
	private void onLastLocationTaskRequired(){
		if (isClosed()){
			return;
		}
		//the single update did not arrive in time: stop listening and use the last known location
		removeLocationUpdates(mSingleUpdateListener);
		cancelLastLocationTask();
		
		if (hasSetLocationListener()){
			Location location = getGPLSLastLocation();
			GFLog.d(getTag(),"Received location from FIX TIMER.Location:"+location);
			
			// An empty last location is replaced by a bare network-provider Location, so the
			// listener is always called once.
			if (LocationUtil.isEmpty(location)){
				GFLog.d(getTag(),"Received empty location from FIX TIMER");
				location = new Location(LocationManager.NETWORK_PROVIDER);
			}
			mIsLastLocationTaskCanceled = false;
			gotLocation(location);
		}
	}
	
	//onLocationChanged event has been notified with some location
	private void handleSingleUpdate(Location location) {
		// Empty updates are ignored, which leaves the fix timer to fall back to the last known
		// location.
		if (LocationUtil.isEmpty(location) || isClosed()){
			return;
		}
		//we got any location
		cancelSingleUpdateTask();
		//cancel last location task since we meanwhile received the single update notification
		cancelLastLocationTask();
		
		if (hasSetLocationListener()){
			mIsLastLocationTaskCanceled = false;
			gotLocation(location);
		}				
		
	}

	//delivers the last known location, or an empty network location if there is none
	private void getLastLocation(){
		if (!hasSetLocationListener() || isClosed()){
			return;
		}
		cancelSingleUpdateTask();
		Location location = getGPLSLastLocation();
		GFLog.d(getTag(), "getLastLocation.Last location result : "+location);
		// An empty result is replaced by a bare network-provider Location, so the listener is
		// always called once.
		if (LocationUtil.isEmpty(location))
		{
			GFLog.d(getTag(),"Received empty location from FIX TIMER");
			location = new Location(LocationManager.NETWORK_PROVIDER);				
		}
		mIsLastLocationTaskCanceled = false;
		GFLog.d(getTag(),"getLastLocation.result:"+location);
		gotLocation(location);
	}
	
	
	
	
	@Override
	protected String getTag(){
		return TAG;
	}
	
	/**
	 * Switches the fused location provider mock mode when mock mode is enabled in the app config.
	 * Connects the api client if it is neither connected nor connecting.
	 * @param isEnabled whether mock mode should be on
	 */
	public void setMocked(boolean isEnabled){
		if (!AppConfig.getInstance().getAppConfig().isMockModeEnabled()){
			return;
		}
		try{
			if (getApiClientHolder().getApiClient().isConnected()){
				GFLog.d(getTag(),"setMOcked:"+isEnabled);
				try {
					setMockMode(isEnabled);
				} catch (RemoteException e) {
					onLSError(e);
				} catch (IllegalStateException e) {
					//should not occur since we check for google api client to be connected
					onLSError(e);
				}					
			}else if (!getApiClientHolder().getApiClient().isConnecting()){
				GFLog.d(getTag(),"setMOcked:"+isEnabled+",not connected.Connect...");	
				getApiClientHolder().getApiClient().connect();	
			}
		}catch(SecurityException ex){
			// FusedLocationApi.setMockMode throws SecurityException when the device does not allow
			// mock locations.
			GFLog.d(getTag(),"Setting 'allow mock locations' is not enabled.Ex:"+ex);
		}
	}
	
	
	
	//setting true activates fake mode so the locations can be enqueue and received by code
	//but no real location is listened
	private void setMockMode(boolean isEnable) throws RemoteException,IllegalStateException {
		GoogleApiClient client = getApiClientHolder().getApiClient();
		// Checked again because the client can disconnect after the check in setMocked.
		if (client.isConnected())
			LocationServices.FusedLocationApi.setMockMode(client, isEnable);
	}	
	
	
	public abstract static class LocationResult extends SimpleLocationListener{
		public abstract void removedBothListeners();
	}
	
	private synchronized void cancelLastLocationTask(){
		GFLog.d(getTag(), "cancelLastLocationTimer");
		if (mLastLocationTask!=null){
			// The flag is set even when no callback was pending.
			mIsLastLocationTaskCanceled = true;
			getHandler().removeCallbacks(mLastLocationTask);
		}		
	}
	
	private synchronized void cancelSingleUpdateTask(){
		GFLog.d(getTag(), "cancelSingleUpdateTimer");
		//update single location usually is called with timer in handler 
		//but in mock mode may be other behavior for location providing
		//so we cancel the timer also
		if (mSingleUpdateDelayTask!=null){
			getHandler().removeCallbacks(mSingleUpdateDelayTask);
			setSingleUpdateDelayTaskCanceled(true);
		}	
		if (mSingleUpdateListener!=null){
			removeLocationUpdates(mSingleUpdateListener);
		}
	}	
	
	private static class SingleUpdateLocationListener implements LocationListener{
		
		private WeakReference<GoogleSevicesLocationManager> mMngrRef;
		
		public SingleUpdateLocationListener(GoogleSevicesLocationManager mngr){
			// A weak reference, so a registered listener does not keep the manager alive. Updates
			// that arrive after the manager is collected are dropped.
			mMngrRef = new WeakReference<GoogleSevicesLocationManager>(mngr);
		}

		@Override
		public void onLocationChanged(Location location) {						
			GoogleSevicesLocationManager mngr = mMngrRef.get();
			if (mngr!=null){
				mngr.handleSingleUpdate(location);
			}
		}
	}	
}
