/*
 * Runs the main map screen, where saved geonotes are shown as map markers, new ones are placed,
 * and sorted or overlapping geonotes are browsed in lists. initControls builds the helpers
 * (OverlayManager for the map and markers, GeonotesSynchronizer for fetching, LocationLoader for
 * position fixes, SortedGeonotesViewController for the lists). setupControls then configures them,
 * so it needs initControls to have run first. The synchronizer and loader report back through the
 * listener fields, which redraw markers, re-sort lists and drive the progress widgets. Results
 * from child screens return through onActivityResult and are routed by GeonoteAction in
 * onChangedGeonote. The show*Subheader methods switch the header between its default, adding,
 * sorted-list and collision-list states.
 */
package com.drarero.android.placeprops.ui.geonotes;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.core.background.BackgroundManager;
import com.drarero.android.placeprops.core.geonote.AnimateGeonoteHolder;
import com.drarero.android.placeprops.core.geonote.GeonoteManager;
import com.drarero.android.placeprops.db.adapter.PersonDBAdapter;
import com.drarero.android.placeprops.helper.geonote.GeonoteUtil;
import com.drarero.android.placeprops.io.response.model.Geonote;
import com.drarero.android.placeprops.io.response.model.i.IGeonotePersonAttribute;
import com.drarero.android.placeprops.io.tasks.LocationFindTask;
import com.drarero.android.placeprops.io.tasks.base.TaskConsumeActivity;
import com.drarero.android.placeprops.io.tasks.interfaces.IGeoNoteReturnGeonoteRequestListener;
import com.drarero.android.placeprops.io.tasks.request.GeonotesRequest;
import com.drarero.android.placeprops.ui.dialog.MessageDialogBuilder;
import com.drarero.android.placeprops.ui.dialog.ProgressDialogWrapper;
import com.drarero.android.placeprops.ui.geonotes.anim.IMapVisibilityListener;
import com.drarero.android.placeprops.ui.geonotes.anim.ISortedGeonotesActionViewListener;
import com.drarero.android.placeprops.ui.geonotes.anim.SortedGeonotesViewController;
import com.drarero.android.placeprops.ui.geonotes.interfaces.IFineLocationListener;
import com.drarero.android.placeprops.ui.geonotes.interfaces.IGeonoteActionListener;
import com.drarero.android.placeprops.ui.geonotes.interfaces.IGeonoteEventListener;
import com.drarero.android.placeprops.ui.geonotes.interfaces.IProgressStatusListener;
import com.drarero.android.placeprops.ui.geonotes.interfaces.IRequestGeonoteListener;
import com.drarero.android.placeprops.ui.geonotes.misc.GeonoteAction;
import com.drarero.android.placeprops.ui.geonotes.misc.GeonotesSynchronizer;
import com.drarero.android.placeprops.ui.geonotes.misc.LocationLoader;
import com.drarero.android.placeprops.ui.geonotes.misc.OverlayManager;
import com.drarero.android.placeprops.ui.geonotes.misc.StartupManager;
import com.drarero.android.placeprops.ui.postlogin.SettingsActivity;
import com.drarero.android.placeprops.ui.rate.RateThisApp;
import com.drarero.android.placeprops.ui.widgets.MapTypesView;
import com.drarero.android.placeprops.util.analytics.AnalyticsManager;
import com.drarero.android.placeprops.utils.Constants;
import com.drarero.android.placeprops.utils.DrareroLog;
import com.drarero.android.placeprops.utils.MapWrapper;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;

import java.util.List;
import java.util.Set;

/** 
 * This Activity controls four main parts of the UI:
 * 		1. The map
 * 		2. The sub header (three separate views that we only show one at a time)
 * 		3. The select geonote list view
 * 		4. The geonote fetch progress view
 *
 */
public class GeoNotesActivity extends TaskConsumeActivity implements IGeonoteEventListener, IGeonoteActionListener {
	
	private final static String TAG = GeoNotesActivity.class.getSimpleName();
	/**
	 * Starting maximum for the linear progress bar, set in setupUIControls. onTaskCountCalculated
	 * replaces it with the real task count before any progress is reported.
	 */
	private final static int MAX_PROGRESS = 100;
	
	// manager classes for GeoNotes
	private GeonoteManager mGeonoteManager = GeonoteManager.getInstance();
	/**
	 * This field and the helpers below are null until initControls creates them, so no lifecycle
	 * callback that uses them may run before it.
	 */
	private OverlayManager mOverlayManager;
	private GeonotesSynchronizer mGeonotesSynchronizer;
	private LocationLoader mLocationLoader;
	
	private MessageDialogBuilder mMessageDialogHolder;
	private ProgressDialogWrapper mProgressDialogHolder;
	private SortedGeonotesViewController mSortedViewController;
	// widgets
	private EditText mAddressEditText, mGeonotesSearchEditText;
	private RelativeLayout mMainView, mTitleBarLayout, mSubHeadeRelativeLayout, mRedMarkerLayout, mMapHintLayout,
			mMapRelativeLayout, mAddressLocationRelativeLayout, mGeonotesSearchreRelativeLayout, mAddPropHintLayout;
	
	/**
	 * Looked up in initTitleControls and looked up again on every call to
	 * setWhiteOverlayVisibility.
	 */
	private RelativeLayout mWhiteOverlay;
	
