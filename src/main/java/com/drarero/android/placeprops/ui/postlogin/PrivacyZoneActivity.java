/*
 * Lets the user pick, view, save and delete a privacy zone, which is a circle of the user's
 * configured radius drawn at the map camera's centre. Camera moves and touches read the centre
 * again, colour the circle green when it sits on the saved zone and gray otherwise, and move one
 * of two ground overlays there. Save and delete write the new coordinates to the session user
 * first, push them with UserSettingsUpdater, and restore the old values if the request fails. The
 * device position comes from CustomLocationManager, and address search runs LocationFindTask,
 * which reports back through onLocationFound.
 */
package com.drarero.android.placeprops.ui.postlogin;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.drarero.android.geofence.location.BaseLocationManager;
import com.drarero.android.geofence.location.CustomLocationManager;
import com.drarero.android.geofence.location.LocationRequestType;
import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.core.SessionManager;
import com.drarero.android.placeprops.core.UserSettingsUpdater;
import com.drarero.android.placeprops.core.model.User;
import com.drarero.android.placeprops.core.service.upload.HBPriority;
import com.drarero.android.placeprops.core.task.UploadTask;
import com.drarero.android.placeprops.io.tasks.LocationFindTask;
import com.drarero.android.placeprops.io.tasks.base.TaskConsumeActivity;
import com.drarero.android.placeprops.ui.dialog.MessageDialogBuilder;
import com.drarero.android.placeprops.utils.DrareroLog;
import com.drarero.android.placeprops.utils.DisplayUtil;
import com.drarero.android.placeprops.utils.MapWrapper;
import com.drarero.android.placeprops.utils.image.WidthHeight;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class PrivacyZoneActivity extends TaskConsumeActivity implements LocationFindTask.ILocationFindReceiver {
	private static final String		TAG								= PrivacyZoneActivity.class
																			.getSimpleName();

	/**
	 * Tolerance in degrees, checked on each axis separately: a saved latitude of 10.0000 and a
	 * centre of 10.0003 differ by 0.0003 < 0.00035, so they count as the same spot.
	 */
	public static final double		EPSILON							= 0.00035;
	/**
	 * Screen size in pixels from DisplayUtil. It sets the circle bitmap size in getBitmap and the
	 * bounds box in setCorectZoom.
	 */
	private int						mWindowWidth, mWindowHeight;
	private EditText				mAddressEditText;
	private ImageButton				mGetCurrentLocationImageView;
	private Button					mSendButton, mViewZoneButton, mDeleteZoneButton;

	/**
	 * Both overlays are created together by initMarkers. drawCircle then chooses which one is
	 * visible and active.
	 */
	private GroundOverlay			mGreenOverlay;
	private GroundOverlay			mGrayOverlay;
	/**
	 * Centre of the privacy circle, usually the camera target. It starts at 0,0 until the saved
	 * zone, the camera or a location fix replaces it.
	 */
	private LatLng					mCurrentPosition;
	/**
	 * Needed, together with the saved coordinates, before the circle can turn green.
	 */
	private boolean					mIsPrivateZoneSaved;
	/**
	 * Holds either Color.GREEN or Color.GRAY. drawCircle only checks for GREEN, so every other
	 * value picks the gray overlay.
	 */
	private int						mCircleColor;

	/**
	 * A value of 0 on both axes means no zone. savePrivateZone uses this to choose between the
	 * "saved" and "reset" toasts.
	 */
	private double					mSavedLatitude;
	private double					mSavedLongitute;

	/**
	 * The blue device-position dot and its accuracy circle are created on the first fix and moved
	 * on later fixes.
	 */
	private Marker					mBlueMapCenterOverlay;
	private Circle					mMapCenterCircle;

	/**
	 * Static, so every instance of the activity shares the descriptors built by the first
	 * drawCircle(LatLng, float) call that runs while the map is available.
	 */
	private static BitmapDescriptor	mGrayDescriptor, mGreenBitmapDescriptor;
	private User					mUser;

	private MapWrapper				mMapWrapper;
	/**
	 * Points to whichever of the green or gray overlays drawCircle last selected. setCorectZoom
	 * and centerMarkers act on it.
	 */
	private GroundOverlay			mCircleOverlay;
	// Analytics Objects
	private boolean					mIsUsed;

	private CustomLocationManager	mLocationManager;

	@Override
	protected int getTitleBarCaption() {
		return R.string.privacy_zone;
	}

	@Override
	protected int getContentViewId() {
		return R.layout.privacy_zone_activity;
	}

	@Override
	public void onStop() {
		// Closes the manager that getCurrentLocation reuses for every location request.
		mLocationManager.close();
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// clear() removes all circles, markers and ground overlays that this screen added to the
		// map.
		if (mMapWrapper.isMapAvailable()) {
			mMapWrapper.getMap().clear();
		}
		super.onDestroy();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Views receive the event first. The circle is then rebuilt from the camera centre, so it
		// keeps up with every touch.
		super.dispatchTouchEvent(ev);
		setupCirle();
		View view = getCurrentFocus();
		if (view instanceof EditText) {
			View w = getCurrentFocus();
			if (w != null) {
				// Converts the raw screen point into the focused view's parent coordinates: raw
				// minus the view's screen origin plus its left/top. Example: screen x 100, left
				// 20, rawX 50 gives x = 50 + 20 - 100 = -30, which is less than 20, so the touch
				// is outside.
				int scrcoords[] = new int[2];
				w.getLocationOnScreen(scrcoords);
				float x = ev.getRawX() + w.getLeft() - scrcoords[0];
				float y = ev.getRawY() + w.getTop() - scrcoords[1];

				// The keyboard is hidden only when the finger lifts outside the focused EditText.
				if (ev.getAction() == MotionEvent.ACTION_UP
					&& (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w.getBottom())) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
				}
			}
		}
		// The method returns false after every event, even after the views have handled it.
		return false;
	}

	@Override
	public void initControls() {
		super.initControls();

		// The manager is set up with three request types before any getCurrentLocation call uses
		// it.
		mLocationManager = new CustomLocationManager(this);
		mLocationManager.addLocationRequestType(LocationRequestType.LAST_LOCATION_QUICKLY);
		mLocationManager.addLocationRequestType(LocationRequestType.LAST_LOCATION_WITH_DELAY);
		mLocationManager.addLocationRequestType(LocationRequestType.SINGLE_UPDATE);

		mUser = SessionManager.getInstance().getRespondent();
		showTitleBackButton(true);
		showTitleRightButton(false);
		mAddressEditText = (EditText) findViewById(R.id.search_field);
		mGetCurrentLocationImageView = (ImageButton) findViewById(R.id.get_current_location);
		mSendButton = (Button) findViewById(R.id.save_button);
		mViewZoneButton = (Button) findViewById(R.id.view_zone_button);
		mDeleteZoneButton = (Button) findViewById(R.id.delete_zone_button);
		// Placeholder centre until showSavedPrivateZone or the camera supplies a real one.
		mCurrentPosition = new LatLng(0, 0);
		initScreenDimensions();
		initMap();

		// Draws the saved zone, or the camera centre, using the session user's stored coordinates.
		// getRadiusAndCenter then fetches settings and resizes the overlays when that succeeds.
		showSavedPrivateZone();
		getRadiusAndCenter();
		DrareroLog.i("Map", "onGlobalLayout width " + mWindowWidth + " " + mWindowHeight);
	}

	@Override
	protected void setupControls() {
		super.setupControls();

		mAddressEditText.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Any key counts as use, not only Enter.
				mIsUsed = true;
				boolean result = false;
				if (event != null) {
					// Only the Enter key-down starts a search. The circle is turned gray first,
					// because the searched point is not yet the saved zone.
					if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
						circleColorToGray();
						getLocationByAddress();
						// Returning true consumes the Enter key-down. Every other key is passed
						// on.
						result = true;
					}
				}
				return result;
			}
		});

		mGetCurrentLocationImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mIsUsed = true;
				getAnalytics().triggerPrivacyZoneNavigateToLocationEvent();
				getCurrentLocation();
			}
		});

		mSendButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mIsUsed = true;
				getAnalytics().triggerPrivacyZoneSaveEvent();
				savePrivateZone();
			}
		});

		mViewZoneButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mIsUsed = true;
				getAnalytics().triggerPrivacyZoneViewEvent();
				// A zone counts as present only when the session user has non-zero coordinates;
				// isSavedPrivateZone decides.
				if (!isSavedPrivateZone()) {
					showToastMessage(R.string.no_zone_set);
				} else {
					showSavedPrivateZone();
				}
			}
		});

		mDeleteZoneButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mIsUsed = true;
				getAnalytics().triggerPrivacyZoneDeleteEvent();
				if (!isSavedPrivateZone()) {
					showToastMessage(R.string.no_zone_set);
				} else {
					deletePrivateZone();
				}
			}
		});
	}

	@Override
	protected String getFlurryTrackName() {
		return getString(R.string.privacy_zone_sc);
	}

	@Override
	protected void onBackArrowPressed() {
		super.onBackArrowPressed();
		if (!mIsUsed) {
			sendNotUsedEvent();
		}
	}

	private void setCorectZoom() {
		if (mMapWrapper.isMapAvailable()) {
			// Fits the camera to the active overlay's bounds inside a box 90% of the screen size
			// with no padding. For example, a 1080 px width gives a 972 px box.
			mMapWrapper.getMap().animateCamera(
				CameraUpdateFactory.newLatLngBounds(mCircleOverlay.getBounds(), (int) (mWindowWidth * 0.9),
					(int) (mWindowHeight * 0.9), 0));
		}
	}

	/**
	 * Order matters here: the colour depends on the new centre, and drawCircle chooses the overlay
	 * by colour before centerMarkers moves it.
	 */
	private void setupCirle() {
		getCenterCoordinates();
		setCorrectColor();
		drawCircle();
		centerMarkers();
	}

	/**
	 * Checks a square box of ±EPSILON around the saved centre, not a distance. It is always false
	 * while no zone is saved.
	 */
	private boolean isCurrentCenterCloseToSavedCenter() {
		return mIsPrivateZoneSaved && Math.abs(mCurrentPosition.latitude - mSavedLatitude) < EPSILON
			&& Math.abs(mCurrentPosition.longitude - mSavedLongitute) < EPSILON;
	}

	private void setCorrectColor() {
		if (isCurrentCenterCloseToSavedCenter()) {
			DrareroLog.i("Map", "setCorrectColor GREEN");
			mCircleColor = android.graphics.Color.GREEN;
		} else {
			DrareroLog.i("Map", "setCorrectColor GRAY");
			mCircleColor = android.graphics.Color.GRAY;
		}
	}

	/**
	 * Shows the device fix as a blue dot with a circle whose radius is the fix accuracy in metres.
	 * Both are created once, then moved.
	 */
	private void setupMapPointer(Location currentLocation) {
		LatLng curentPosision = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
		if (mMapWrapper.isMapAvailable()) {
			if (mMapCenterCircle == null) {
				mMapCenterCircle = mMapWrapper
					.getMap()
					.addCircle(
						new CircleOptions().center(curentPosision).radius(currentLocation.getAccuracy())
							.strokeWidth(3).strokeColor(getResources().getColor(R.color.stroke_blue))
							.fillColor(getResources().getColor(R.color.transparent_blue)));
			} else {
				mMapCenterCircle.setCenter(curentPosision);
				mMapCenterCircle.setRadius(currentLocation.getAccuracy());
			}

			if (mBlueMapCenterOverlay == null) {
				mBlueMapCenterOverlay = mMapWrapper.getMap().addMarker(
					new MarkerOptions().position(curentPosision).anchor(0.5f, 0.5f)
						.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_blue_dot)));
			} else {
				mBlueMapCenterOverlay.setPosition(curentPosision);
			}
		}
	}

	private void initScreenDimensions() {
		final WidthHeight screenDimensions = DisplayUtil.getScreenDismensions();
		mWindowHeight = screenDimensions.height;
		mWindowWidth = screenDimensions.width;
	}

	/**
	 * Every camera change rebuilds the circle. If the map fails to initialise nothing happens
	 * here, and the map-dependent methods skip their work through isMapAvailable.
	 */
	protected void initMap() {
		mMapWrapper = new MapWrapper();
		mMapWrapper.init(this, new MapWrapper.IMapWrapperListener() {

			@Override
			public void onMapInitializeFailed() {
			}

			@Override
			public void onMapInitialized(GoogleMap map) {
				map.getUiSettings().setZoomControlsEnabled(false);
				map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

					@Override
					public void onCameraChange(CameraPosition arg0) {
						setupCirle();
					}
				});
			}

		});
	}

	private void circleColorToGray() {
		DrareroLog.i("Map", "circleColorToGray");
		mCircleColor = Color.GRAY;
	}

	/**
	 * The zone is cleared on the session user before the request is sent. The old coordinates are
	 * kept for rollback. On success the green overlay is hidden, the view returns to the device
	 * location and a heartbeat is sent.
	 */
	private void deletePrivateZone() {
		final double oldSavedLat = mSavedLatitude;
		final double oldSavedLong = mSavedLongitute;
		final UserSettingsUpdater userSettingsUpdater = new UserSettingsUpdater(this, getTaskController());
		userSettingsUpdater.setUserSettingsUpdaterListener(new UserSettingsUpdater.IUserSettingsUpdaterListener() {

			@Override
			public void onSettingsUpdatedSuccess() {
				DrareroLog.i("PrivateZoneActivity", "success updating settings server");
				setZoneNotification(false, false);
				setCorrectColor();
				resetCircles();
				if (mGreenOverlay != null) {
					mGreenOverlay.setVisible(false);
				}
				drawCircle();
				getCurrentLocation();
				sendHeartBeat();
			}

			@Override
			public void onSettingsUpdatedFailed() {
				// Failure restores both the fields and the session user, then redraws at the old
				// zone.
				mSavedLatitude = oldSavedLat;
				mSavedLongitute = oldSavedLong;
				User user = SessionManager.getInstance().getRespondent();
				user.setPrivateZoneLatitude(mSavedLatitude);
				user.setPrivateZoneLongitude(mSavedLongitute);
				drawCircle();
				setCorectZoom();
				DrareroLog.i("PrivateZoneActivity", "failed updating settings server");
				new MessageDialogBuilder(PrivacyZoneActivity.this).showMessageDialog(R.string.server_error_text, null);
			}

		});
		// Setting both axes to 0 marks "no zone" for isSavedPrivateZone while the request is in
		// flight.
		mSavedLatitude = 0;
		mSavedLongitute = 0;
		User user = SessionManager.getInstance().getRespondent();
		user.setPrivateZoneLatitude(mSavedLatitude);
		user.setPrivateZoneLongitude(mSavedLongitute);
		userSettingsUpdater.execute();

	}

	private void sendHeartBeat() {
		// Starts the upload service at normal priority. It then broadcasts a duty-state change
		// with duty_state set to true inside the app only.
		Intent intent = UploadTask.getUploadIntent(PrivacyZoneActivity.this, "Outside private zone", HBPriority.NORMAL,
			null);
		startService(intent);
		final Intent changeDutyState = new Intent("com.drarero.android.placeprops.core.BackgroundAction.CHANGE_DUTY_STATE");
		Bundle bundle = new Bundle();
		bundle.putBoolean("duty_state", true);
		changeDutyState.putExtras(bundle);
		LocalBroadcastManager.getInstance(PrivacyZoneActivity.this).sendBroadcast(changeDutyState);
	}

	/**
	 * Reads the session user each time, so it reflects any optimistic change made by save or
	 * delete.
	 */
	private LatLng getPrivateZone() {
		User user = SessionManager.getInstance().getRespondent();
		double lat = user.getPrivateZoneLatitude();
		double lon = user.getPrivateZoneLongitude();
		return new LatLng(lat, lon);
	}

	private boolean isSavedPrivateZone() {
		LatLng privateZoneCoords = getPrivateZone();
		// If either coordinate is exactly 0, the zone is reported as not set.
		return privateZoneCoords.latitude != 0.0d && privateZoneCoords.longitude != 0.0d;
	}

	private void showSavedPrivateZone() {
		// With a saved zone: adopt its coordinates, turn green, create the overlays if missing,
		// pan to the zone and zoom only once the pan finishes. Without one: turn gray, use the
		// camera centre and ask for the device location.
		if (isSavedPrivateZone()) {
			LatLng privateZoneCoords = getPrivateZone();
			DrareroLog.i("Map", "saved " + privateZoneCoords.latitude + " " + privateZoneCoords.longitude);
			mIsPrivateZoneSaved = true;
			mCurrentPosition = new LatLng(privateZoneCoords.latitude, privateZoneCoords.longitude);
			mSavedLatitude = privateZoneCoords.latitude;
			mSavedLongitute = privateZoneCoords.longitude;
			mCircleColor = android.graphics.Color.GREEN;

			// Guarded because drawCircle(LatLng, float) adds two new overlays on every call.
			if (mGreenOverlay == null || mGrayOverlay == null) {
				initMarkers();
			}
			drawCircle();
			if (mMapWrapper.isMapAvailable()) {
				mMapWrapper.getMap().animateCamera(CameraUpdateFactory.newLatLng(mCurrentPosition), new GoogleMap.CancelableCallback() {

					@Override
					public void onFinish() {
						// The bounds zoom waits for the pan to finish, so the two camera
						// animations do not cancel each other.
						setCorectZoom();
					}

					@Override
					public void onCancel() {
					}
				});

			}
		} else {
			DrareroLog.i("PrivateZoneActivity", "ERROR showing current location");
			mIsPrivateZoneSaved = false;
			circleColorToGray();
			getCenterCoordinates();
			if (mGreenOverlay == null || mGrayOverlay == null) {
				initMarkers();
			}
			drawCircle();
			setCorectZoom();
			getCurrentLocation();
		}
	}

	private void showToastMessage(int msgResId) {
		Toast.makeText(this, getString(msgResId), Toast.LENGTH_LONG).show();
	}

	private void resetCircles() {
		// The session user is read again so that a radius updated by the server takes effect.
		mUser = SessionManager.getInstance().getRespondent();

		DrareroLog.d(TAG, "reset cirlces().User:" + mUser);

		if (mGreenOverlay != null) {
			// The overlay width is the diameter in metres, matching drawCircle(LatLng, float). For
			// example, a radius of 500 gives a width of 1000.
			mGreenOverlay.setDimensions((float) mUser.getPrivateZoneRadius() * 2);
		}

		if (mGrayOverlay != null) {
			mGrayOverlay.setDimensions((float) mUser.getPrivateZoneRadius() * 2);
		}
	}

	private void initMarkers() {
		mUser = SessionManager.getInstance().getRespondent();
		DrareroLog.d(TAG, "initMarkers User:" + mUser);
		// Both overlays start at the current centre. The gray one stays visible and the green one
		// is hidden until drawCircle selects it.
		drawCircle(mCurrentPosition, (float) mUser.getPrivateZoneRadius());
		if (mGreenOverlay != null) {
			mGreenOverlay.setVisible(false);
		}

	}

	/**
	 * A save with isReset true shows "reset", a save with isReset false shows "saved", and isSaved
	 * false shows "deleted".
	 */
	private void setZoneNotification(boolean isSaved, boolean isReset) {
		if (isSaved) {
			if (isReset) {
				showToastMessage(R.string.zone_reset);
			} else {
				showToastMessage(R.string.zone_saved);
			}
		} else {
			showToastMessage(R.string.zone_deleted);
		}
	}

	private void getCenterCoordinates() {
		if (mMapWrapper.isMapAvailable()) {
			// When the map is unavailable the previous centre is kept.
			mCurrentPosition = mMapWrapper.getMap().getCameraPosition().target;
		}
	}

	private void centerMarkers() {
		if (mCircleOverlay != null) {
			mCircleOverlay.setPosition(mCurrentPosition);
		}
	}

	private void drawCircle() {
		// Does nothing until initMarkers has created both overlays.
		if (mGreenOverlay != null && mGrayOverlay != null) {
			if (mCircleColor == android.graphics.Color.GREEN) {
				mCircleOverlay = mGreenOverlay;
				// Choosing green hides the gray overlay. The gray branch leaves the green
				// overlay's visibility as it is.
				mGrayOverlay.setVisible(false);
			} else {
				mCircleOverlay = mGrayOverlay;
			}
			mCircleOverlay.setVisible(true);
			mCircleOverlay.setPosition(mCurrentPosition);
		}

	}

	private void moveToCurrent() {
		if (mMapWrapper.isMapAvailable()) {
			mMapWrapper.getMap().animateCamera(CameraUpdateFactory.newLatLng(mCurrentPosition));
		}
	}

	private void getCurrentLocation() {
		BaseLocationManager.SimpleLocationListener locationResult = new BaseLocationManager.SimpleLocationListener() {

			@Override
			public void gotLocation(final Location location) {
				// Got the location!
				DrareroLog.i("PrivateZoneActivity", "got location");
				// The fix may arrive off the UI thread, so the centre is stored here and the map
				// work is posted to the UI thread. A null fix is ignored.
				if (location != null) {
					mCurrentPosition = new LatLng(location.getLatitude(), location.getLongitude());
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							setupMapPointer(location);
							moveToCurrent();
							setCorrectColor();
							drawCircle();
							setCorectZoom();
						}
					});
				}
			}

		};

		mLocationManager.getLocation(locationResult);

		// Checked after the request is made. If the manager is unavailable, the dialog's button
		// opens the system location settings.
		if (!mLocationManager.isManagerAvailable()) {
			new MessageDialogBuilder(this).showMessageDialog(R.string.network_and_gps_error_prompt,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						startActivityForResult(intent, NEXT_ACTIVITY_REQUEST_CODE);
					}
				});
		}
	}

	private void getLocationByAddress() {
		// The search event is counted even when the field is empty. Empty text starts no lookup.
		getAnalytics().triggerPrivacyZoneSearchEvent();
		String address = mAddressEditText.getText().toString();
		if (!TextUtils.isEmpty(address)) {
			LocationFindTask.LocationFindListener listener = new LocationFindTask.LocationFindListener(this);
			LocationFindTask locationFindTask = new LocationFindTask(listener, getTaskController());
			locationFindTask.execute(address);
		}
	}

	@Override
	public void onLocationFindStart() {

	}

	@Override
	public void onLocationFound(LatLng result) {
		// Panning to the result also fires the camera listener, which rebuilds the circle and its
		// colour from the new target.
		mCurrentPosition = result;
		drawCircle();
		moveToCurrent();
		setCorectZoom();
	}

	@Override
	public void onLocationFindFail() {

	}

	private void getRadiusAndCenter() {
		// A successful response only resizes the overlays from the refreshed radius and may warn
		// about a deleted payment. A failure just zooms to the current circle.
		final UserSettingsUpdater userSettingsUpdater = new UserSettingsUpdater(this, getTaskController(), false);
		userSettingsUpdater.setUserSettingsUpdaterListener(new UserSettingsUpdater.IUserSettingsUpdaterListener() {

			@Override
			public void onSettingsUpdatedSuccess() {
				resetCircles();
				if (userSettingsUpdater.isActivePaymentDeleted()) {
					new MessageDialogBuilder(PrivacyZoneActivity.this).showMessageDialog(
						R.string.deleted_payment_choice_error_text, null);
				}
			}

			@Override
			public void onSettingsUpdatedFailed() {
				setCorectZoom();
			}
		});
		userSettingsUpdater.execute();
	}

	private void savePrivateZone() {
		// Saves the current centre, which is normally the camera target. Like delete, it writes to
		// the session user before the request and keeps the old values for rollback.
		final double oldSavedLat = mSavedLatitude;
		final double oldSavedLong = mSavedLongitute;
		final UserSettingsUpdater userSettingsUpdater = new UserSettingsUpdater(this, getTaskController());
		userSettingsUpdater.setUserSettingsUpdaterListener(new UserSettingsUpdater.IUserSettingsUpdaterListener() {
			@Override
			public void onSettingsUpdatedSuccess() {
				mIsPrivateZoneSaved = true;

				DrareroLog.i("PrivateZoneActivity", "success updating settings server");

				// An old value of 0,0 means no zone existed before, so "saved" is shown; otherwise
				// "reset" is shown.
				if (oldSavedLat == 0 && oldSavedLong == 0) {
					setZoneNotification(true, false);
				} else {
					setZoneNotification(true, true);
				}

				if (userSettingsUpdater.isActivePaymentDeleted()) {
					new MessageDialogBuilder(PrivacyZoneActivity.this).showMessageDialog(
						R.string.deleted_payment_choice_error_text, null);
				}

				mCircleColor = android.graphics.Color.GREEN;
				resetCircles();

				drawCircle();
				setCorectZoom();
			}

			@Override
			public void onSettingsUpdatedFailed() {
				// The zone is flagged as saved again only if both old coordinates were non-zero.
				mIsPrivateZoneSaved = oldSavedLat != 0.0d && oldSavedLong != 0.0d;
				mSavedLatitude = oldSavedLat;
				mSavedLongitute = oldSavedLong;
				mUser = SessionManager.getInstance().getRespondent();
				mUser.setPrivateZoneLatitude(mSavedLatitude);
				mUser.setPrivateZoneLongitude(mSavedLongitute);

				drawCircle();
				setCorectZoom();
				DrareroLog.i("PrivateZoneActivity", "failed updating settings server");
				new MessageDialogBuilder(PrivacyZoneActivity.this).showMessageDialog(R.string.server_error_text, null);

			}
		});
		mSavedLatitude = mCurrentPosition.latitude;
		mSavedLongitute = mCurrentPosition.longitude;
		User user = SessionManager.getInstance().getRespondent();
		user.setPrivateZoneLatitude(mSavedLatitude);
		user.setPrivateZoneLongitude(mSavedLongitute);
		userSettingsUpdater.execute();

	}

	/**
	 * Draws a filled disc that exactly fills a square bitmap. Its side is 2 * (width / 4), using
	 * integer division: a 1080 px width gives a radius of 270 and a 540x540 bitmap. Alpha 75 out
	 * of 255 keeps the map visible through it.
	 */
	private Bitmap getBitmap(int color) {
		Paint innerCirclePaint;

		innerCirclePaint = new Paint();
		innerCirclePaint.setColor(color);
		innerCirclePaint.setAlpha(75);

		innerCirclePaint.setAntiAlias(true);
		innerCirclePaint.setStrokeWidth(5);

		int radius = mWindowWidth / 4;
		DrareroLog.i("PrivateZoneActivity", "radius " + radius);

		Bitmap b = Bitmap.createBitmap(radius * 2, radius * 2, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(b);

		canvas.drawCircle(radius, radius, radius, innerCirclePaint);

		return b;
	}

	/**
	 * The descriptors are built once and shared. Every call adds two new overlays and replaces the
	 * references to any older ones.
	 */
	private void drawCircle(LatLng position, float radiusInMeters) {
		if (mMapWrapper.isMapAvailable()) {
			if (mGreenBitmapDescriptor == null) {
				mGreenBitmapDescriptor = BitmapDescriptorFactory.fromBitmap(getBitmap(android.graphics.Color.GREEN));
			}
			if (mGrayDescriptor == null) {
				mGrayDescriptor = BitmapDescriptorFactory.fromBitmap(getBitmap(Color.GRAY));
			}

			// The overlay width in meters is twice the radius argument. The disc therefore spans
			// the full diameter edge to edge, and the height follows the square bitmap.
			mGreenOverlay = mMapWrapper.getMap().addGroundOverlay(
				new GroundOverlayOptions().position(position, radiusInMeters * 2).image(mGreenBitmapDescriptor));
			// The gray overlay uses the same position and width as the green one, so switching
			// colours does not change the circle's size.
			mGrayOverlay = mMapWrapper.getMap().addGroundOverlay(
				new GroundOverlayOptions().position(position, radiusInMeters * 2).image(mGrayDescriptor));
		}
	}

}
