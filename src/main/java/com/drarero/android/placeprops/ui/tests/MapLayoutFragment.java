/*
 * Shows a Google map on which tapping a point stores its coordinates and moves a single blue dot
 * marker there, and a button fetches the device location and centres on it. Test locations can be
 * plotted as markers joined by a polyline. The map is set up asynchronously through MapWrapper,
 * and the click listener and the first automatic locate are attached only once its callback fires.
 * initializeControls creates the location manager and starts map loading; setupControls then
 * registers the location request types and the button. mCurrentLocation is shared state that map
 * taps overwrite and getCurrentLocation exposes.
 */
package com.drarero.android.placeprops.ui.tests;

import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.drarero.android.geofence.location.BaseLocationManager;
import com.drarero.android.geofence.location.CustomLocationManager;
import com.drarero.android.geofence.location.LocationRequestType;
import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.core.mock.TestLocation;
import com.drarero.android.placeprops.ui.fragment.BaseFragment;
import com.drarero.android.placeprops.utils.DrareroLog;
import com.drarero.android.placeprops.utils.MapWrapper;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.List;

public class MapLayoutFragment extends BaseFragment{

	
	private static final String TAG = MapLayoutFragment.class.getSimpleName();
	/**
	 * Duration in milliseconds passed to animateCamera for every camera move.
	 */
	protected static final int MAP_ANIMATION_INTERVAL = 300;
	
	/**
	 * Created lazily by setMarker on the first marker request and then only moved and retitled, so
	 * this code adds at most one blue dot.
	 */
	protected Marker mBlueMapCenterOverlay;
	protected Circle mMapCenterCircle;
	
	private Handler mHandler;
	private Location mCurrentLocation;
	private Button mShowMyPositionBtn;
	/**
	 * False until the first camera move; that move uses zoom 17, and every later move keeps
	 * whatever zoom the map currently has.
	 */
	private boolean mIsZoomLevelSet;
	/**
	 * Ensures navigateToMyPosition requests the device location once per fragment instance, even
	 * if setUpMap runs again.
	 */
	private boolean mIsMyPositionLoaded;
	private MapWrapper mMapWrapper;
	private CustomLocationManager mLocationManager;

	@Override
	protected int getFragmentLayoutId() {
		return R.layout.map_layout_fragment;
	}

	@Override
	public void onStop() {
		// The manager is only created in initializeControls, so this guard covers a stop before
		// that has run.
		if(mLocationManager!=null){
			mLocationManager.close();
		}
		super.onStop();
	}

	@Override
	protected void initializeControls(View fragmentView) {
		super.initializeControls(fragmentView);
		
		// Bound to the main looper so location callbacks can be posted back to the UI thread
		// before they touch the map.
		mHandler = new Handler(Looper.getMainLooper());
		// Starts with default coordinates under the GPS provider name until a map tap fills them
		// in; callers of getCurrentLocation get this same object, so they see later taps.
		mCurrentLocation = new Location(LocationManager.GPS_PROVIDER);
		mLocationManager = new CustomLocationManager(getActivity());
		mShowMyPositionBtn = (Button) fragmentView.findViewById(R.id.goToMyPositionBtn);
		initMap();
	}

