/*
 * Shows the test routes stored through TestRoutesDBAdapter as a list and reloads that list from
 * the database on every resume and after each change. When the user starts or stops a route in a
 * row, TestRoutesAdapter calls back here. The call goes to MockManager, the new state is stored,
 * and the whole list is rebuilt. Status broadcasts sent through LocalBroadcastManager update
 * single rows through notifyRoute. The import and export menu items hand off to
 * TestRouteDataBuilder, which also receives this activity's results. initControls must run before
 * setupControls, because setupControls registers the receiver that initControls builds.
 */
package com.drarero.android.placeprops.ui.tests;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.core.mock.MockManager;
import com.drarero.android.placeprops.core.mock.TestRoute;
import com.drarero.android.placeprops.core.mock.TestRoute.RouteState;
import com.drarero.android.placeprops.core.mock.TestRoutesData;
import com.drarero.android.placeprops.db.adapter.TestRoutesDBAdapter;
import com.drarero.android.placeprops.ui.BaseActivity;
import com.drarero.android.placeprops.ui.adapters.TestRoutesAdapter;
import com.drarero.android.placeprops.ui.dialog.BaseDialogBuilder;
import com.drarero.android.placeprops.ui.dialog.DialogBuilder;
import com.drarero.android.placeprops.utils.DrareroLog;

import java.util.List;

public class TestRoutesActivity extends BaseActivity {
    private static final String TAG = TestRoutesActivity.class.getSimpleName();

    private ListView mLvTestRoutes;
    private TextView mEmptyView;
    private MockManager mMockManager;
    private TestRoutesDBAdapter mDBAdapter;
    /**
     * Replaced on every refresh that finds routes. When the list comes back empty it is left
     * unchanged, so notifyRoute always reaches the adapter from the last non-empty load.
     */
    private TestRoutesAdapter mUIAdapter;
    /**
     * Registered under four separate filters in setupControls, and removed by the single
     * unregister call in onDestroy.
     */
    private BroadcastReceiver mUpdateUIReceiver;

    /**
     * Does both import and export, and must also see activity results (see onActivityResult).
     */
    private TestRouteDataBuilder mTRDataBuilder;

    @Override
    protected int getTitleBarCaption() {
        return R.string.test_routes;
    }

    @Override
    protected int getTitleRightButtonLabel() {
        return R.string.create_test_rote;
    }

    @Override
    protected void initTitleVisibility() {
        showTitleRightButton(true);
        showTitleBackButton(true);
    }

