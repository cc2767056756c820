/*
 * Settings screen for one geofence. It loads the stored range, delay and enable flags into child
 * config fragments and switches, writes user changes back to GeofenceSettings and
 * UserActionSettingsStore, and draws on an embedded map either the current location or the
 * registered geofence as a center marker with a range circle. Register and unregister requests go
 * through the GeofenceManager passed to setup, and until setup is called every manager-dependent
 * action is skipped. Manager and location callbacks are posted through mHandler before they touch
 * dialogs, toasts or map objects. A range change while a geofence is registered starts an
 * unregister, and mShouldAddGeofence makes its success callback register again.
 */
package com.drarero.android.placeprops.ui.fragment;

import android.app.ProgressDialog;
import android.location.Location;
import android.os.Handler;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.drarero.android.geofence.GeofenceManager;
import com.drarero.android.geofence.interfaces.IGeofenceRegisterListener;
import com.drarero.android.geofence.interfaces.IGeofenceUnregisterListener;
import com.drarero.android.geofence.location.BaseLocationManager;
import com.drarero.android.geofence.location.CustomLocationManager;
import com.drarero.android.geofence.location.LocationRequestType;
import com.drarero.android.geofence.store.GeofenceSettings;
import com.drarero.android.geofence.store.SimpleGeofenceStore;
import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.core.status.UserActionSettingsStore;
import com.drarero.android.placeprops.ui.fragment.config.ConfigFloatFragment;
import com.drarero.android.placeprops.ui.fragment.config.ConfigIntegerFragment;
import com.drarero.android.placeprops.ui.fragment.config.IConfigItem;
import com.drarero.android.placeprops.utils.DrareroLog;
import com.drarero.android.placeprops.utils.MapWrapper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import org.jraf.android.backport.switchwidget.Switch;

public class GeofenceSettingsFragment extends BaseFragment {

	private static final String TAG = GeofenceSettingsFragment.class
			.getSimpleName();

	/**
	 * Duration in milliseconds of the camera animation that animateCameraToLocation passes to
	 * animateCamera.
	 */
	private static final int MAP_ANIMATION_INTERVAL = 300;
	
	private ConfigIntegerFragment mSLCRangeFragment;
	
	private ConfigFloatFragment mSLCDelayFragment;

	private EditText mLatitude;
	
	private EditText mLongitude;

	private ImageView mCurrentLocationBtn;
	
	private ImageView mGeofenceLocationBtn;

	/**
	 * The circle and both markers are created on their first draw and then moved in place. Null
	 * means the object is not on the map yet, and onGeofenceInactive resets the circle and the
	 * center marker to null after removing them.
	 */
	private Circle mGFCenterCircle;

	private Marker mCurrentLocationOverlay;
	
	private Marker mGFCenterOverlay;

	/**
	 * A no-argument Handler binds to the looper of the thread that creates the fragment, so posted
	 * runnables run on that thread.
	 */
	private Handler mHandler = new Handler();

	private CustomLocationManager mLocationManager;

	private GeofenceManager mGFManager;

	private GeofenceSettings mGFSettings;

	private Switch mGFStateSwitch;
	
	private Switch mGFStatusSwitch;

	private Switch mGFRemoveOnForegroundSwitch;

	private UserActionSettingsStore mUASettingsStore;

	/**
	 * Set by handleSLCRangeChange so that the unregister success callback registers again. It is
	 * cleared only when the state switch is turned off.
	 */
	private boolean mShouldAddGeofence;

	private MapWrapper mMapWrapper;

