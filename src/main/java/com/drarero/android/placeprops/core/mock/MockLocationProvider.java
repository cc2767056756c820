package com.drarero.android.placeprops.core.mock;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Build;
import android.os.SystemClock;

import com.drarero.android.placeprops.utils.DrareroLog;
import com.drarero.android.placeprops.utils.LocationUtil;

/**
 * Provider than can emulate physical provider using specified set of
 * locations
 * 
 */

public class MockLocationProvider {
	// TAG for message printing
	private static final String TAG = MockLocationProvider.class.getSimpleName();
	private String mProviderName;
	private Context mContext;
	private LocationManager mLocationManager;
	private volatile boolean mIsShutdownCalled;
	private volatile boolean mIsTestProviderAdded;
	/**
	 * Create location provider.
	 * @param name - name for provider
	 * @param context - context
	 */
	public MockLocationProvider(String name,Context context){
		DrareroLog.d(TAG,"Initialize");
		mProviderName=name;
		mContext = context;
		mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		mIsShutdownCalled=false;
		
	}
	
	/**
	 * Add test provider and initialize it
	 */
	public void start(){
		DrareroLog.d(TAG,"start");
		// Arguments after the name follow the platform's addTestProvider order: network,
		// satellite, cell, monetary cost, altitude, speed, bearing, power requirement, accuracy.
		mLocationManager.addTestProvider(mProviderName, false, false, true, false, true, true, true, Criteria.POWER_LOW, Criteria.ACCURACY_FINE);
		mIsTestProviderAdded=true;
		mLocationManager.setTestProviderEnabled(mProviderName, true);
		// Status is set for mProviderName.
		mLocationManager.setTestProviderStatus(mProviderName,LocationProvider.AVAILABLE, null, System.currentTimeMillis());
	}
	
	/**
	 * Set current location that will be used for updateing recievers.
	 * @param latitude
	 * @param longitude
	 */
	public void setMockLocation(double latitude,double longitude){
		long nanoTimes=LocationUtil.getNanoTime();
		setMockLocation(latitude, longitude, System.currentTimeMillis(),nanoTimes);
	}
	
	/**
	 * A nanoTimes of 0 means no elapsed-realtime stamp is given; on API 17 and newer the current one is used.
	 */
	public void setMockLocation(double latitude,double longitude,long time, long nanoTimes){
		if(isMockProviderAvailable()){
			DrareroLog.d(TAG,"setMockLocation:lat:"+latitude+",long:"+longitude+",time:"+time);
			Location location = new Location(mProviderName); 
			location.setLatitude(latitude);
			location.setLongitude(longitude);
			//TODO: Do altitude and elapsed time in nanoseconds values should be set from parameters?
			location.setAltitude(10);
			location.setAccuracy(1);
			location.setTime(time);
			// setElapsedRealtimeNanos exists only from API 17 (JELLY_BEAN_MR1), so older devices
			// skip it.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
				location.setElapsedRealtimeNanos(nanoTimes!=0 ? nanoTimes : SystemClock.elapsedRealtimeNanos());
			}
			mLocationManager.setTestProviderLocation( mProviderName, location);
		}
	}
	
	/**
	 * Set current location that will be used for updateing recievers.
	 * @param location - location from which lat,lon and time will be taken
	 */
	public void setMockLocation(Location location){
		if(isMockProviderAvailable()){
			DrareroLog.d(TAG,"setMockLocation:lat:"+location.getLatitude()+",long:"+location.getLongitude()+",time:"+location.getTime());
			mLocationManager.setTestProviderLocation( mProviderName, location);
		}
	}
	
	/**
	 * Call when mock provider work is over.Will remove test provider.
	 * All listeners willbe notified from internal callbacks.
	 */
	public void shutdown(){
		// While the flag is set, isMockProviderAvailable reports false, so setMockLocation calls
		// from other threads skip during removal.
		mIsShutdownCalled=true;
		DrareroLog.d(TAG,"shutDown");
		if(mIsTestProviderAdded){
			mIsTestProviderAdded=false;
			DrareroLog.d(TAG,"shutDown.mock provider found.Removed");
			mLocationManager.removeTestProvider(mProviderName);
			
		}
		// The flag is cleared again, so a later start() can reuse this instance.
		mIsShutdownCalled=false;
	}
	
	/**
	 * True only when the provider is registered with the LocationManager and no shutdown is
	 * running.
	 */
	private boolean isMockProviderAvailable(){
		return (mLocationManager.getProvider(mProviderName)!=null
				&& !mIsShutdownCalled);
		
	}
}
