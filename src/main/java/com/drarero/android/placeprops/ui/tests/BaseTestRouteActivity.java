/*
 * Shared base for the test-route screens. It finds the map fragment, the name and trigger-interval
 * fields and three buttons, keeps a working list of test locations, and validates the form before
 * handing it to subclasses. initControls creates the list and looks up the views, and
 * setupControls attaches listeners to those views, so it depends on initControls having run.
 * Subclasses react through empty hooks called after a location is added and after the form passes
 * validation. They may also replace the list via setLocations.
 */
package com.drarero.android.placeprops.ui.tests;

import android.location.Location;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.core.mock.TestLocation;
import com.drarero.android.placeprops.ui.BaseActivity;
import com.drarero.android.placeprops.ui.dialog.DialogBuilder;
import com.drarero.android.placeprops.ui.dialog.InfoDialogBuilder;
import com.drarero.android.placeprops.utils.DrareroLog;
import com.drarero.android.placeprops.utils.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

/*
 * Base class which provides such functionality as map fragment set up, controls initialization,
 * locations list management
 */
public abstract class BaseTestRouteActivity extends BaseActivity {

    private final static String TAG = BaseTestRouteActivity.class.getSimpleName();

    protected Button mAddEmptyLocationBtn;

    protected MapLayoutFragment mMapFragment;

    /**
     * Working list shared with subclasses through getLocations and setLocations. The add buttons
     * append to whichever list is current.
     */
    private List<TestLocation> mLocations;

    // buttons
    protected Button mSave;
    protected Button mAddLocationBtn;
    protected EditText mTestName;
    protected EditText mTriggerInterval;

    /*
     * init all controls and variables here
     */

    @Override
    protected void initControls() {
        super.initControls();

        showTitleRightButton(false);

        // A fresh empty list is created on each initControls. Subclasses that load saved data swap
        // it afterwards with setLocations.
        mLocations = new ArrayList<>();

        mMapFragment = (MapLayoutFragment) getSupportFragmentManager().findFragmentById(R.id
                .map_fragment);

        mTestName = (EditText) findViewById(R.id.testName);
        mTriggerInterval = (EditText) findViewById(R.id.triggerInterval);

        mAddLocationBtn = (Button) findViewById(R.id.addLocationBtn);
        mAddEmptyLocationBtn = (Button) findViewById(R.id.addEmptyLocationBtn);
        mSave = (Button) findViewById(R.id.saveLocationsBtn);
    }

    @Override
    protected void setupControls() {
        super.setupControls();

        mAddLocationBtn
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Copies the map fragment's current fix (provider, latitude and longitude)
                        // into a new test location appended at the end. List order is the order
                        // the route's markers and polyline follow.
                        Location currentLocation = mMapFragment.getCurrentLocation();
                        TestLocation testLocation = new TestLocation(currentLocation.getProvider(),
                                currentLocation.getLatitude(),
                                currentLocation.getLongitude());

                        DrareroLog.d(TAG, "Add location:" + testLocation);

                        getLocations().add(testLocation);

                        onLocationAdded();
                    }
                });

        mAddEmptyLocationBtn
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Location currentLocation = mMapFragment.getCurrentLocation();
                        // Adds a placeholder at latitude 0, longitude 0 that keeps only the
                        // current fix's provider.
                        TestLocation testLocation = new TestLocation(currentLocation.getProvider(),
                                0, 0);

                        DrareroLog.d(TAG, "Add location:" + testLocation);

                        getLocations().add(testLocation);

                        onEmptyLocationAdded();
                    }
                });

        mSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                saveTestLocations();
            }
        });
    }

    protected void onLocationAdded() {

    }

    protected void onEmptyLocationAdded() {

    }

    /**
     * Checks in a fixed order and stops at the first failure: the trimmed name, then the trimmed
     * interval, then at least one location. A name of only spaces trims to empty and is flagged. A
     * field that passes has its earlier error cleared.
     */
    protected void saveTestLocations() {
        String testName = mTestName.getText().toString().trim();
        if (TextUtils.isEmpty(testName)) {
            mTestName.setError(getString(R.string.empty_field));
            return;
        } else mTestName.setError(null);

        String triggerInterval = mTriggerInterval.getText().toString().trim();
        if (TextUtils.isEmpty(triggerInterval)) {
            mTriggerInterval.setError(getString(R.string.empty_field));
            return;
        } else mTriggerInterval.setError(null);

        // When there is at least one location, subclasses get the live working list, not a copy.
        if (CollectionUtil.isEmpty(mLocations)) {
            showErrorMessage(getString(R.string.please_add_at_least_one_location));
            return;
        } else onDataChecked(testName, triggerInterval, mLocations);
    }

    protected void onDataChecked(String testName, String triggerInterval, List<TestLocation>
            locations) {
    }

    public void showErrorMessage(String error) {
        InfoDialogBuilder builder = DialogBuilder.createBuilder(this);
        builder.setCancelable(false).setMessage(error).showDialog();
    }

    protected List<TestLocation> getLocations() {
        return mLocations;
    }

    /**
     * Replaces the list reference, so later additions go to the new list.
     */
    protected void setLocations(List<TestLocation> locations) {
        mLocations = locations;
    }
}
