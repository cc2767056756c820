/*
 * Builds a new test route. The form and working list come from the base class. Once they pass its
 * checks, a route is created from the name, the interval parsed as an int and the locations, then
 * inserted into the database on a background thread. A progress dialog covers the insert, and a
 * toast or error dialog reports the result. The title bar's back button leaves at once when no
 * locations are pending, and otherwise asks before discarding them.
 */
package com.drarero.android.placeprops.ui.tests;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.core.mock.TestLocation;
import com.drarero.android.placeprops.core.mock.TestRoute;
import com.drarero.android.placeprops.db.adapter.TestRoutesDBAdapter;
import com.drarero.android.placeprops.ui.dialog.DialogBuilder;
import com.drarero.android.placeprops.ui.dialog.ProgressDialogBuilder;

import java.util.List;

/**
 * Activity used to add new TestRote (test scenario) by filling all it's neccessary fields like
 * route name, locations list, trigger interval, etc
 */
public class GenerateLocationsActivity extends BaseTestRouteActivity {

    private Dialog mDialog;

    @Override
    protected int getTitleBarCaption() {
        return R.string.test_rote_builder;
    }

    @Override
    protected void initTitleVisibility() {
        showTitleBackButton(true);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.test_rote_builder_layout;
    }

    @Override
    protected View.OnClickListener getTitleLeftButtonListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty list means nothing would be lost, which is also the state after a
                // successful save.
                if (getLocations().isEmpty()) finish();
                else
                    DialogBuilder.createBuilder(GenerateLocationsActivity.this).setTitle(R
                            .string
                            .alert)
                            .setMessage(R.string
                                    .your_locations_are_not_saved_if_you_continue_they_will_be_lost)
                            .setNegativeButtonTitle(R.string.cancel)
                            .setNegativeBtnClickListener(new DialogInterface.OnClickListener() {

                                // Cancel only closes the dialog, keeping the screen and its
                                // locations.
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setPositiveButtonTitle(R.string.ok)
                            .setPositiveBtnClickListener(new DialogInterface.OnClickListener() {

                                // Confirming closes the dialog and finishes the activity, dropping
                                // the unsaved locations.
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            }).showDialog();
            }
        };
    }

    @Override
    protected void onDataChecked(final String testName, String triggerInterval, List<TestLocation>
            locations) {
        super.onDataChecked(testName, triggerInterval, locations);

        // The interval text arrives trimmed by the base class, so "30" parses to 30.
        final TestRoute testRoute = new TestRoute(testName, Integer.valueOf(triggerInterval),
                locations);

        // The show and dismiss runnables are posted to the main thread in that order, so mDialog
        // is set before dismiss reads it. The insert runs on the background thread between them.
        new Thread(new Runnable() {

            @Override
            public void run() {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        mDialog = ProgressDialogBuilder.showProgressDialog
                                (GenerateLocationsActivity.this,
                                        R.string.please_wait, false);

                    }
                });

                TestRoutesDBAdapter testRoutesDBAdapter = new
                        TestRoutesDBAdapter();
                final boolean isRouteSaved;
                isRouteSaved = testRoutesDBAdapter
                        .insert(testRoute);

                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        mDialog.dismiss();
                        if (isRouteSaved) {
                            // Clearing the working list after a successful insert lets the back
                            // button finish without the discard prompt.
                            getLocations().clear();
                            Toast.makeText(GenerateLocationsActivity.this, getString(R.string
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
}