	@Override
	protected void setupControls() {
		super.setupControls();
		
		// These request types are registered before the button listener exists, so every
		// loadMyPosition call sees all three.
		mLocationManager.addLocationRequestType(LocationRequestType.LAST_LOCATION_QUICKLY);
		mLocationManager.addLocationRequestType(LocationRequestType.LAST_LOCATION_WITH_DELAY);
		mLocationManager.addLocationRequestType(LocationRequestType.SINGLE_UPDATE);
		
		
		mShowMyPositionBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loadMyPosition();
			}
		});
	}

	public Location getCurrentLocation() {
		return mCurrentLocation;
	}


	/**
	 * Draws nothing when the map is not yet available, and never removes earlier markers, so
	 * repeated calls stack up overlays; an empty list adds an empty polyline.
	 */
	public void plotLocations(List<TestLocation> testLocations) {
		if(mMapWrapper.isMapAvailable()){
			 GoogleMap map = mMapWrapper.getMap();
			
			// Connects the plotted locations with a polyline
			PolylineOptions polylineOptions = new PolylineOptions();
			
			for(TestLocation testLocation : testLocations){
				LatLng latLng = testLocation.getAsLatLng();
				polylineOptions.add(latLng);
				
				MarkerOptions options = new MarkerOptions()
				.position(latLng)
				.anchor(0.5f, .85f)
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.location_place));
				
				map.addMarker(options);
			}

			// The polyline joins the points in list order, 3 pixels wide in red.
			map.addPolyline(polylineOptions.width(3).color(Color.RED));

		}
	}

	/**
	 * For example, the first call zooms to 17; if the user then zooms out to 12 and taps, the
	 * camera centres on the tap and stays at 12.
	 */
	public void navigateToLocation(LatLng latlng,boolean shouldAddMarker) {
		
		final int defaultZoomLevel = 17;
		
		GoogleMap map = mMapWrapper.getMap();
		CameraPosition cameraPosition = map.getCameraPosition();
		float zoomLevel = 0;
		
		if(!mIsZoomLevelSet){
			mIsZoomLevelSet = true;
			zoomLevel = defaultZoomLevel;
		}else{ //preserve zoom level
			zoomLevel = cameraPosition.zoom;
		}
		CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latlng, zoomLevel);
		map.animateCamera(cameraUpdate, MAP_ANIMATION_INTERVAL, null);
		
		if(shouldAddMarker){
			setMarker(latlng);
		}
	}

	
	/**
	 * Called from the MapWrapper success callback; each tap stores the point in mCurrentLocation,
	 * centres the camera and moves the blue dot.
	 */
	protected void setUpMap(GoogleMap googleMap) {
		
		googleMap.getUiSettings().setZoomControlsEnabled(true);
		
		
		googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
			
			@Override
			public void onMapClick(LatLng point) {
				DrareroLog.d(TAG, "onMapClick.latitude:" + point.latitude
						+ ",longitude:" + point.longitude);
				mCurrentLocation.setLatitude(point.latitude);
				mCurrentLocation.setLongitude(point.longitude);
				navigateToLocation(point,true);
			}
		});
		
		// Subclasses can return false from shouldNavigateToCurrentPosition to skip this automatic
		// locate.
		if(this.shouldNavigateToCurrentPosition()){
			navigateToMyPosition();
		}

	}


	protected boolean shouldNavigateToCurrentPosition() {
		return true;
	}

	protected MapWrapper getMapWrapper() {
		return mMapWrapper;
	}
	/**
	 * The listener may be called off the UI thread, so the camera move and marker update are
	 * posted to mHandler.
	 */
	protected void loadMyPosition() {
		
		mLocationManager.getLocation(new BaseLocationManager.SimpleLocationListener() {
			
			@Override
			public void gotLocation(final Location currentLocation) {
				
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						navigateToLocation(new LatLng(currentLocation.getLatitude(), 
								currentLocation.getLongitude()),true);
					}
				});
			}
		});
	}

	private synchronized void initMap() {
		mMapWrapper = new MapWrapper();
		
		// setUpMap runs only when MapWrapper reports success; on failure nothing is set up.
		mMapWrapper.init(getActivity(), new MapWrapper.IMapWrapperListener() {

				@Override
				public void onMapInitialized(GoogleMap map) {
					setUpMap(map);
				}

				@Override
				public void onMapInitializeFailed() {
					
				}
			});
	}

	private void navigateToMyPosition() {
		if(!mIsMyPositionLoaded){
			mIsMyPositionLoaded = true;
			loadMyPosition();
		}
	}
	
	/**
	 * The marker title is the raw "latitude,longitude" text of the point.
	 */
	private void setMarker(LatLng latLng) {
		
		if (mBlueMapCenterOverlay == null) {
			mBlueMapCenterOverlay = mMapWrapper.getMap().addMarker(
					new MarkerOptions()
							.position(latLng)
							.title(latLng.latitude + "," + latLng.longitude)
							.anchor(0.5f, 0.5f)
							.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.icon_blue_dot)));
		} else {
			mBlueMapCenterOverlay.setPosition(latLng);
			mBlueMapCenterOverlay.setTitle(latLng.latitude + ","
					+ latLng.longitude);
		}
	}

}