	private Button mSetLocationButton, mEnterIdButton;
	private ImageButton mCancelLocationButton, mAddOverlayImageButton, mOpenSettingsButton, mGetCurrentLocationImageView;
	private ImageView mRefetchBtn;
	private LinearLayout mProgressBarShowAllGeonotesLarge, mProgressBarShowAllGeonotesSmall;
	private MapTypesView mMapTypesView;
	private ProgressBar mFetchProgress, mLinearProgressBar, mProgressBarCurrentLocation;

	/**
	 * Receives fetch-progress callbacks from GeonotesSynchronizer. Each callback posts its view
	 * changes with runOnUiThread, so it can be called from any thread.
	 */
	private IProgressStatusListener mProgressStatusListener = new IProgressStatusListener() {

		@Override
		public void onTaskFinish(final int finishedTasks) {
			
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// The bar's progress is the number of finished tasks. It hides only when that
					// number equals the stored task count, e.g. with 4 tasks it stays visible at
					// 1, 2 and 3 and hides at 4.
					mLinearProgressBar.setProgress(finishedTasks);
					if(finishedTasks == mMaxTaskCount) {
						mLinearProgressBar.setVisibility(View.GONE);
					}
				}

			});
		}

		// Written on the calling thread in onTaskCountCalculated and read later on the UI thread.
		// It is 0 until a count arrives.
		private int mMaxTaskCount;

		@Override
		public void onTaskCountCalculated(final int taskCount) {
			// Stored before posting so that later onTaskFinish calls can compare against it.
			mMaxTaskCount = taskCount;
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// A count of zero or below hides the bar instead of showing an empty one.
					if(taskCount > 0) {
						mLinearProgressBar.setVisibility(View.VISIBLE);
						mLinearProgressBar.setMax(taskCount);
					} else {
						mLinearProgressBar.setVisibility(View.GONE);
					}
				}
				
			});
			
		}

		@Override
		public void onNoTasks() {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					mLinearProgressBar.setVisibility(View.GONE);
				}
				
			});
			
		}
	};
	
	/**
	 * Follows each geonote fetch that GeonotesSynchronizer starts and updates the refetch button,
	 * the spinner and the markers.
	 */
	private IRequestGeonoteListener mRequestGeonoteListener = new IRequestGeonoteListener() {

		@Override
		public void onRequestStarted(boolean isShowFetchUI) {
			// While the sorted list is open, the refetch button and spinner are left as they are.
			if (!mSortedViewController.isVisible()) {
				setupGeonotesFetchUI(Boolean.valueOf(isShowFetchUI));
			}
		}

		@Override
		public void onRequestFailed() {
			// On failure the spinner is cleared, locally saved geonotes are loaded into the
			// manager, and those are drawn instead.
			setupGeonotesFetchUI(Boolean.FALSE);
			mGeonoteManager.setupLocalySaved();
			mOverlayManager.showAllGeonotes();
		}

		@Override
		public void onRequestSuccess(Set<String> syncedPropsIds) {
			// The overlay manager receives the synced ids before the redraw on the last line. If
			// the sorted list is open it is re-sorted around the last known location without
			// forcing a list refresh.
			mOverlayManager.onGeonotesSynchronized(syncedPropsIds);
			setupGeonotesFetchUI(Boolean.FALSE);
			if (mSortedViewController.isVisible()) {
				Location location = mLocationLoader.getCurrentLocation();
				showAllSortedGonotes(location, false);
			}
			mOverlayManager.showAllGeonotes();
		}
	};

	@Override
	protected void onStart() {
		super.onStart();
		mLocationLoader.onStart();
	}

	@Override
	public void onStop() {
		// Closes any wait dialog so it is not left open while the activity is no longer visible.
		mProgressDialogHolder.dismissProgressDialog();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Frees the overlay manager's map resources before the base class tears the activity down.
		mOverlayManager.release();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Resets the header on every resume, so returning from any child screen always shows the
		// default sub header.
		showDefaultSubheader();
		
		mGeonotesSynchronizer.onResume();
		
		// Runs on every resume, so the install prompt reappears each time until Google Play
		// services reports SUCCESS.
		if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) != ConnectionResult.SUCCESS) {
			mMessageDialogHolder.showMessageDialog(getString(R.string.please_download_and_install_google_play), null);
		}
	}

	@Override
	protected void onPause() {
		// Hands the map wrapper to the location loader on pause, before the synchronizer pauses.
		mLocationLoader.onPause(mOverlayManager.getMapWrapper());
		mGeonotesSynchronizer.onPause();
		super.onPause();
	}

	@Override
	protected int getTitleBarCaption() {
		return R.string.app_name;
	}

	@Override
	protected int getContentViewId() {
		return R.layout.geonotes_map_activity;
	}

	@Override
	protected int setTitleBar() {
		return R.layout.title_bar_main_screen;
	}

	@Override
	protected void setUpTitleControls() {
		// do nothing
	}

	@Override
	protected void initTitleControls() {
		super.initTitleControls();
		// mCaption is not declared in this class; it is assigned here from the title bar layout.
		mWhiteOverlay = (RelativeLayout) findViewById(R.id.white_overlay);
		mCaption = (TextView) findViewById(R.id.title_text);
		mOpenSettingsButton = (ImageButton) findViewById(R.id.settings_image_button);
		mAddOverlayImageButton = (ImageButton) findViewById(R.id.add_image_button);
		mCancelLocationButton = (ImageButton) findViewById(R.id.cancel_location_button);
	}
	
	@Override
	protected void initControls() {
		// Runs first because SortedGeonotesViewController, created below, is given mMainView,
		// which is found here.
		initUIControls();
		mMessageDialogHolder = new MessageDialogBuilder(this);
		mProgressDialogHolder = new ProgressDialogWrapper(this);
		mSortedViewController = new SortedGeonotesViewController(this, mGeonoteManager, mMainView);
		mOverlayManager = new OverlayManager(this, this);
		// The two listener fields are passed in here. Their callbacks use mSortedViewController,
		// mOverlayManager and mLocationLoader, so all of these must exist before a fetch starts.
		mGeonotesSynchronizer = new GeonotesSynchronizer(this, getTaskController(), mRequestGeonoteListener, mProgressStatusListener);
		mLocationLoader = new LocationLoader(this);
	}
	
	@Override
	protected void setupControls() {
		super.setupControls();
		
		// Called before anything that can draw markers, so the camera listener, zoom level and
		// info window are set up first.
		setupOverlayManager();

		// The map hint opens once the startup UI set up from the launch intent has been removed.
		new StartupManager(this, new StartupManager.IStartUpListener() {
			
			@Override
			public void onStartupUIRemoved() {
				showMapHint();
			}
		}).setup(getIntent());
		
		setupLocationLoader();
		// The UI is set up before onSetupFinished starts loading geonotes. Otherwise the initial
		// hiding of mFetchProgress here could overwrite the fetch UI state that a started fetch
		// has set.
		setupUIControls();

		onSetupFinished();
	}
	
	/**
	 * Every launch from this class goes through this override. A launch that throws, such as one
	 * with no activity to handle the intent, is logged instead of crashing the screen.
	 */
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		try {
			super.startActivityForResult(intent, requestCode);
		} catch (Exception e) {
			DrareroLog.e(this, e);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A RESULT_OK answer to NEXT_ACTIVITY_REQUEST_CODE ends this screen with RESULT_OK. The
		// location-settings launch in setupLocationLoader uses this code.
		if ((requestCode == NEXT_ACTIVITY_REQUEST_CODE) && (resultCode == RESULT_OK)) {
			exit();
		}
		
		if (requestCode == OPEN_SETINGS_REQUEST_CODE) {
			if (resultCode == Constants.INTENT_FINISH_RESULT_CODE) {
				exit();
			}
			if (resultCode == Constants.SHOW_MAP_HINT) {
				// The OK result is set for this activity's own caller before the map hint opens.
				setResult(Activity.RESULT_OK);
				showMapHint();
			}
		}
		
		// Runs for every request code, including after exit() above. The request code is mapped
		// back to the GeonoteAction that launched the child.
		onChangedGeonote(GeonoteAction.get(requestCode), resultCode, data);
	}
	
	/**
	 * Shows a wait dialog and requests the geonote by id. Both outcomes dismiss the dialog and
	 * open the details screen under OPEN_DETAILS.
	 */
	@Override
	public void openGeonoteDetails(final Geonote firstGeonote, final int geonoteId) {
		mProgressDialogHolder.showPleaseWaitDialog();
		
		GeonotesRequest geoNoteRequest = new GeonotesRequest(getApplicationContext(), getTaskController());
		geoNoteRequest.setGeoNoteReturnGeonoteRequestListener(new IGeoNoteReturnGeonoteRequestListener() {
			@Override
			public void geoNoteRequestSuccess(Geonote geonote) {
				mProgressDialogHolder.dismissProgressDialog();
				// The fetched geonote is added to the manager's collection before its details are
				// opened, marked as sent.
				mGeonoteManager.getAll().add(geonote);
				
				openGeonoteDetails(geonote.getPersonAttributes(), geonote.getTextAttribute(), geonoteId, true);
			}

			@Override
			public void geoNoteRequestFailed(String error) {
				mProgressDialogHolder.dismissProgressDialog();
				final PersonDBAdapter adapter = new PersonDBAdapter();
				// The fallback reads people stored locally for geonoteId, but takes the text and
				// id from firstGeonote. The geonote counts as sent only when firstGeonote's id is
				// non-zero.
				List<IGeonotePersonAttribute> people = GeonoteUtil.queryPersonAttributes(geonoteId, adapter);
				openGeonoteDetails(people, firstGeonote.getTextAttribute(), firstGeonote.getId(), (firstGeonote.getId() != 0) ? true : false);
			}
		});
		geoNoteRequest.getGeonote(geonoteId);
	}
	
	@Override
	public void openGeonoteDetails(List<IGeonotePersonAttribute> attributes, String textAttr, String geonoteId) {
		// This overload takes a string id, marks the geonote as not sent, and launches under
		// CHANGED, so its result is handled in the CHANGED branch of onChangedGeonote.
		final Intent intent = GeonoteUtil.getDetailsIntent(this, attributes, textAttr);
		intent.putExtra("geonotes_geonote_id", geonoteId);
		intent.putExtra("geonotes_is_sent_geonote", false);
		startActivityForResult(intent, GeonoteAction.CHANGED.getCode());
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// The focus is captured before dispatching, because handling the touch can move focus away
		// from the text field.
		View view = getCurrentFocus();
		boolean ret = super.dispatchTouchEvent(event);
		if (view instanceof EditText) {
			View w = getCurrentFocus();

			// If nothing has focus after dispatch, the event is reported as not handled, whatever
			// the base class returned.
			if (w == null) {
				ret = false;
			} else {
				int[] scrcoords = new int[2];
				w.getLocationOnScreen(scrcoords);
				// Raw screen coordinates are moved into the focused view's parent space so they
				// can be compared with getLeft/getRight. Example: a view at screen x 100 with left
				// 20, touched at raw x 50, gives x = 50 + 20 - 100 = -30, which is below 20 and so
				// outside.
				float x = event.getRawX() + w.getLeft() - scrcoords[0];
				float y = event.getRawY() + w.getTop() - scrcoords[1];

				// The keyboard is hidden only when a finger lifts outside the focused view.
				// Touches inside it keep the keyboard open.
				if (event.getAction() == MotionEvent.ACTION_UP
						&& (x < w.getLeft() || x >= w.getRight()
								|| y < w.getTop() || y > w.getBottom())) {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getWindow().getCurrentFocus()
							.getWindowToken(), 0);
				}
			}
		}
		return ret;
	}
	
	@Override
	public void onCollisionGeonotesRequired() {
		// The title bar is hidden first so the collision list opens without it.
		mTitleBarLayout.setVisibility(View.GONE);
		mSortedViewController.openCollisionGeonotes(this);
	}
	
	@Override
	public void onBackPressed() {
		// While the map hint is showing, back closes the hint instead of leaving the screen.
		if (mMapHintLayout.getVisibility() == View.VISIBLE) {
			hideMapHint();
		} else {
			super.onBackPressed();
		}
	}
	
	@Override
	public void openGeonoteDetails(Geonote item) {
		// Opens an already loaded geonote under OPEN_DETAILS, so deletes and updates made on the
		// details screen reach onChangedGeonote.
		final Intent intent = GeonoteUtil.getDetailsIntent(this, item.getPersonAttributes(), item.getTextAttribute());
		GeonoteUtil.setupGeonoteDetails(item, intent);
		startActivityForResult(intent, GeonoteAction.OPEN_DETAILS.getCode());
	}
	
	@Override
	public void showMultipleGeonotes() {
		showCollisionGeonotesListviewVisibleSubheader();
	}

	@Override
	protected String getFlurryTrackName() {
		return getString(R.string.geonotes);
	}

	private void setupGeonotesFetchUI(boolean isInProgress) {
		// The refetch button and the fetch spinner are never visible together: one shows exactly
		// when the other is hidden.
		mRefetchBtn.setVisibility(isInProgress ? View.GONE : View.VISIBLE);
		mFetchProgress.setVisibility(isInProgress ? View.VISIBLE : View.GONE);
	}
	
	public void setProgressBarVisiblityGone() {
	}
	
	/**
	 * Public so code outside this class can clear both "show all" spinners.
	 */
	public void hideProgressBars() {
		mProgressBarShowAllGeonotesLarge.setVisibility(View.GONE);
		mProgressBarShowAllGeonotesSmall.setVisibility(View.GONE);
	}
	
	private void onChangedGeonote(GeonoteAction action, int resultCode, Intent data) {
		switch(action) {
		// The result code is not checked for CREATED. Any return from the create screen triggers a
		// full fetch when the manager says one is needed, and otherwise only redraws the markers.
		case CREATED:
			if (mGeonoteManager.isFetchingNeeded()) {
				mGeonotesSynchronizer.getGeonotes(true);
			} else {
				mOverlayManager.showAllGeonotes();
			}
			break;
		case OPEN_DETAILS:
			// The details screens report their outcome as a GeonoteAction code in resultCode, not
			// as RESULT_OK or RESULT_CANCELED. A delete is counted in analytics before the marker
			// is removed.
			if(resultCode == GeonoteAction.DELETED.getCode()) {
				AnalyticsManager.getInstance().triggerPropDroppedEvent();
				mOverlayManager.onRemovedGeonote();
			} else if(resultCode == GeonoteAction.UPDATED.getCode()) {
				mOverlayManager.update();
			}
			break;
		// Same handling as OPEN_DETAILS with the checks in the other order. Other result codes
		// change nothing.
		case CHANGED:
			if (resultCode == GeonoteAction.UPDATED.getCode()) {
				mOverlayManager.update();
			} else if(resultCode == GeonoteAction.DELETED.getCode()) {
				AnalyticsManager.getInstance().triggerPropDroppedEvent();
				mOverlayManager.onRemovedGeonote();
			}
			break;
		case ENTER_GEONOTE_ID:
			if(resultCode == RESULT_OK) {
				mOverlayManager.showAllGeonotes();
				if (data != null) {
					// A missing extra yields id 0. The id is stored in the manager's temp info,
					// which navigateMapToGeonote then uses to move the map.
					int geonoteId = data.getIntExtra("geonotes_geonote_id", 0);
					mGeonoteManager.getTempInfo().setGeonoteId(geonoteId);
					mOverlayManager.navigateMapToGeonote();
				}
			}
			break;
		}
	}
	
	private void setupLocationLoader() {
		mLocationLoader.setSettingsListener(new LocationLoader.ILocationSettingsListener() {
			
			@Override
			public void onSettingsRequired() {
				// Opens the system location-source settings under NEXT_ACTIVITY_REQUEST_CODE. An
				// OK result from that screen closes this activity in onActivityResult.
				Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				startActivityForResult(intent, NEXT_ACTIVITY_REQUEST_CODE);
			}
		});
		
		mLocationLoader.setFineLocationListener(new IFineLocationListener() {

			@Override
			public void onFineLocationReceived(final Location location, final boolean shouldAnimate) {
				DrareroLog.d(TAG, "onFineLocationReceived:" + location);
				
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						setProgressBarVisiblityGone();
						// An animated fix is handed to the overlay manager. Otherwise the fix only
						// re-sorts the open sorted list, without forcing a list refresh.
						if (shouldAnimate) {
							mOverlayManager.onLocationFound(location);
						} else if (mSortedViewController.isVisible()) {
							showAllSortedGonotes(location, false);
						}
					}
				});
			}
		});
	}
	
	private void setupOverlayManager() {
		mOverlayManager.getMapWrapper().setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
			@Override
			public void onCameraChange(CameraPosition cameraPosition) {
				// Any camera movement, including the user panning or zooming, dismisses the
				// add-prop hint.
				hideAddPropHint();
			}
		});

		mOverlayManager.getMapWrapper().setupZoomLevel();

		mOverlayManager.setupMarkerInfoWindow();
	}
	
	/**
	 * Binds widget fields only. Listeners and initial visibility are set later in setupUIControls.
	 */
	private void initUIControls() {
		mMainView = (RelativeLayout) findViewById(R.id.main_view);
		mMapRelativeLayout = (RelativeLayout) findViewById(R.id.map_area);
		mTitleBarLayout = (RelativeLayout) findViewById(R.id.title_bar_layout);
		mRedMarkerLayout = (RelativeLayout) findViewById(R.id.red_marker_area);
		mMapHintLayout = (RelativeLayout) findViewById(R.id.map_hint_layout);
		mSetLocationButton = (Button) findViewById(R.id.set_location_button);
		mEnterIdButton = (Button) findViewById(R.id.enter_prob_id);
		mAddPropHintLayout = (RelativeLayout) findViewById(R.id.add_prop_hint);
		mProgressBarShowAllGeonotesLarge = (LinearLayout) findViewById(R.id.progress_bar_large);
		mProgressBarShowAllGeonotesSmall = (LinearLayout) findViewById(R.id.progress_bar_small);
		mAddressLocationRelativeLayout = (RelativeLayout) findViewById(R.id.address_location_bar);
		mGeonotesSearchreRelativeLayout = (RelativeLayout) findViewById(R.id.search_geonotes_bar);
		mAddressEditText = (EditText) findViewById(R.id.search_field);
		mGeonotesSearchEditText = (EditText) findViewById(R.id.search_alphabetical_field);
		mGetCurrentLocationImageView = (ImageButton) findViewById(R.id.get_current_location);
		mSubHeadeRelativeLayout = (RelativeLayout) findViewById(R.id.add_zone);
		mRefetchBtn = (ImageView) findViewById(R.id.refetch);
		mFetchProgress = (ProgressBar) findViewById(R.id.fetch_progress);
		mLinearProgressBar = (ProgressBar) findViewById(R.id.linear_progressbar);
		mMapTypesView = (MapTypesView) findViewById(R.id.btn_change_map_type);
	}
	
	private void setupUIControls() {
		// Initial state: the fetch spinner, the adding-mode controls and the map hint all start
		// hidden.
		mFetchProgress.setVisibility(View.GONE);
		mAddPropHintLayout.setVisibility(View.GONE);
		mEnterIdButton.setVisibility(View.GONE);
		mSetLocationButton.setVisibility(View.GONE);
		mMapHintLayout.setVisibility(View.GONE);
		mAddressEditText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mag_glass, 0, 0, 0);
		mAddressEditText.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the Enter key-down is consumed. The Enter key-up and all other keys return
				// false and reach the field as usual.
				if ((event != null)
						&& ((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
					String address = mAddressEditText.getText().toString();
					// An empty address starts no lookup, but the Enter press is still consumed.
					if (TextUtils.isEmpty(address) == false) {
						// The geocoding task's result goes to the overlay manager through this
						// listener.
						LocationFindTask.LocationFindListener listener = new LocationFindTask.LocationFindListener(mOverlayManager);
						LocationFindTask locationTask = new LocationFindTask(listener, getTaskController());
						locationTask.execute(address);
						
						getAnalytics().triggerGeonotesAddressFieldUsedEvent();
					}
					
					return true;
				}
				return false;
			}
		});
		
		mGeonotesSearchEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Reads the field's whole text rather than the changed span. The sorted adapter is
				// filtered on every change, even to an empty string. Analytics fire only once the
				// text is 4 or more characters long, and then again on every later change.
				final String text = mGeonotesSearchEditText.getText().toString();
				mSortedViewController.getAdapter().restrictGeonotes(text);
				if (text != null && text.length() > 3) {
					getAnalytics().triggerGeonotesSearchEvent();
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		mGetCurrentLocationImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getAnalytics().triggerGeonotesRequestedLocationEvent();
				// Requests a fresh location with the flag set to true.
				mLocationLoader.requestCurrentLocation(true);
			}
		});
		
		mSetLocationButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final MapWrapper mapInitializer = mOverlayManager.getMapWrapper();
				// Taps are ignored until the map is available, so getMap below is only reached on
				// a ready map.
				if (mapInitializer.isMapAvailable() == false) {
					return;
				}
				
				getAnalytics().triggerDropPropHereUsedEvent();
				
				removeRedOverlay();
				
				final Intent intent = new Intent(GeoNotesActivity.this, CreateGeoNoteActivity.class);
				
				// The new geonote is placed at the current center of the map camera. Its latitude
				// and longitude go to the create screen, whose result is handled as CREATED.
				final CameraPosition mapCenter = mapInitializer.getMap().getCameraPosition();
				intent.putExtra("geonotes_latitude", mapCenter.target.latitude);
				intent.putExtra("geonotes_longitude", mapCenter.target.longitude);
				
				startActivityForResult(intent, GeonoteAction.CREATED.getCode());
			}
		});
		
		mEnterIdButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final Intent intent = new Intent(GeoNotesActivity.this, EnterPropIdActivity.class);
				startActivityForResult(intent, GeonoteAction.ENTER_GEONOTE_ID.getCode());
			}
		});
		
		mCancelLocationButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Leaves adding mode: the red marker is hidden, the default header returns and all
				// markers are redrawn.
				getAnalytics().triggerDropPropHereNotUsedEvent();
				removeRedOverlay();
				showDefaultSubheader();
				mOverlayManager.showAllGeonotes();
			}
		});
		
		mRefetchBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mGeonotesSynchronizer.getGeonotes(true);
			}
		});
		
		mOpenSettingsButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final Intent intent = new Intent(GeoNotesActivity.this, SettingsActivity.class);
				startActivityForResult(intent, OPEN_SETINGS_REQUEST_CODE);
			}
		});
		
		mAddOverlayImageButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getAnalytics().triggerDropPropByPinUsedEvent();
				// Enters adding mode by showing the red marker layer and the header with the
				// set-location, enter-id and cancel controls.
				addOverlays();
				showAddingNewGeonoteSubheader();
			}
		});
		
		mMapHintLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closes the hint and restores the sub header. The hint's done button reuses this
				// path through performClick.
				mMapHintLayout.setVisibility(View.GONE);
				mSubHeadeRelativeLayout.setVisibility(View.VISIBLE);
				setWhiteOverlayVisibility(false);
			}
		});
		
		mLinearProgressBar.setMax(MAX_PROGRESS);
		
		setupHints();
		
		// Restores the map type stored in getUAStore once the map wrapper has a map.
		mOverlayManager.getMapWrapper().executeIfAvailable(new Runnable() {
			
			@Override
			public void run() {
				int mapType = getUAStore().getMapType();
				mOverlayManager.getMapWrapper().getMap().setMapType(mapType);
			}
		});
		
		mMapTypesView.setMapListener(new MapTypesView.MapTypeListener() {
			
			@Override
			public void onTerrain() {
				// Each choice is applied to the map and also stored, so the restore step above
				// uses it the next time the screen is set up.
				mOverlayManager.getMapWrapper().getMap().setMapType(GoogleMap.MAP_TYPE_TERRAIN);
				getUAStore().setMapType(GoogleMap.MAP_TYPE_TERRAIN);
			}
			
			@Override
			public void onSatellite() {
				mOverlayManager.getMapWrapper().getMap().setMapType(GoogleMap.MAP_TYPE_SATELLITE);
				getUAStore().setMapType(GoogleMap.MAP_TYPE_SATELLITE);
			}
			
			@Override
			public void onNormal() {
				mOverlayManager.getMapWrapper().getMap().setMapType(GoogleMap.MAP_TYPE_NORMAL);
				getUAStore().setMapType(GoogleMap.MAP_TYPE_NORMAL);
			}
			
			@Override
			public void onHybrid() {
				mOverlayManager.getMapWrapper().getMap().setMapType(GoogleMap.MAP_TYPE_HYBRID);
				getUAStore().setMapType(GoogleMap.MAP_TYPE_HYBRID);
			}
		});
	}
	
	private void setWhiteOverlayVisibility(boolean isVisible) {
		// Looks the view up again on every call, so it does not depend on initTitleControls having
		// set the field.
		mWhiteOverlay = (RelativeLayout) findViewById(R.id.white_overlay);
		if(isVisible) {
			mWhiteOverlay.setVisibility(View.VISIBLE);
		} else {
			mWhiteOverlay.setVisibility(View.GONE);
		}
	}
	
	private void setupHints() {
		// Called from setupUIControls and again each time the map hint is shown. Each call clears
		// all four toggles, puts back the intro text and replaces the click listeners.
		final TextView description = (TextView) findViewById(R.id.description);
		final TextView doneBtn = (TextView) findViewById(R.id.done);
		final ToggleButton dropAPropHintField = (ToggleButton) findViewById(R.id.top_right_hint);
		final ToggleButton currentLocationField = (ToggleButton) findViewById(R.id.bottom_left_hint);
		final ToggleButton searchForAddressHintField = (ToggleButton) findViewById(R.id.bottom_right_hint);
		final ToggleButton settingsHintField = (ToggleButton) findViewById(R.id.top_left_hint);
		description.setText(getString(R.string.here_are_a_few_pointers_to_get_you_started));
		dropAPropHintField.setChecked(false);
		currentLocationField.setChecked(false);
		searchForAddressHintField.setChecked(false);
		settingsHintField.setChecked(false);
		doneBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mMapHintLayout.performClick();				
			}
		});
		dropAPropHintField.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The four toggles act like radio buttons: a tap unchecks the other three and
				// shows the matching hint text, and the tapped toggle switches its own checked
				// state.
				settingsHintField.setChecked(false);
				currentLocationField.setChecked(false);
				searchForAddressHintField.setChecked(false);
				
				description.setText(getString(R.string.drop_a_prop_hint));
			}
		});
		currentLocationField.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dropAPropHintField.setChecked(false);
				settingsHintField.setChecked(false);
				searchForAddressHintField.setChecked(false);
				
				description.setText(getString(R.string.current_location_hint));
			}
		});
		searchForAddressHintField.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dropAPropHintField.setChecked(false);
				settingsHintField.setChecked(false);
				currentLocationField.setChecked(false);
				
				description.setText(getString(R.string.search_for_address_hint));
			}
		});
		settingsHintField.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				dropAPropHintField.setChecked(false);
				currentLocationField.setChecked(false);
				searchForAddressHintField.setChecked(false);
				
				description.setText(getString(R.string.settings_hint));
			}
		});
	}
	
	private void onSetupFinished() {
		// Background setup and geonote loading start here, after every widget and listener in
		// setupControls is ready.
		new BackgroundManager(this).setup();
		mGeonotesSynchronizer.setupGeonotes();
		// The controller is initialised before its listeners are attached.
		mSortedViewController.init();
		
		mSortedViewController.setActionListener(new ISortedGeonotesActionViewListener() {
			
			@Override
			public void onSortedGeonotesOpened() {
				// On opening, the list is sorted around the map camera's center rather than around
				// the device location, and the list view is forced to refresh.
				mTitleBarLayout.setVisibility(View.GONE);
				
				final MapWrapper mapHolder = mOverlayManager.getMapWrapper();
				mapHolder.executeIfAvailable(new Runnable() {
					
					@Override
					public void run() {
						final GoogleMap map = mapHolder.getMap();
						// The provider name only labels the Location. The coordinates are copied
						// from the camera target.
						Location loc = new Location(LocationManager.GPS_PROVIDER);
						loc.setLatitude(map.getCameraPosition().target.latitude);
						loc.setLongitude(map.getCameraPosition().target.longitude);
						showAllSortedGonotes(loc, true);
					}
				});
				
				// Then a refetch and an unanimated location request run. When the fix arrives,
				// onFineLocationReceived re-sorts the open list around it.
				mGeonotesSynchronizer.getGeonotes(true);
				mLocationLoader.requestCurrentLocation(false);
				
				DrareroLog.d("dbgAv", "isSortedLvVisible:" + mSortedViewController.getListView().getVisibility());
			}
		});
		
		mSortedViewController.setMapVisibilityListener(new IMapVisibilityListener() {
			
			@Override
			public void onMapVisibilityChanged(boolean isVisible) {
				DrareroLog.d("dbgAv", "onMapVisibilityChanged(" + isVisible + ")");
				// A true value shows the sorted-list header. A false value returns to the default
				// header and moves the map to the geonote stored in the manager's animate info,
				// passing both its numeric id and its temp id.
				if (isVisible) {
					showGeonotesListviewVisibleSubheader();
				} else {
					showDefaultSubheader();
					final AnimateGeonoteHolder tempData = mGeonoteManager.getAnimateInfo();
					final String notSentAnimateGeonoteId = tempData.getTempGeonoteId();
					final int animateGeonoteId = tempData.getGeonoteId();
					mOverlayManager.navigateMapToGeonote(animateGeonoteId, notSentAnimateGeonoteId);
				}
			}
		});
		
		RateThisApp.onStart(this);
		RateThisApp.showRateDialogIfNeeded(this);
	}
	
	private void exit() {
  		// OK is set before finishing, so the screen that started this activity gets RESULT_OK.
  		setResult(Activity.RESULT_OK);
  		finish();
  	}
	
	private void showAllSortedGonotes(final Location location, boolean forceUpdate) {
		// With a location the list is re-sorted around it and both spinners are hidden.
		if (location != null) {
			mGeonoteManager.initSortedGeonotes(location);
			mProgressBarShowAllGeonotesSmall.setVisibility(View.GONE);
			mProgressBarShowAllGeonotesLarge.setVisibility(View.GONE);
		} else {
			final boolean areSortedGeonotesAvailable = mGeonoteManager.getSSorted().isEmpty();
			// Without a location: if the sorted list is empty both spinners show, otherwise only
			// the small one does, so the current list stays visible.
			if (areSortedGeonotesAvailable) {
				mProgressBarShowAllGeonotesLarge.setVisibility(View.VISIBLE);
				mProgressBarShowAllGeonotesSmall.setVisibility(View.VISIBLE);
			} else {
				mProgressBarShowAllGeonotesSmall.setVisibility(View.VISIBLE);
				mProgressBarShowAllGeonotesLarge.setVisibility(View.GONE);
			}
		}
		
		// Clearing the search field notifies the watcher from setupUIControls, which passes the
		// empty text to restrictGeonotes.
		mGeonotesSearchEditText.setText("");
		
		if (forceUpdate) {
			// The list view refreshes only when forced, and the location passed on may be null.
			mSortedViewController.showSortedGeonotes(location);
		}
	}
	
	/**
	 * Shared by both outcomes of the id lookup. The sent flag and the int id go into the intent,
	 * and the result returns under OPEN_DETAILS.
	 */
	private void openGeonoteDetails(List<IGeonotePersonAttribute> attributes, String textAttr, int geonoteId, boolean isSent) {
		final Intent intent = GeonoteUtil.getDetailsIntent(this, attributes, textAttr);
		intent.putExtra("geonotes_geonote_id", geonoteId);
		intent.putExtra("geonotes_is_sent_geonote", isSent);
		startActivityForResult(intent, GeonoteAction.OPEN_DETAILS.getCode());
	}
	
	private void addOverlays() {
		mRedMarkerLayout.setVisibility(View.VISIBLE);
	}
	
	private void removeRedOverlay() {
		mRedMarkerLayout.setVisibility(View.GONE);
	}
	
	/**
	 * Resets every header part to the default state. This runs on every resume and when adding is
	 * cancelled.
	 */
	private void showDefaultSubheader() {
		mAddOverlayImageButton.setVisibility(View.VISIBLE);
		mAddressEditText.setVisibility(View.VISIBLE);
		mSortedViewController.getColissionListView().setVisibility(View.GONE);
		mSortedViewController.getListView().setVisibility(View.GONE);
		mGeonotesSearchreRelativeLayout.setVisibility(View.GONE);
		mSetLocationButton.setVisibility(View.GONE);
		mEnterIdButton.setVisibility(View.GONE);
		mAddPropHintLayout.setVisibility(View.GONE);
		mCancelLocationButton.setVisibility(View.GONE);
		mSortedViewController.getSwipeUpView().setVisibility(View.GONE);
		mSortedViewController.getColisionSwipeUpView().setVisibility(View.GONE);
		mProgressBarShowAllGeonotesLarge.setVisibility(View.GONE);
		mProgressBarShowAllGeonotesSmall.setVisibility(View.GONE);
		mTitleBarLayout.setVisibility(View.VISIBLE);
		mAddressLocationRelativeLayout.setVisibility(View.VISIBLE);
		
		// Passes the map area's current height to the sorted controller. A layout that has not
		// been measured yet gives 0.
		mSortedViewController.onDefaultSubHeaderShown(mMapRelativeLayout.getHeight());
		mOverlayManager.onDefaultSubHeaderShown();
		
		removeRedOverlay();
	}
	
	private void showAddingNewGeonoteSubheader() {
		mSortedViewController.getColissionListView().setVisibility(View.GONE);
		// INVISIBLE keeps the address bar's and search bar's space in the layout, so the header
		// does not shift while adding mode is on.
		mAddressLocationRelativeLayout.setVisibility(View.INVISIBLE);
		mAddOverlayImageButton.setVisibility(View.GONE);
		mGeonotesSearchreRelativeLayout.setVisibility(View.INVISIBLE);
		mSortedViewController.getSwipeUpView().setVisibility(View.GONE);
		mSortedViewController.getColisionSwipeUpView().setVisibility(View.GONE);
		mSetLocationButton.setVisibility(View.VISIBLE);
		mEnterIdButton.setVisibility(View.VISIBLE);
		mAddPropHintLayout.setVisibility(View.VISIBLE);
		mCancelLocationButton.setVisibility(View.VISIBLE);
		// The refetch button is shown here even while a fetch spinner may be visible.
		mRefetchBtn.setVisibility(View.VISIBLE);
	}

	
	/**
	 * Shows the collision list and its swipe view and hides the sorted list. The address bar stays
	 * visible.
	 */
	private void showCollisionGeonotesListviewVisibleSubheader() {
		mTitleBarLayout.setVisibility(View.GONE);
		mSetLocationButton.setVisibility(View.GONE);
		mEnterIdButton.setVisibility(View.GONE);
		mAddPropHintLayout.setVisibility(View.GONE);
		mCancelLocationButton.setVisibility(View.GONE);
		mSortedViewController.getListView().setVisibility(View.GONE);
		mGeonotesSearchreRelativeLayout.setVisibility(View.INVISIBLE);
		mSortedViewController.getSwipeUpView().setVisibility(View.GONE);
		mSortedViewController.getColisionSwipeUpView().setVisibility(View.VISIBLE);
		mSortedViewController.getColissionListView().setVisibility(View.VISIBLE);
		mAddressLocationRelativeLayout.setVisibility(View.VISIBLE);
	}

	
	/**
	 * Shows the sorted list with its search bar and swipe view. The address field is hidden and
	 * the collision views are closed.
	 */
	private void showGeonotesListviewVisibleSubheader() {
		mTitleBarLayout.setVisibility(View.GONE);
		mAddressEditText.setVisibility(View.GONE);
		mSetLocationButton.setVisibility(View.GONE);
		mEnterIdButton.setVisibility(View.GONE);
		mAddPropHintLayout.setVisibility(View.GONE);
		mCancelLocationButton.setVisibility(View.GONE);
		mGeonotesSearchreRelativeLayout.setVisibility(View.VISIBLE);
		mAddressLocationRelativeLayout.setVisibility(View.INVISIBLE);
		mSortedViewController.onGeonotesSubHeaderShown();
		mSortedViewController.getSwipeUpView().setVisibility(View.VISIBLE);
		mSortedViewController.getColisionSwipeUpView().setVisibility(View.GONE);
		mSortedViewController.getColissionListView().setVisibility(View.GONE);
		mSortedViewController.getListView().setVisibility(View.VISIBLE);
	}
	
	private void hideAddPropHint() {
		mAddPropHintLayout.setVisibility(View.GONE);
	}
	
	private void showMapHint() {
		// Resets the hint toggles and text each time the hint opens, hides the sub header, and
		// logs an analytics event on every opening.
		mMapHintLayout.setVisibility(View.VISIBLE);
		setupHints();
		mSubHeadeRelativeLayout.setVisibility(View.GONE);
		setWhiteOverlayVisibility(false);
		AnalyticsManager.getInstance().triggerMapTipsOpenedEvent();
	}
	
	private void hideMapHint() {
		// Same steps as the hint's click handler, used by the back key.
		mMapHintLayout.setVisibility(View.GONE);
		mSubHeadeRelativeLayout.setVisibility(View.VISIBLE);
		setWhiteOverlayVisibility(false);
	}
}
