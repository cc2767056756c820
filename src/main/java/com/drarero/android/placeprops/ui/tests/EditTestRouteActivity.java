/*
 * Edits a saved test route. It loads the route whose id arrives in the intent, fills the form and
 * working list from it, and redraws the map after every add or marker drag. Dragging a marker
 * moves the matching location and recentres the map on it. Once the base class has validated the
 * form, the route object is updated and written to the database on a background thread. A progress
 * dialog shows meanwhile, and a toast or error dialog follows at the end.
 */
package com.drarero.android.placeprops.ui.tests;

import android.app.Dialog;
import android.widget.Toast;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.core.mock.TestLocation;
import com.drarero.android.placeprops.core.mock.TestRoute;
import com.drarero.android.placeprops.db.adapter.TestRoutesDBAdapter;
import com.drarero.android.placeprops.ui.dialog.ProgressDialogBuilder;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.List;

/**
 * Activity used to edit already created TestRoute (test scenario) like delete locations, add new
 * location, change selected locations, change trigger interval, change route name etc.
 */
public class EditTestRouteActivity extends BaseTestRouteActivity {

    private Dialog mDialog;
    private TestRoutesDBAdapter mTestRoutesAdapter;
    private TestRoute mTestRoute;
    /**
     * Refers to the same fragment as the base field, since both are found by the same id. It is
     * typed as the edit fragment so plotLocations and setMarkerListener can be called.
     */
    private EditMapLayoutFragment mMapFragment;
    /**
     * Stays null until the first drag, so earlier redraws centre on the first location.
     */
    private LatLng mEditedLocation;

    @Override
    protected int getTitleBarCaption() {
        return R.string.test_rote_editor;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.edit_test_route_layout;
    }

    @Override
    protected void initControls() {
        super.initControls();

        mTestRoutesAdapter = new TestRoutesDBAdapter();

        // hides mMapFragment from super class
        mMapFragment = (EditMapLayoutFragment) getSupportFragmentManager().findFragmentById(R.id
                .map_fragment);

        mMapFragment.setMarkerListener(new GoogleMap.OnMarkerDragListener() {
            @Override
            public void onMarkerDragStart(Marker marker) {

            }

            @Override
            public void onMarkerDragEnd(Marker marker) {
                changePosition(marker);
            }

            @Override
            public void onMarkerDrag(Marker marker) {

            }
        });
    }

    @Override
    protected void setupControls() {
        super.setupControls();

        // 0 is both the default and the "no route" value. With no id, or no stored route for it,
        // the form stays empty.
        int id = getIntent().getIntExtra("test_route_id", 0);
        if (id != 0) {
            mTestRoute = mTestRoutesAdapter.get(id);
            if (mTestRoute != null) {
                mTestName.setText(mTestRoute.getName());
                mTriggerInterval.setText(String.valueOf(mTestRoute.getLocationTriggerInterval()));

                // The list returned by the route becomes the working list, so later adds and drags
                // act on it.
                setLocations(mTestRoute.getLocations());
                refresh();
            }
        }
    }

    @Override
    protected void onLocationAdded() {
        super.onLocationAdded();

        refresh();
    }

    @Override
    protected void onEmptyLocationAdded() {
        super.onEmptyLocationAdded();

        refresh();
    }

    @Override
    protected void onDataChecked(final String testName, String triggerInterval, final List<TestLocation> locations) {
        super.onDataChecked(testName, triggerInterval, locations);

        mTestRoute.setLocationTriggerInterval(Integer.valueOf(triggerInterval));
        mTestRoute.setLocations(locations);
        mTestRoute.setName(testName);

        // Both UI runnables are posted to the main thread in order, so mDialog is assigned before
        // the dismiss reads it. The database update runs on the background thread between them.
        new Thread(new Runnable() {

            @Override
            public void run() {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        mDialog = ProgressDialogBuilder.showProgressDialog(EditTestRouteActivity
                                .this,
                                R.string.please_wait, false);

                    }
                });

                TestRoutesDBAdapter testRoutesDBAdapter = new
                        TestRoutesDBAdapter();
                final boolean isRouteUpdated;
                isRouteUpdated = testRoutesDBAdapter
                        .update(mTestRoute);

                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        mDialog.dismiss();
                        if (isRouteUpdated) {
                            getLocations().clear();
                            Toast.makeText(EditTestRouteActivity.this, getString(R.string
                                            .test_route_was_saved,
                                    testName), Toast
                                    .LENGTH_LONG).show();

                        } else {
                            showErrorMessage(getString(R.string.test_route_wasnt_saved,
                                    testName));
                        }
                    }
                });
            }
        }).start();
    }

    private void changePosition(Marker marker) {
        LatLng newPosition = marker.getPosition();
        String testLocDescription = marker.getTitle();
        // The dragged marker's title identifies its old position: the first two comma-separated
        // parts become a LatLng. For example, a title beginning 48.1,11.5 gives LatLng(48.1,
        // 11.5).
        String[] locInfo = testLocDescription.split(",");
        mEditedLocation = new LatLng(Double.valueOf(locInfo[0]), Double.valueOf(locInfo[1]));

        int size = getLocations().size();
        TestLocation testLocation;
        // Every location for which equals against the old LatLng returns true is moved. Several
        // entries at the same point therefore all follow the drag.
        for (int i = 0; i < size; ++i) {
            testLocation = getLocations().get(i);
            if (testLocation.equals(mEditedLocation)) {
                testLocation.set(newPosition);
            }
        }
        refresh();
    }

    /**
     * Reloads all locations from current list to updtae positions if they was changed
     */
    private void refresh() {
        final List<TestLocation> newLocations;
        // Redraws everything from the current list, centred on the last dragged position when
        // there is one.
        newLocations = TestRoute.getLocations(getLocations());
        mMapFragment.plotLocations(newLocations, mEditedLocation);
    }
}