	/**
	 * Attached to the state switch by setupGFSwitchState. Turning it on registers a geofence.
	 * Turning it off cancels any pending re-registration and unregisters.
	 */
	private CompoundButton.OnCheckedChangeListener mGFStatusSwitchListener = new CompoundButton.OnCheckedChangeListener() {
        
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            if (isChecked) {
                tryAddGeofence();
            } else {
            	// Cleared before the unregister starts, so its success callback does not register
            	// again.
            	mShouldAddGeofence = false;
            	tryRemoveGeofence();
            }
        }
    };
    
    @Override
    protected int getFragmentLayoutId() {
    	return R.layout.geofence_settings_layout;
    }
    
    @Override
    protected void initializeControls(View view) {
    	super.initializeControls(view);
    	// The stores and the location manager must exist before setupControls reads them.
    	mLocationManager = new CustomLocationManager(getActivity());
    	mUASettingsStore = new UserActionSettingsStore(getActivity());
    	mGFSettings = new GeofenceSettings(getActivity());
    	
    	mGFStatusSwitch = (Switch) view.findViewById(R.id.gf_status);
    	mGFStateSwitch = (Switch) view.findViewById(R.id.gf_state);
    	mGFRemoveOnForegroundSwitch= (Switch) view.findViewById(R.id.remove_gf_fg_switch);
    	
    	mSLCRangeFragment = (ConfigIntegerFragment)getChildFragmentManager()
    			.findFragmentById(R.id.slc_range);
    	mSLCDelayFragment = (ConfigFloatFragment)getChildFragmentManager()
    			.findFragmentById(R.id.slc_delay);
        	
    	mLatitude = (EditText) view.findViewById(R.id.latitude);
    	mLongitude = (EditText) view.findViewById(R.id.longitude);
    	mCurrentLocationBtn = (ImageView) view.findViewById(R.id.current_location_btn);
    	mGeofenceLocationBtn = (ImageView) view.findViewById(R.id.gf_center_btn);
    	
    	mMapWrapper = new MapWrapper(MapWrapper.MapType.INNER);
    }
    
    @Override
    protected void setupControls() {
    	super.setupControls();

    	// The request types are added once here, before any getLocation call from
    	// loadCurrentLocation.
    	mLocationManager.addLocationRequestType(LocationRequestType.LAST_LOCATION_QUICKLY);
    	mLocationManager.addLocationRequestType(LocationRequestType.LAST_LOCATION_WITH_DELAY);
    	mLocationManager.addLocationRequestType(LocationRequestType.SINGLE_UPDATE);

    	// The current value comes from stored settings, and the default shown beside it comes from
    	// the library constant.
    	setupSLCRange();
    	mSLCRangeFragment.setDefaultInput(String.valueOf(GeofenceSettings.DEFAULT_SLC_RANGE));
    	mSLCRangeFragment.setTitle(R.string.slc_range);
    	mSLCRangeFragment.setCurrentMetricsTitle(R.string.meters);
    	mSLCRangeFragment.setDefaultTitle(R.string.default_);
    	mSLCRangeFragment.setDefaultMetrics(R.string.meters);
    	mSLCRangeFragment.setCurrentTitle(R.string.current);
    	// Every accepted range value is saved and may trigger an unregister followed by a
    	// register, as handled in handleSLCRangeChange.
    	mSLCRangeFragment.getConfigItem().setChangeListener(
    			new IConfigItem.IOnConfigValueChanged<Integer>() {
    		
    		@Override
    		public void onConfigValueChanged(Integer slcRange) {
    			handleSLCRangeChange(slcRange);
    		}
    	});
    	
    	setupSLCDelay();
    	// The default delay shown is 5, in the minutes unit set below.
    	mSLCDelayFragment.setDefaultInput(String.valueOf(5L));
    	mSLCDelayFragment.setTitle(R.string.slc_delay);
    	mSLCDelayFragment.setCurrentMetricsTitle(R.string.minutes_);
    	mSLCDelayFragment.setDefaultMetrics(R.string.minutes_);
    	mSLCDelayFragment.setDefaultTitle(R.string.default_);
    	mSLCDelayFragment.setCurrentTitle(R.string.current);
    	mSLCDelayFragment.getConfigItem().setChangeListener(
    			new IConfigItem.IOnConfigValueChanged<Float>() {

					@Override
					public void onConfigValueChanged(Float value) {
						// The store receives whole minutes, so the fraction is dropped: 2.7 is
						// saved as 2.
						mGFSettings.setSLCDelay(value.intValue());
					}
				});
    	setupGFSwitchStatus();
    	setupGFSwitchState();
    	// The checked state is set before the listener is attached, so loading the stored value
    	// does not write it back.
    	boolean isAUIStateEnabled = mUASettingsStore.isAppToFGStateEnabled();
    	mGFRemoveOnForegroundSwitch.setChecked(isAUIStateEnabled);
    	mGFRemoveOnForegroundSwitch.setOnCheckedChangeListener(
    			new CompoundButton.OnCheckedChangeListener() {
    		
    		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    			mUASettingsStore.setSwitchAppToFGState(isChecked);
    		}
    	});
    	
    	mCurrentLocationBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loadCurrentLocation();
			}
		});
    	
    	mGeofenceLocationBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showGFLocation();
			}
		});
    	
    	// Drawing methods check isMapAvailable and skip drawing whenever it is false.
    	setupMap();
    }

	@Override
	public void onStop() {
		mLocationManager.close();
		super.onStop();
	}
    
	/**
	 * Called by the owner to supply the manager. It then refreshes both config values from stored
	 * settings, redraws the map depending on whether a geofence is registered, and resyncs the
	 * status switch. It touches views assigned in initializeControls, so it must run after them.
	 */
	public void setup(GeofenceManager gfManager) {
		mGFManager = gfManager;
		setupSLCDelay();
		setupSLCRange();
		setGeofenceDrawState();
		setupGFSwitchStatus();
	}
    
	private void setupMap() {
		mMapWrapper.setMapContainer(this);
		
		// Once the map is ready, only its zoom controls are hidden. A failed initialization is
		// ignored.
		mMapWrapper.init(getActivity(), new MapWrapper.IMapWrapperListener() {
			
			@Override
			public void onMapInitialized(GoogleMap map) {
				map.getUiSettings().setZoomControlsEnabled(false);
			}
			
			@Override
			public void onMapInitializeFailed() {}
		});
	}
	
	/**
	 * Centers the map on the stored geofence. It shows a toast instead when no manager was
	 * supplied or no geofence is registered.
	 */
	private void showGFLocation() {
		if ((mGFManager == null) || (!mGFManager.hasRegisteredGeofence())) {
			displayMessage(getString(R.string.there_is_no_registered_geofence));
		} else {
			setupGeofenceActive();
		}
	}
	
	/**
	 * Shows a progress dialog and asks the manager to unregister. The dialog is not cancelable, so
	 * it stays until one of the callbacks dismisses it. Without a manager nothing happens, and the
	 * switch keeps its new position.
	 */
	private void tryRemoveGeofence() {
	    if (mGFManager != null) {
	    	final ProgressDialog dialog = ProgressDialog.show(getActivity(), 
	    			getString(R.string.loading), 
	    			getString(R.string.unregister_geofence_request_in_progress));
	    	dialog.setCancelable(false);
	    	
	        IGeofenceUnregisterListener result = new IGeofenceUnregisterListener() {
	            public void onGLSUnregisterGFSuccess() {
	                // Dismissing the dialog, showing the toast and any re-registration all run
	                // through mHandler, not on the callback's thread.
	                mHandler.post(new Runnable() {
	                	
						@Override
						public void run() {
							dialog.dismiss();
							displayMessage(getString(R.string.the_geofence_was_successfully_removed));
							// After a range change, registration starts at once and shows its own
							// progress dialog.
							if (mShouldAddGeofence) {
								tryAddGeofence();
							}
						}
					});
	            }
	
	            // A failure only shows the manager's message. mShouldAddGeofence and the switch
	            // are left as they are.
	            public void onGLSUnregisterGFFail(final String message) {
	                
	                mHandler.post(new Runnable() {
	                        public void run() {
	                        	dialog.dismiss();
	                            displayMessage(message);
	                        }
	                    });
	            }
	        };
	        mGFManager.processGeofenceUnregister(result,
	                "GF Stop - Button");
	    }
	}
	
    /**
     * The registration counterpart of tryRemoveGeofence. On success, the geofence is drawn from
     * its stored center.
     */
    private void tryAddGeofence() {
        if (mGFManager != null) {
        	final ProgressDialog dialog = ProgressDialog.show(getActivity(), 
        			getString(R.string.loading), 
        			getString(R.string.register_geofence_request_in_progress));
        	dialog.setCancelable(false);

            IGeofenceRegisterListener result = new IGeofenceRegisterListener() {
                public void onGLSRegisterGFSuccess() {
                    mHandler.post(new Runnable() {
                            public void run() {
                            	dialog.dismiss();
                                displayMessage(getString(R.string.geofence_was_successfully_registered));
                                setupGeofenceActive();
                            }
                        });
                }

                public void onGLSRegisterGFFail(final String message) {
                    mHandler.post(new Runnable() {
                            public void run() {
                            	dialog.dismiss();
                                displayMessage(message);
                            }
                        });
                }

                // When the geofence already exists, only the dialog is closed: there is no toast
                // and no redraw.
                public void onGFAlreadyExist() {
                    mHandler.post(new Runnable() {
                            public void run() {
                            	dialog.dismiss();
                            }
                        });
                }
            };

            mGFManager.processGeofenceRegister(result);
        }
    }
	
	private void setupGeofenceActive() {
		
	    // The center is read from SimpleGeofenceStore, not from the latitude and longitude fields.
	    Location geofenceLocation = SimpleGeofenceStore
				.getGeofenceCenter(getActivity());

    	putGeofenceOnMap(geofenceLocation);
    }
	
	/**
	 * Either draws the registered geofence or clears it and shows the current location. Then it
	 * resyncs the state switch. With no manager, only the switch listener is attached.
	 */
	private void setGeofenceDrawState() {
		
		if (mGFManager != null) {
			boolean isRegisteredGeofence = mGFManager
					.hasRegisteredGeofence();
	
			DrareroLog.d(TAG, "> Is registered geofence ? " + isRegisteredGeofence);
	
			if (isRegisteredGeofence) {
	    		setupGeofenceActive();
	    	} else {
				onGeofenceInactive();
	    	}
		}
		setupGFSwitchState();
	}
    
    /**
     * The new range is saved before the unregister, so it is already stored when the success
     * callback registers again.
     */
    private void handleSLCRangeChange(int radius) {
    	mGFSettings.setSLCRange(radius);
    	if ((mGFManager != null) && (mGFManager.hasRegisteredGeofence())) {
    		mShouldAddGeofence = true;
    		tryRemoveGeofence();
    	}
    }
    
    private void setupGFLocaitonCirle(LatLng curentPosition) {
    	// The radius is parsed as whole meters from the range config item's text.
    	int radius = Integer.parseInt(mSLCRangeFragment.getConfigItem()
    			.getString().toString());
    	if (mMapWrapper.isMapAvailable()) {
    		// The first call adds the circle. Later calls move and resize the same circle, so at
    		// most one exists.
    		if (mGFCenterCircle == null) {
                mGFCenterCircle = mMapWrapper.getMap().addCircle(
                		new CircleOptions()
    	            .center(curentPosition)
    	            .radius(radius)
    	            .strokeWidth(3)
    	            .strokeColor(getResources().getColor(R.color.stroke_blue))
    	            .fillColor(getResources().getColor(R.color.transparent_blue))
    	        );
            } else {
            	mGFCenterCircle.setCenter(curentPosition);
        		mGFCenterCircle.setRadius(radius);
            }
    	}
    }
    
    private void setupCurrentLocationOverlay(LatLng location) {
    	if (mMapWrapper.isMapAvailable()) {
    		// The first call adds the blue-dot marker centered on the point by the 0.5 anchors.
    		// Later calls only move it.
    		if (mCurrentLocationOverlay == null) {
    			mCurrentLocationOverlay = mMapWrapper.getMap().addMarker(new MarkerOptions()
    				.position(location)
    				.anchor(0.5f, 0.5f)
    				.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_blue_dot))
    			);
    		} else {
    			mCurrentLocationOverlay.setPosition(location);
    		}
    	}
    }
    
    private void setupGFCenterOverlay(LatLng location) {
    	if (mMapWrapper.isMapAvailable()) {
    		// Same pattern as the current-location marker, but with the geofence center icon.
    		if (mGFCenterOverlay == null) {
    			mGFCenterOverlay = mMapWrapper.getMap().addMarker(new MarkerOptions()
				.position(location)
				.anchor(0.5f, 0.5f)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_gf_center))
				);
    		} else {
    			mGFCenterOverlay.setPosition(location);
    		} 
    	}
    }
    
    /**
     * The circle is removed whatever the map state, but the center marker only when the map is
     * available. Otherwise its reference is kept.
     */
    private void onGeofenceInactive() {
    	DrareroLog.d(TAG, "Status: INACTIVE, Request location");
        if (mGFCenterCircle != null) {
            mGFCenterCircle.remove();
            mGFCenterCircle = null;
        }
        if (mMapWrapper.isMapAvailable() && (mGFCenterOverlay != null)) {
        	mGFCenterOverlay.remove();
        	mGFCenterOverlay = null;
        }
        loadCurrentLocation();
    }
    
    private void loadCurrentLocation() {
    	// The result is posted to mHandler. A null location, meaning no fix was delivered, draws
    	// nothing.
    	mLocationManager.getLocation(new BaseLocationManager.SimpleLocationListener() {

			@Override
			public void gotLocation(final Location location) {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						if (location != null) {
				        	putLocationOnMap(location);
						}
					}
				});
			}
    	});
    }
    
    private void displayMessage(String message) {
    	Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }
    
    /**
     * Fills the coordinate fields, animates the camera and moves the current-location dot. It
     * leaves any geofence circle and center marker as they are.
     */
    private void putLocationOnMap(Location loc) {
    	showCoordinates(loc);

        DrareroLog.d(TAG, "New location received: Location: " + loc);
        
        LatLng curentPosition = new LatLng( 
        		loc.getLatitude(), loc.getLongitude());
        
        animateCameraToLocation(curentPosition);
        setupCurrentLocationOverlay(curentPosition);
    }
    
    private void animateCameraToLocation(LatLng location) {
    	if (mMapWrapper.isMapAvailable()) {
        	// Zooms to level 17 over MAP_ANIMATION_INTERVAL milliseconds. The null argument means
        	// no completion callback.
        	mMapWrapper.getMap().animateCamera(
        			CameraUpdateFactory.newLatLngZoom(location, 17), MAP_ANIMATION_INTERVAL, null);
    	}
    }
    
    /**
     * Like putLocationOnMap, but draws the range circle and center marker instead of the
     * current-location dot.
     */
    private void putGeofenceOnMap(Location loc) {
    	showCoordinates(loc);

        DrareroLog.d(TAG, "New location received:" 
        		+ " Latitude:" + loc.getLatitude()
        		+ " Longitude:" + loc.getLongitude());
        
        LatLng curentPosition = new LatLng( 
        		loc.getLatitude(), loc.getLongitude());
        
        animateCameraToLocation(curentPosition);
        setupGFLocaitonCirle(curentPosition);
        setupGFCenterOverlay(curentPosition);
    }
    
    private void showCoordinates(Location location) {
    	String latitude = String.valueOf(location.getLatitude());
		mLatitude.setText(latitude);
		
    	String longitude = String.valueOf(location.getLongitude());
		mLongitude.setText(longitude);
    }
    
    /**
     * The listener is removed around setChecked, so restoring isGeofencingEnabled does not call
     * setSLCStatus with the same value.
     */
    private void setupGFSwitchStatus() {
    	boolean isGeofencingEnabled = mGFSettings.isGeofencingEnabled();
    	
    	mGFStatusSwitch.setOnCheckedChangeListener(null);
    	
    	mGFStatusSwitch.setChecked(isGeofencingEnabled);
    	
    	mGFStatusSwitch.setOnCheckedChangeListener(
    			new CompoundButton.OnCheckedChangeListener() {
	        
	        @Override
	        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	        	mGFSettings.setSLCStatus(isChecked);
	        }
	    });
    }
    
    private void setupGFSwitchState() {
    	// Without a manager the checked state is left untouched, but the listener is still
    	// attached. A toggle then reaches tryAddGeofence or tryRemoveGeofence, and both do nothing
    	// without a manager.
    	if (mGFManager != null) {
    		boolean hasRegisteredGeofece = mGFManager.hasRegisteredGeofence();
            mGFStateSwitch.setOnCheckedChangeListener(null);
            mGFStateSwitch.setChecked(hasRegisteredGeofece);
    	}
        mGFStateSwitch.setOnCheckedChangeListener(mGFStatusSwitchListener);
    }
    
    private void setupSLCRange() {
    	// The radius is shown as float text: 100 becomes "100.0".
    	mSLCRangeFragment.setCurrentInput(
    			Float.toString(mGFSettings.getGeofenceRadius()));
    }
    
    private void setupSLCDelay() {
    	// Converts milliseconds to minutes: 300000 / 1000 / 60 = 5, shown as "5.0".
    	String slcDelay = Float.toString(mGFSettings.getGeofenceTimeInMs() / 1000L / 60L);
    	mSLCDelayFragment.setCurrentInput(slcDelay);
    }
}
