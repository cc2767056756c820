/*
 * Obtains the device location through CustomLocationManager and keeps the last map camera position
 * in preferences as a fallback. onStart and requestCurrentLocation register a listener that stores
 * a usable fix and marks the location fetched. On an empty result the listener instead builds a
 * location from the saved map position, and either way the result goes to the fine location
 * listener if one is set. onPause writes the camera target and zoom so a later empty fix has
 * something to fall back to. When the manager reports it is unavailable, a dialog offers to open
 * location settings via the settings listener.
 */
package com.drarero.android.placeprops.ui.geonotes.misc;

import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;

import com.drarero.android.geofence.location.BaseLocationManager;
import com.drarero.android.geofence.location.CustomLocationManager;
import com.drarero.android.geofence.location.LocationRequestType;
import com.drarero.android.geofence.util.LocationUtil;
import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.ui.dialog.DialogBuilder;
import com.drarero.android.placeprops.ui.dialog.InfoDialogBuilder;
import com.drarero.android.placeprops.ui.geonotes.interfaces.IFineLocationListener;
import com.drarero.android.placeprops.util.store.IPreferencesEditor;
import com.drarero.android.placeprops.util.store.IPreferencesWrapper;
import com.drarero.android.placeprops.util.store.PreferencesWrapper;
import com.drarero.android.placeprops.utils.DrareroLog;
import com.drarero.android.placeprops.utils.MapWrapper;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * Class determines the current location of the device and synchronizes the last map
 * position
 * 
 */
public class LocationLoader {

    private final static String TAG = LocationLoader.class.getSimpleName();
    
    private Context mContext;
    private Location mCurrentLocation;
    private boolean mIsLocationFetched;
    private CustomLocationManager mLocationManager;
    private ILocationSettingsListener mSettingsListener;
    private IPreferencesWrapper mPreferences;
    private IFineLocationListener mFineLocationListener;
    
    public interface ILocationSettingsListener {
        void onSettingsRequired();
    }
    
    /**
     * Constructor
     */
    public LocationLoader(Context context) {
        DrareroLog.d(TAG, "init");
        this.mContext = context;
        this.mPreferences = PreferencesWrapper.getInstance(context);
        this.mLocationManager = new CustomLocationManager(mContext);
        // Three request types are registered on the manager before any request is made;
        // getLocation is only called later, from requestCurrentLocation.
        this.mLocationManager.addLocationRequestType(LocationRequestType.LAST_LOCATION_WITH_DELAY);
        this.mLocationManager.addLocationRequestType(LocationRequestType.LAST_LOCATION_QUICKLY);
        this.mLocationManager.addLocationRequestType(LocationRequestType.SINGLE_UPDATE);
        this.mLocationManager.setSingleAccurateLocationNeeded(true);
    }
    
    /**
     * Sets listener for location settings dialog click
     */
    public void setSettingsListener(ILocationSettingsListener settingsListener) {
        this.mSettingsListener = settingsListener;
    }
    
    public void setFineLocationListener(IFineLocationListener fineLocationListener) {
        this.mFineLocationListener = fineLocationListener;
    }
    
    /**
     * Start requesting last, fine location
     */
    public void onStart() {
        DrareroLog.d(TAG, "onStart");
        // Startup requests always ask the map to animate to the result.
        requestCurrentLocation(true);
    }
    
    /**
     * Saves last map position and zoom level
     */
    public void onPause(MapWrapper mapInitializer) {        
        // Nothing is saved when the map is unavailable, so the previously stored position stays in
        // place.
        if (mapInitializer.isMapAvailable()) {
            //save last map position and zoom level
            CameraPosition cameraPosition = mapInitializer.getMap().getCameraPosition();
            setLastMapPosition(cameraPosition.target, cameraPosition.zoom);
        }
    }

    /**
     * Returns current location of the device
     */
    public Location getCurrentLocation() {
        return mCurrentLocation;
    }

