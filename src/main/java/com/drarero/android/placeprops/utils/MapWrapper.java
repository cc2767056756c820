/*
 * Wraps one GoogleMap taken from a SupportMapFragment with id map, found either in the activity's
 * fragment manager (NORMAL) or in a container fragment's child manager (INNER). Callers set the
 * container and camera listener, then call init, which checks the activity and Google Play
 * services, fetches the map, initializes the Maps SDK and reports the outcome through
 * IMapWrapperListener. After that, isMapAvailable gates operations such as executeIfAvailable and
 * setupZoomLevel, which do nothing when the map is missing or setup failed.
 */
package com.drarero.android.placeprops.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.ui.dialog.MessageDialogBuilder;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.SupportMapFragment;

public class MapWrapper {

    public static final int MAP_ANIMATION_INTERVAL = 300;

    public static final int INITIAL_ZOOM_LEVEL = 17;
    public static final int DEFAULT_ZOOM_LEVEL = 19;
    public static final int MAP_MIN_HEIGHT = 0;

    public interface IMapWrapperListener {
        void onMapInitialized(GoogleMap googleMap);

        void onMapInitializeFailed();
    }

    public enum MapType {
        INNER, NORMAL
    }

    private MapType mMapType;
    private Fragment mMapContainer;
    private IMapWrapperListener mListener;
    private GoogleMap mMap;
    private GoogleMap.OnCameraChangeListener mOnCameraChangeListener;
    /**
     * Set to true only after MapsInitializer succeeds, so a non-null mMap alone does not make the
     * map available.
     */
    private boolean mIsMapAvailable;

    public MapWrapper() {
        this(MapType.NORMAL);
    }

    public MapWrapper(MapType mapType) {
        mMapType = mapType;
    }

    public void setMapContainer(Fragment container) {
        mMapContainer = container;
    }

    public synchronized boolean isMapAvailable() {
        return mMap != null && mIsMapAvailable;
    }

    public GoogleMap getMap() {
        return mMap;
    }

    /**
     * The task runs synchronously on the calling thread, and is dropped without notice when the
     * map is unavailable.
     */
    public void executeIfAvailable(Runnable event) {
        if (isMapAvailable()) {
            event.run();
        }
    }

    public final void init(FragmentActivity activity, IMapWrapperListener listener) {
        // The listener is stored only after this check, so a null or finishing activity is
        // reported to the listener saved by an earlier call, or to nobody on the first call.
        if (activity == null || activity.isFinishing()) {
            onMapInitializationFailed();
            return;
        }

        mListener = listener;

        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        // Any result other than SUCCESS shows a prompt to install Google Play services and reports
        // failure without looking up the map.
        if (resultCode != ConnectionResult.SUCCESS) {
            MessageDialogBuilder messageDialogBuilder = new MessageDialogBuilder(activity);
            String errorMessage = activity.getString(R.string.please_download_and_install_google_play);
            messageDialogBuilder.showMessageDialog(errorMessage, null);
            onMapInitializationFailed();
            return;
        }

        // Once a map is held, later init calls do nothing and fire neither callback.
        if (mMap == null) {
            // Try to obtain the map from the SupportMapFragment.
            SupportMapFragment fragment = getMap(activity);
            if (fragment != null) {
                mMap = fragment.getMap();
                if (mMap != null) {
                    try {
                        MapsInitializer.initialize(activity.getApplicationContext());
                        mIsMapAvailable = true;
                    } catch (Exception ex) {
                        DrareroLog.e(this, ex);
                        mIsMapAvailable = false;
                        onMapInitializationFailed();
                    }
                    if (mIsMapAvailable) {
                        onMapInitialized();
                    }
                    return;
                }
            }
            onMapInitializationFailed();
        }
    }

    /**
     * INNER mode needs setMapContainer to have been called first; without a container this returns
     * null and init reports failure.
     */
    private SupportMapFragment getMap(FragmentActivity activity) {
        SupportMapFragment fragment = null;
        switch (mMapType) {
            case NORMAL:
                fragment = (SupportMapFragment)activity.getSupportFragmentManager().findFragmentById(R.id.map);
                break;
            case INNER:
                if (mMapContainer != null) {
                    fragment = (SupportMapFragment)mMapContainer.getChildFragmentManager().findFragmentById(R.id.map);
                }
                break;
        }
        return fragment;
    }

    public GoogleMap.OnCameraChangeListener getOnCameraChangeListener() {
        return mOnCameraChangeListener;
    }

    public void setOnCameraChangeListener(GoogleMap.OnCameraChangeListener onCameraChangeListener) {
        mOnCameraChangeListener = onCameraChangeListener;
    }

    /**
     * The camera listener is attached only here, so setting it after init does not reach the map.
     */
    private void onMapInitialized() {
        if (mOnCameraChangeListener != null) {
            mMap.setOnCameraChangeListener(getOnCameraChangeListener());
        }
        if (mListener != null) {
            mListener.onMapInitialized(mMap);
        }
    }

    private void onMapInitializationFailed() {
        if (mListener != null) {
            mListener.onMapInitializeFailed();
        }
    }

    public void setupZoomLevel() {
        if (isMapAvailable()) {
            getMap().moveCamera(CameraUpdateFactory.zoomTo(DEFAULT_ZOOM_LEVEL));
        }
    }

}
