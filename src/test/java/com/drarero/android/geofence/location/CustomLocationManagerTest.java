package com.drarero.android.geofence.location;

import static org.junit.Assert.assertEquals;

import android.location.Location;

import com.drarero.android.placeprops.core.testing.Background;
import com.drarero.android.placeprops.testsupport.AppProcess;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.Reference;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The location helpers built from a context alone (as the geonote, privacy zone and
 * registration screens build them) get their fix from the fused provider once connected, well
 * before the 30 s last-known-location fallback.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomLocationManagerTest {

    @Before
    public void setUp() {
        Background.freshProcess();
    }

    private static Location locate(BaseLocationManager manager) {
        final Location[] got = new Location[1];
        BaseLocationManager.SimpleLocationListener listener = new BaseLocationManager.SimpleLocationListener() {
            @Override
            public void gotLocation(Location location) {
                got[0] = location;
            }
        };
        manager.getLocation(listener);
        AppProcess.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Background.locations().simulateLocation(Background.gpsFix(46.7298, -117.1817, 8f));
                return got[0] != null;
            }
        });
        // The manager's request thread holds the listener only weakly (a screen keeps its own in a
        // field), so it is kept reachable here until the fix comes, whenever a GC runs.
        Reference.reachabilityFence(listener);
        manager.close();
        return got[0];
    }

    /**
     * A request made while the request thread serves another, whose fix comes at once (a last
     * known location), is served next.
     */
    @Test
    public void requestQueuedDuringAnImmediateFixIsServed() {
        final List<BaseLocationManager.SimpleLocationListener> served = new CopyOnWriteArrayList<>();
        final RequestExecutor[] executor = new RequestExecutor[1];
        final BaseLocationManager.SimpleLocationListener second = new BaseLocationManager.SimpleLocationListener() {
            @Override
            public void gotLocation(Location location) {
            }
        };
        executor[0] = new RequestExecutor(new ILocationRequester() {
            @Override
            public void requestLocation(BaseLocationManager.SimpleLocationListener listener) {
                if (served.isEmpty()) {
                    executor[0].requestLocation(second);
                }
                served.add(listener);
                executor[0].runNextTask();
            }
        });
        BaseLocationManager.SimpleLocationListener first = new BaseLocationManager.SimpleLocationListener() {
            @Override
            public void gotLocation(Location location) {
            }
        };
        executor[0].requestLocation(first);
        AppProcess.waitFor(() -> served.contains(second));
        Reference.reachabilityFence(first);
        executor[0].exit();
    }

    @Test
    public void customManagerGetsFusedFix() {
        assertEquals(46.7298, locate(new CustomLocationManager(Background.app())).getLatitude(), 1e-6);
    }

    @Test
    public void googleServicesManagerGetsFusedFix() {
        assertEquals(46.7298, locate(new GoogleSevicesLocationManager(Background.app())).getLatitude(), 1e-6);
    }
}