    @Override
    protected View.OnClickListener getTitleRightButtonListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once the user returns from GenerateLocationsActivity, onResume reloads the list,
                // so a newly created route appears without any extra call.
                startActivity(new Intent(TestRoutesActivity.this, GenerateLocationsActivity.class));
            }
        };
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mock_menu, menu);
        return true;
    }

    @Override
    protected void initControls() {
        super.initControls();

        mTRDataBuilder = new TestRouteDataBuilder(this);

        mDBAdapter = new TestRoutesDBAdapter();

        mEmptyView = (TextView) findViewById(R.id.empty);
        mLvTestRoutes = (ListView) findViewById(R.id.testsLv);

        mMockManager = new MockManager(this);

        mUpdateUIReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                DrareroLog.d(TAG, "onReceive:action:" + intent.getAction());
                String action = intent.getAction();
                // A value of -1 means the extra is missing, and every branch below ignores such
                // broadcasts. For example, STARTED with test_route_id 7 calls notifyRoute(7,
                // STARTED), but the same action without the extra does nothing.
                int routeId = intent.getIntExtra("test_route_id", -1);
                // In each case, need to verify that action is match to actual route state.
                if (RouteState.STOPPED.getAction().equals(action)) {
                    if (routeId != -1) {
                        notifyRoute(routeId, RouteState.STOPPED);
                    }
                } else if (RouteState.PENDING.getAction().equals(action)) {
                    if (routeId != -1) {
                        notifyRoute(routeId, RouteState.PENDING);
                    }
                } else if(RouteState.STARTED.getAction().equals(action)) {
                    if (routeId != -1) {
                        notifyRoute(routeId, RouteState.STARTED);
                    }
                } else if ("com.avenacen.android.placeprops.core.mock.service.MOCK_NOT_ALLOWED".equals(action)) {
                    if (routeId != -1) {
                        notifyRoute(routeId, RouteState.STOPPED);
                        showMockNotEnabledErrorMessage();
                    }
                }
            }
        };
    }

    @Override
    protected void setupControls() {
        super.setupControls();

        // Each action gets its own filter, and the receiver picks its branch by action string. A
        // new action therefore needs both a filter here and a branch in onReceive.
        LocalBroadcastManager.getInstance(this).registerReceiver(mUpdateUIReceiver,
                new IntentFilter(RouteState.PENDING.getAction()));

        LocalBroadcastManager.getInstance(this).registerReceiver(mUpdateUIReceiver,
                new IntentFilter(RouteState.STARTED.getAction()));

        LocalBroadcastManager.getInstance(this).registerReceiver(mUpdateUIReceiver,
                new IntentFilter(RouteState.STOPPED.getAction()));

        LocalBroadcastManager.getInstance(this).registerReceiver(mUpdateUIReceiver,
                new IntentFilter("com.avenacen.android.placeprops.core.mock.service.MOCK_NOT_ALLOWED"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // LocalBroadcastManager.unregisterReceiver drops every filter registered for this
        // receiver, so all four registrations are cleared by this one call.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mUpdateUIReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads every route from the database again, so changes made on other screens show up
        // here.
        refresh();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.test_rotes_layout;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passed to the builder before super, so the builder sees the results of the screens it
        // launched for import or export.
        mTRDataBuilder.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            // Stays true only for import and export; every other item returns whatever the base
            // class decides.
            boolean consumed = true;
            switch (item.getItemId()) {
                case R.id.import_option:
                    onImportSelected();
                    break;
                case R.id.export_option:
                    onExportSelected();
                    break;
                default:
                    consumed = super.onOptionsItemSelected(item);
                    break;
            }
            return consumed;
        }

    private void onImportSelected() {
        mTRDataBuilder.importFromFile(this, new TestRouteDataBuilder.IImportTestRouteListener() {

                @Override
                public void onImportSuccess(TestRoutesData routesData) {
                    importDataIntoDB(routesData);
                }

                @Override
                public void onImportFail(String message) {
                    DialogBuilder.createBuilder(TestRoutesActivity.this)
                            .setTitle(R.string.error)
                            .setMessage(message)
                            .showDialog();
                }
            });
    }

    /**
     * Insert imported test routes to the DB.
     * @param testRoutesData - Object, contains all test routes information and the test locations.
     */
    protected void importDataIntoDB(TestRoutesData testRoutesData) {
        List<TestRoute> trs = testRoutesData.get();
        if (!trs.isEmpty()) {
            // insert reports success as a boolean. On false the list is not reloaded and keeps its
            // old rows.
            boolean isSuccess = mDBAdapter.insert(trs);
            if (isSuccess) {
                refresh();
            } else {
                DialogBuilder.createBuilder(this)
                        .setMessage(R.string.insertion_into_db_fails)
                        .showDialog();
            }
        } else {
            // An import with no routes writes nothing and only shows a message.
            DialogBuilder.createBuilder(this)
                    .setMessage(R.string.no_routes_for_insertion)
                    .showDialog();
        }
    }

    private void onExportSelected() {
        DrareroLog.d("export", "" + "onExportSelected()");

        // The loaded list is only checked for emptiness. export() takes no arguments, so the
        // builder gathers its own data.
        List<TestRoute> trs = mDBAdapter.get();
        if (trs.isEmpty()) {
            DialogBuilder.createBuilder(this)
                    .setTitle(R.string.no_saved_routes)
                    .showDialog();
        } else {
            mTRDataBuilder.export();
        }
    }

    private void showMockNotEnabledErrorMessage() {
        // The dialog cannot be cancelled, so the user must pick a button. Cancel only closes it,
        // while OK also opens the developer settings screen.
        BaseDialogBuilder dialog = DialogBuilder.createBuilder(TestRoutesActivity.this)
                .setCancelable(false)
                .setMessage(R.string.allow_mock_locations_are_not_enabled)
                .setNegativeButtonTitle(R.string.cancel)
                .setNegativeBtnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButtonTitle(R.string.ok)
                .setPositiveBtnClickListener(new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Intent iAllowMockLocations = new Intent();
                    iAllowMockLocations.setAction(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
                    // NEW_TASK starts the system settings screen in its own task rather than on
                    // top of this activity.
                    iAllowMockLocations.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(iAllowMockLocations);
                }
            });

        dialog.showDialog();
    }

    private void notifyRoute(int routeId, RouteState state) {
        // The route id from the broadcast is passed unchanged; finding the matching row is left to
        // the adapter.
        mUIAdapter.notifyItem(routeId, state);
    }

    private void refresh() {
        // With no routes, the adapter is detached from the ListView and the empty view is shown in
        // its place.
        List<TestRoute> testRoutes = mDBAdapter.get();
        if (testRoutes.isEmpty()) {
            mLvTestRoutes.setAdapter(null);
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
            // A new adapter is built on each load, so rows always match the database contents from
            // this call.
            mUIAdapter = new TestRoutesAdapter(this, testRoutes, new TestRoutesAdapter.ITestRouteListener() {
                @Override
                public void onRouteStateChanged(TestRoute testRoute) {
                    DrareroLog.d(TAG,  "testRouteStateChanged:" + testRoute);

                    RouteState state = testRoute.getState();
                    // Only PENDING and STOPPED do anything here; any other state skips the switch
                    // and only reloads. PENDING schedules the mock route and stores the state
                    // through setTRRunStateAndDisableOthers. STOPPED stops the route by id and
                    // stores the state for that route alone.
                    switch (state) {
                        case PENDING:
                            mMockManager.scheduleMockRoute(testRoute);
                            mDBAdapter.setTRRunStateAndDisableOthers(testRoute.getId(), state.getValue());
                            break;
                        case STOPPED:
                            mMockManager.stopMockRoute(testRoute.getId());
                            mDBAdapter.setRouteState(testRoute.getId(), state.getValue());
                            break;
                    }

                    // Reloading from the database makes the row show the stored state rather than
                    // the adapter's copy.
                    refresh();
                }

                @Override
                public void onRouteDelete(final int routeId) {
                    DialogBuilder.createBuilder(TestRoutesActivity.this)
                            .setTitle(R.string.are_you_sure)
                            .setPositiveButtonTitle(R.string.yes)
                            .setPositiveBtnClickListener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Stop the route before deleting it.
                                    mMockManager.stopMockRoute(routeId);
                                    // The list reloads only if the delete succeeds. The mock route
                                    // has already been stopped either way.
                                    if (mDBAdapter.delete(routeId)) {
                                        refresh();
                                    }
                                }
                            })
                            .setNegativeButtonTitle(R.string.cancel)
                                    .setNegativeBtnClickListener(new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        } })
                            .showDialog();
                }
            });

            mLvTestRoutes.setAdapter(mUIAdapter);
        }
    }

}