    /**
     * Requests current location and shows error dialog if location manager isn't available
     */
    public void requestCurrentLocation(boolean shouldAnimateToCurrentLocation) {
        final BaseLocationManager.SimpleLocationListener locationResult = 
            getLocationListener(shouldAnimateToCurrentLocation);
        // getLocation is called before the availability check, so the request is still made when
        // the manager is unavailable; the error dialog is shown in addition.
        mLocationManager.getLocation(locationResult);
        if (!mLocationManager.isManagerAvailable()) {
            showLocationErrorDialog();
        }
    }

    /**
     * Returns either geo location found or not
     */
    public boolean isLocationFetched() {
        return mIsLocationFetched;
    }
    
    /**
     * Sets location are fetched or not
     */
    public void setLocationFetched(boolean isFetched) {
        mIsLocationFetched = isFetched;
    }

    /**
     * Saves last map position
     */
    private void setLastMapPosition(LatLng position, float zoomLevel) {
        // Coordinates are stored as decimal strings through String.valueOf and read back with
        // Double.valueOf in getLastMapPosition, so these keys must stay in step with the ones read
        // there; zoom is stored as a float and is not read in this class.
        IPreferencesEditor editor = mPreferences.edit();
        editor.putString("last_map_position_latitude", 
                String.valueOf(position.latitude));
        editor.putString("last_map_position_longitude", 
                String.valueOf(position.longitude));
        editor.putFloat("last_map_zoom_level", zoomLevel);
        editor.commit();
    }

    /**
     * Returns last map position
     */
    private LatLng getLastMapPosition() {
        // A missing key yields the default "0", so before any onPause has saved a position the
        // fallback is latitude 0.0, longitude 0.0.
        double latitude = Double.valueOf(mPreferences.getString(
                "last_map_position_latitude", "0"));
        double longitude = Double.valueOf(mPreferences.getString(
                "last_map_position_longitude", "0"));
        return new LatLng(latitude, longitude);
    }

    /**
     * Returns location listener
     */
    private BaseLocationManager.SimpleLocationListener getLocationListener(
        final boolean shouldAnimateToCurrentLocation) {
        final BaseLocationManager.SimpleLocationListener locationResult =
            new BaseLocationManager.SimpleLocationListener() {
            @Override
            public void gotLocation(Location location) {
                DrareroLog.d(TAG, "got location:" + location);
                // On an empty result, mCurrentLocation and the fetched flag are left unchanged, so
                // getCurrentLocation can still return an earlier fix or null.
                if (LocationUtil.isEmpty(location)) {
                    //if current location wasn't received then set position from preferences
                    LatLng lastLocation = getLastMapPosition();
                    // The substitute carries only latitude and longitude from the saved map
                    // position, under a gps provider name; the saved zoom is not applied.
                    location = new Location("gps");
                    location.setLatitude(lastLocation.latitude);
                    location.setLongitude(lastLocation.longitude);
                } else {
                    mCurrentLocation = location;
                    mIsLocationFetched = true;
                }
                // The listener receives the real fix or the substitute alike, with the animate
                // flag captured when the request was made.
                if (mFineLocationListener != null) {
                    mFineLocationListener.onFineLocationReceived(location, 
                        shouldAnimateToCurrentLocation);
                }
            }
        };
        return locationResult;
    }
    
    /**
     * Shows dialog where user must opens location settings to enable network location or gps
     */
    private void showLocationErrorDialog() {
        InfoDialogBuilder builder = DialogBuilder.createBuilder(mContext);
        builder.setMessage(R.string.network_and_gps_error_prompt);
        DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                //opens location settings
                onLocationSettingsRequired();
            }
        };
        builder.setPositiveBtnClickListener(positiveListener);
        builder.getDialog().show();
    }
    
    /**
     * Notifies settings listener that location settings are required
     */
    private void onLocationSettingsRequired() {
        // Without a settings listener, clicking the dialog's positive button does nothing further
        // here.
        if (mSettingsListener != null) {
            mSettingsListener.onSettingsRequired();
        }
    }
}
