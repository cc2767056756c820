/*
 * Tests the test-route tools: importing a CSV of GPS rows as a stored route, building a route by
 * tapping a map, editing one, and playing routes through MockLocationService. Routes are checked
 * in the TestRoutesDBAdapter database by their unique names. The service is driven by hand: each
 * play or pause queues a start request, startedMockService picks it from Robolectric's started
 * services, and the test delivers it with startCommand. On play the route state goes from PENDING
 * to STARTED, and on pause to STOPPED, with MockStateStore reporting mock mode on and off in step.
 * The last test follows a played point through the GPS test provider into GpsSamplingService's
 * success broadcast.
 */
package com.drarero.android.placeprops.ui.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;
import android.widget.ListView;

import com.drarero.android.geofence.sampling.send.SamplingParams;
import com.drarero.android.geofence.sampling.send.SamplingResultAction;
import com.drarero.android.geofence.service.GpsSamplingService;
import com.drarero.android.geofence.store.MockStateStore;
import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.core.mock.MockManager;
import com.drarero.android.placeprops.core.mock.TestLocation;
import com.drarero.android.placeprops.core.mock.TestRoute;
import com.drarero.android.placeprops.core.mock.service.MockLocationService;
import com.drarero.android.placeprops.db.adapter.TestRoutesDBAdapter;
import com.drarero.android.placeprops.testsupport.AppProcess;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class TestRoutesActivityTest {

    /**
     * One well-formed GPS row; its three placeholders are latitude, longitude and accuracy, and
     * the other fields are fixed. For example, String.format(ROW, "40.3", "-75.3", "8") gives a
     * point at 40.3, -75.3 with accuracy 8, as the first test checks.
     */
    private static final String ROW = "tester@example.com,%s,%s,12.0,1400000000000,1400000000001,0.0,0,1400000000000,7,%s,gps\n";

    /**
     * A CSV file chosen from the menu's import becomes a stored route (its malformed row
     * refused by GPSDataParser); play on the route's row hands it to MockLocationService, which
     * reports it started; pause stops it.
     */
    @Test
    public void importedRouteIsPlayedAndStoppedThroughTheMockService() throws IOException {
        String name = "route" + System.nanoTime() + ".csv";
        // Three rows, of which the middle one has only three fields. It is refused, so the route
        // keeps two points and the second is at 40.3.
        File csv = write(name, String.format(ROW, "40.1", "-75.1", "5")
                + "tester@example.com,40.2,-75.2\n"
                + String.format(ROW, "40.3", "-75.3", "8"));
        TestRoutesActivity activity = Robolectric.buildActivity(TestRoutesActivity.class).setup().get();

        importFile(activity, csv);

        TestRoute route = storedRoute(name);
        assertEquals(2, route.getLocations().size());
        assertEquals(40.3, route.getLocations().get(1).getLatitude(), 1e-9);
        assertEquals(8, route.getLocations().get(1).getAccuracy());

        ListView list = (ListView) activity.findViewById(R.id.testsLv);
        shadowOf(list).populateItems();
        // Play queues a start request for MockLocationService, and the route stays PENDING until
        // the service runs it.
        rowOf(list, route).findViewById(R.id.play).performClick();
        Intent start = startedMockService();
        assertEquals(MockManager.START_MOCK_ROUTE, start.getAction());
        assertEquals(TestRoute.RouteState.PENDING, storedRoute(name).getState());

        // The service is built with the queued start intent and run with start id 1. The route
        // then turns STARTED and mock mode comes on.
        ServiceController<MockLocationService> mock =
                Robolectric.buildService(MockLocationService.class, start).create().startCommand(0, 1);
        AppProcess.waitFor(() -> storedRoute(name).getState() == TestRoute.RouteState.STARTED);
        assertTrue(new MockStateStore(activity).isMockEnabled());

        // Rows are laid out again so that rowOf sees the list as redrawn after the state change.
        shadowOf(list).populateItems();
        rowOf(list, route).findViewById(R.id.pause).performClick();
        Intent stop = startedMockService();
        assertEquals(MockManager.STOP_MOCK_ROUTE, stop.getAction());
        assertEquals(route.getId(), stop.getIntExtra(MockManager.TEST_ROUTE_ID, -1));
        assertEquals(TestRoute.RouteState.STOPPED, storedRoute(name).getState());
        // The same service gets the stop request as start id 2, after which mock mode must turn
        // off.
        mock.withIntent(stop).startCommand(0, 2);
        AppProcess.waitFor(() -> !new MockStateStore(activity).isMockEnabled());
    }

    /** "Create" opens the route builder; a point tapped on its map is added and the route saved. */
    @Test
    public void routeBuiltOnTheMapIsStored() {
        TestRoutesActivity routes = Robolectric.buildActivity(TestRoutesActivity.class).setup().get();
        // The title-bar button asks for the route builder. Robolectric only records the intent, so
        // the test builds that activity itself from it.
        routes.findViewById(R.id.title_close_button).performClick();
        Intent create = shadowOf(routes).getNextStartedActivity();
        assertEquals(GenerateLocationsActivity.class.getName(), create.getComponent().getClassName());
        GenerateLocationsActivity builder = Robolectric.buildActivity(GenerateLocationsActivity.class, create).setup().get();

        ((SupportMapFragment) builder.getSupportFragmentManager().findFragmentById(R.id.map)).getMap()
                .performMapClick(new LatLng(40.5, -75.25));
        // The tapped point is added to the route only when the add button is pressed.
        builder.findViewById(R.id.addLocationBtn).performClick();
        String name = "built" + System.nanoTime();
        ((EditText) builder.findViewById(R.id.testName)).setText(name);
        ((EditText) builder.findViewById(R.id.triggerInterval)).setText("30");
        // The toast naming the route signals the save; only then is the route looked up in the
        // database.
        builder.findViewById(R.id.saveLocationsBtn).performClick();

        AppProcess.waitFor(() -> builder.getString(R.string.test_route_was_saved, name).equals(ShadowToast.getTextOfLatestToast()));
        TestRoute route = storedRoute(name);
        assertEquals(30, route.getLocationTriggerInterval());
        assertEquals(1, route.getLocations().size());
        assertEquals(40.5, route.getLocations().get(0).getLatitude(), 1e-9);
        assertEquals(-75.25, route.getLocations().get(0).getLongitude(), 1e-9);
    }

    /** In the route editor, a point tapped after the map was redrawn is marked on the map. */
    @Test
    public void pointTappedAfterARedrawIsMarked() throws Exception {
        String name = "edited" + System.nanoTime();
        // A route with one point is stored first; the editor finds it by the id put into the
        // intent.
        TestRoute route = new TestRoute(name, 20);
        route.getLocations().add(new TestLocation("gps", 40.1, -75.1, 10, 4));
        new TestRoutesDBAdapter().insert(route);
        Intent edit = new Intent().putExtra("test_route_id", storedRoute(name).getId());
        EditTestRouteActivity editor = Robolectric.buildActivity(EditTestRouteActivity.class, edit).setup().get();
        EditMapLayoutFragment fragment = (EditMapLayoutFragment) editor.getSupportFragmentManager()
                .findFragmentById(R.id.map_fragment);
        GoogleMap map = fragment.getMapWrapper().getMap();

        // The first tap is added with addLocationBtn, which redraws the map. The second tap comes
        // after that redraw and must still be shown by the blue overlay marker.
        map.performMapClick(new LatLng(40.2, -75.2));
        editor.findViewById(R.id.addLocationBtn).performClick();
        LatLng tapped = new LatLng(40.3, -75.3);
        map.performMapClick(tapped);

        // The map's marker list is private, so it is read by reflection to check that the overlay
        // is on the map and sits at the tapped point.
        Field markers = GoogleMap.class.getDeclaredField("mMarkers");
        markers.setAccessible(true);
        assertTrue(((List<?>) markers.get(map)).contains(fragment.mBlueMapCenterOverlay));
        assertEquals(tapped, fragment.mBlueMapCenterOverlay.getPosition());
    }

    /** A file without one well-formed GPS row gives no route and says it cannot be parsed. */
    @Test
    public void fileWithoutGpsRowsIsRefused() throws IOException {
        String name = "bad" + System.nanoTime() + ".csv";
        // A header line and a row with only e-mail, latitude and longitude; neither is a full GPS
        // row.
        File csv = write(name, "email,lat,lon\ntester@example.com,40.2,-75.2\n");
        TestRoutesActivity activity = Robolectric.buildActivity(TestRoutesActivity.class).setup().get();

        importFile(activity, csv);

        // No route was stored under the name, for which getId gives -1.
        assertEquals(-1, new TestRoutesDBAdapter().getId(name));
        // The message is searched among all the texts in the latest dialog, wherever it sits in
        // the layout.
        assertTrue(AppAccount.texts(ShadowDialog.getLatestDialog())
                .contains(activity.getString(R.string.the_file_cannot_be_parsed)));
    }

    /**
     * A route played by MockLocationService goes through the GPS test provider to the sampling
     * service, which reports the route's point as its fix. (The shadow gives this test a Robolectric
     * sandbox of its own, where Backend.server() must not be called: it needs no server.)
     */
    @Test
    @Config(shadows = ShadowTestProviderLocationManager.class)
    public void playedRouteReachesGpsSampling() {
        Context context = RuntimeEnvironment.getApplication();
        String name = "played" + System.nanoTime();
        TestRoute route = new TestRoute(name, 20);
        route.getLocations().add(new TestLocation("gps", 40.7128, -74.006, 10, 4));
        new TestRoutesDBAdapter().insert(route);
        // The route is read back by name, so it is the stored copy whose id stopMockRoute uses
        // later.
        route = storedRoute(name);

        // A holder is needed because the receiver sets the fix from a callback, and an anonymous
        // class can only capture effectively final locals.
        final AtomicReference<Location> fix = new AtomicReference<Location>();
        // The sampling service reports its fix by a local broadcast that carries the location
        // under SUCCESS_LOCATION.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                fix.set((Location) intent.getParcelableExtra(SamplingParams.SUCCESS_LOCATION));
            }
        }, new IntentFilter(SamplingResultAction.ADD_LOCATION_SUCCESS_ACTION));

        // Scheduling queues the start request for MockLocationService, which startedMockService
        // takes and the test runs by hand.
        new MockManager(context).scheduleMockRoute(route);
        ServiceController<MockLocationService> mock = Robolectric.buildService(MockLocationService.class,
                startedMockService()).create().startCommand(0, 1);
        AppProcess.waitFor(() -> storedRoute(name).getState() == TestRoute.RouteState.STARTED);

        // Sampling starts once the route is STARTED. The fix it reports must be the route's point,
        // 40.7128, -74.006.
        Robolectric.buildService(GpsSamplingService.class).create().startCommand(0, 1);
        AppProcess.waitFor(() -> fix.get() != null);
        assertEquals(40.7128, fix.get().getLatitude(), 1e-9);
        assertEquals(-74.006, fix.get().getLongitude(), 1e-9);

        new MockManager(context).stopMockRoute(route.getId());
        mock.withIntent(startedMockService()).startCommand(0, 2);
        AppProcess.waitFor(() -> !new MockStateStore(context).isMockEnabled());
    }

    /** The next request to MockLocationService (other services' starts are skipped). */
    private static Intent startedMockService() {
        // Each getNextStartedService call takes a request off the queue. The loop drops other
        // services' starts and stops at the first one for MockLocationService, or at null when
        // none is left.
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null
                && !MockLocationService.class.getName().equals(intent.getComponent().getClassName())) {
            // not the mock service
        }
        return intent;
    }

    /**
     * Writes the content into the app's cache directory. The writer is closed before returning, so
     * the import reads the whole text.
     */
    private static File write(String name, String content) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileWriter out = new FileWriter(file)) {
            out.write(content);
        }
        return file;
    }

    /** Menu "import", then the file chooser returns the file. */
    private static void importFile(TestRoutesActivity activity, File file) {
        // The import item opens a chooser for a result. Answering it with RESULT_OK and the file's
        // Uri acts as the user picking that file.
        shadowOf(activity).clickMenuItem(R.id.import_option);
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /**
     * Looks a route up by its name; the assertion fails with the name as its message if no route
     * comes back.
     */
    private static TestRoute storedRoute(String name) {
        TestRoutesDBAdapter adapter = new TestRoutesDBAdapter();
        TestRoute route = adapter.get(adapter.getId(name));
        assertNotNull(name, route);
        return route;
    }

    /**
     * Finds a route's row by the tag on its name view, which holds the route id as a string. Only
     * rows laid out by populateItems are searched, and a missing row fails the test.
     */
    private static android.view.View rowOf(ListView list, TestRoute route) {
        for (int i = 0; i < list.getChildCount(); i++) {
            android.view.View row = list.getChildAt(i);
            if (String.valueOf(route.getId()).equals(row.findViewById(R.id.test_name).getTag())) {
                return row;
            }
        }
        throw new AssertionError("no row for " + route.getName());
    }
}
