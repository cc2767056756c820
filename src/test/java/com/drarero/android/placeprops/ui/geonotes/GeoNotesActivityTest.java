/*
 * Robolectric tests for the map screen GeoNotesActivity, each building it with setup() after a
 * fresh user is signed in through GeoTestSupport. They cover markers for server props and the
 * started background service, and the map type kept across starts. They also cover address search,
 * the rate prompt, the my-location button, and the slide-down list sorted by distance and filtered
 * by name. Markers are read through titles, which works on a copy of the map's private marker
 * list. Waits use AppProcess.becomesTrue, or GeoTestSupport.waitWithClock where delayed posts need
 * the looper clock advanced in 100 ms steps.
 */
package com.drarero.android.placeprops.ui.geonotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.core.service.BackgroundTaskManager;
import com.drarero.android.placeprops.io.response.model.Geonote;
import com.drarero.android.placeprops.testsupport.AppProcess;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GeoNotesActivityTest {

    private Application mApp;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
    }

    /** The map screen starts the background service of an opted-in user and shows a marker per prop. */
    @Test
    public void mapScreenShowsMarkersForServerProps() throws Exception {
        // The invite code makes the new user opted in, the case in which the test expects
        // BackgroundTaskManager to be started.
        GeoTestSupport.signIn(mApp, "12345");
        GeoTestSupport.createOnServer("Old oak", 40.0, -75.0);
        GeoTestSupport.createOnServer("Red door", 40.5, -75.5);

        GeoNotesActivity activity = Robolectric.buildActivity(GeoNotesActivity.class).setup().get();
        final GoogleMap map = map(activity);

        // Markers come from the screen's sync with the server, so the titles are checked until
        // both seeded props show.
        assertTrue(AppProcess.becomesTrue(() -> titles(map).contains("Old oak") && titles(map).contains("Red door")));
        List<String> services = new ArrayList<String>();
        // Drains every service start the shadow application recorded, because the background
        // manager may be one of several.
        for (Intent i; (i = shadowOf(mApp).getNextStartedService()) != null;) {
            services.add(i.getComponent().getClassName());
        }
        assertTrue(services.contains(BackgroundTaskManager.class.getName()));
    }

    /** The map type picked on the map screen is applied and restored on the next start. */
    @Test
    public void pickedMapTypeIsRestored() throws Exception {
        GeoTestSupport.signIn(mApp);
        // The type is picked on one instance and read on a second, freshly built one, so the
        // choice must be stored beyond the first activity.
        GeoNotesActivity first = Robolectric.buildActivity(GeoNotesActivity.class).setup().get();
        first.findViewById(R.id.map_types).performClick();
        first.findViewById(R.id.satellite).performClick();
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map(first).getMapType());

        GeoNotesActivity second = Robolectric.buildActivity(GeoNotesActivity.class).setup().get();
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map(second).getMapType());
    }

    /** Enter in the address field geocodes the address and moves the map there. */
    @Test
    public void addressSearchMovesMap() throws Exception {
        GeoTestSupport.signIn(mApp);
        GeoNotesActivity activity = Robolectric.buildActivity(GeoNotesActivity.class).setup().get();
        final GoogleMap map = map(activity);
        EditText address = (EditText) activity.findViewById(R.id.search_field);

        address.setText("Boston, MA");
        // Only the ACTION_DOWN event of Enter is dispatched, and that alone must start the search.
        address.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));

        // The camera target must land within 1e-4 degrees of 42.3576, -71.0684 on both axes; the
        // longitude check adds 71.0684 because the value is negative.
        assertTrue(AppProcess.becomesTrue(() -> Math.abs(map.getCameraPosition().target.latitude - 42.3576) < 1e-4
                && Math.abs(map.getCameraPosition().target.longitude + 71.0684) < 1e-4));
    }

    /** 14 days after the first start the map offers rating; "rate" opens the store page and opts out. */
    @Test
    public void rateDialogAfterFourteenDaysOpensStore() throws Exception {
        GeoTestSupport.signIn(mApp);
        // Setting the stored install date 15 days back puts the first start past the 14-day mark
        // without waiting. commit writes the value synchronously, before the activity reads it.
        mApp.getSharedPreferences("RateThisApp", 0).edit()
                .putLong("rta_install_date", System.currentTimeMillis() - 15L * 24 * 60 * 60 * 1000).commit();

        GeoNotesActivity activity = Robolectric.buildActivity(GeoNotesActivity.class).setup().get();
        assertEquals(mApp.getString(R.string.rta_dialog_message), AppProcess.dialogMessage());
        // In this dialog the view with id negative is the rate action; clicking it must open the
        // store page and record the opt-out.
        ShadowDialog.getLatestDialog().findViewById(R.id.negative).performClick();

        Intent store = shadowOf(mApp).getNextStartedActivity();
        // Other activities may have been started first, so intents are skipped until the first
        // ACTION_VIEW.
        while (store != null && !Intent.ACTION_VIEW.equals(store.getAction())) {
            store = shadowOf(mApp).getNextStartedActivity();
        }
        assertEquals("https://play.google.com/store/apps/details?id=" + mApp.getPackageName(), store.getDataString());
        assertTrue(mApp.getSharedPreferences("RateThisApp", 0).getBoolean("rta_opt_out", false));
    }

    /** The my-location button moves the map to the device's new fix. */
    @Test
    public void myLocationButtonMovesMapToFix() throws Exception {
        GeoTestSupport.signIn(mApp);
        // Location permissions and an enabled GPS provider are set up before the activity is
        // built, so they are in place when it starts.
        shadowOf(mApp).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        GeoNotesActivity activity = Robolectric.buildActivity(GeoNotesActivity.class).setup().get();
        final GoogleMap map = map(activity);
        shadowOf(lm).simulateLocation(fix(39.9526, -75.1741));
        // The first fix alone moves the camera. waitWithClock advances the main looper 100 ms per
        // round, for up to 200 rounds, so moves posted with a delay still run.
        assertTrue(GeoTestSupport.waitWithClock(() -> Math.abs(map.getCameraPosition().target.latitude - 39.9526) < 1e-4));

        // After the button tap, a second fix at another place must move the camera again, checked
        // in both latitude and longitude.
        activity.findViewById(R.id.get_current_location).performClick();
        shadowOf(lm).simulateLocation(fix(38.9101, -77.0147));

        assertTrue(GeoTestSupport.waitWithClock(() -> Math.abs(map.getCameraPosition().target.latitude - 38.9101) < 1e-4
                && Math.abs(map.getCameraPosition().target.longitude + 77.0147) < 1e-4));
    }

    /**
     * Builds a GPS fix with 5 m accuracy and with wall-clock and elapsed-realtime time stamps both
     * set to now, the fields a complete Location carries.
     */
    private static Location fix(double lat, double lon) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setAccuracy(5f);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return l;
    }

    /** Swiping the list down shows the props nearest first, and typing keeps those whose name starts with the text, by name. */
    @Test
    public void listSortedByDistanceAndFiltered() throws Exception {
        GeoTestSupport.signIn(mApp);
        GeoTestSupport.createOnServer("Cafe far", 45.0, -70.0);
        GeoTestSupport.createOnServer("Cafe near", 40.0, -75.0);
        GeoTestSupport.createOnServer("Shop mid", 41.0, -75.0);
        GeoNotesActivity activity = Robolectric.buildActivity(GeoNotesActivity.class).setup().get();
        final GoogleMap map = map(activity);
        assertTrue(AppProcess.becomesTrue(() -> titles(map).size() >= 3));
        // Centering the camera on Cafe near fixes the distance order. Shop mid is 1 degree of
        // latitude away, and Cafe far is 5 degrees away in both latitude and longitude.
        map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(40.0, -75.0)));

        View handle = activity.findViewById(R.id.show_all_props);
        long t = SystemClock.uptimeMillis();
        // A down, move and up sequence that drags from y 10 to 200 over 20 ms swipes the handle
        // downward to open the list.
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 100, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 200, 0));
        final ListView list = (ListView) activity.findViewById(R.id.list_sorted_geonotes);
        assertTrue(AppProcess.becomesTrue(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3));
        assertEquals(Arrays.asList("Cafe near", "Shop mid", "Cafe far"), names(list));

        ((EditText) activity.findViewById(R.id.search_alphabetical_field)).setText("caf");
        // The filter matches Cafe despite the lower-case text, and the kept rows are ordered by
        // name, so Cafe far comes before Cafe near.
        assertEquals(Arrays.asList("Cafe far", "Cafe near"), names(list));

        // Opening the list again shows every prop again.
        t = SystemClock.uptimeMillis();
        // The search field still holds caf at this point, yet the reopened list must hold all
        // three props again.
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 100, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 200, 0));
        assertTrue(AppProcess.becomesTrue(() -> list.getAdapter().getCount() == 3));
        assertEquals(Arrays.asList("Cafe near", "Shop mid", "Cafe far"), names(list));
    }

    /**
     * Reads the names in adapter order; each adapter item is cast to Geonote.
     */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((Geonote) list.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    static GoogleMap map(GeoNotesActivity activity) {
        // Looks the map fragment up by its layout id and returns its GoogleMap directly.
        return ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    /**
     * Collects marker titles from GeoTestSupport.markers, which reads the map's private mMarkers
     * list by reflection and returns a copy of it.
     */
    private static List<String> titles(GoogleMap map) throws Exception {
        List<String> titles = new ArrayList<String>();
        for (Marker m : GeoTestSupport.markers(map)) {
            titles.add(m.getTitle());
        }
        return titles;
    }
}
