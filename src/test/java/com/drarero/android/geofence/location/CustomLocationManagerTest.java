/*
 * Checks the location request path of BaseLocationManager and RequestExecutor. locate hands a
 * listener to a manager, keeps feeding the same GPS fix until the listener has one, and then
 * closes the manager; the last two tests use it on the two context-built managers. The two
 * RequestExecutor tests use a hand-written ILocationRequester that calls runNextTask itself. One
 * checks a request queued while another is served; the other checks a request whose listener only
 * the executor holds. Both end with exit on the executor.
 */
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
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The location helpers built from a context alone (as the geonote, privacy zone and
 * registration screens build them) get their fix from the fused provider once connected, well
 * before the 30 s last-known-location fallback.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomLocationManagerTest {

    /**
     * A fresh process per test, so no manager or simulated location from an earlier test remains.
     */
    @Before
    public void setUp() {
        Background.freshProcess();
    }

    /**
     * The one-element array lets the anonymous listener hand the fix back, since captured locals
     * must be effectively final. Each poll simulates the fix again, so the result does not depend
     * on when the manager starts listening.
     */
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
        manager.close();
        return got[0];
    }

    /**
     * A request made while the request thread serves another, whose fix comes at once (a last
     * known location), is served next.
     */
    @Test
    public void requestQueuedDuringAnImmediateFixIsServed() {
        // A CopyOnWriteArrayList because served is written on the executor's request thread while
        // the test thread polls it.
        final List<BaseLocationManager.SimpleLocationListener> served = new CopyOnWriteArrayList<>();
        // An array holder, so the requester, created before the executor, can still call back into
        // it.
        final RequestExecutor[] executor = new RequestExecutor[1];
        final BaseLocationManager.SimpleLocationListener second = new BaseLocationManager.SimpleLocationListener() {
            @Override
            public void gotLocation(Location location) {
            }
        };
        // The request thread holds its requester weakly (a screen keeps its manager in a field).
        ILocationRequester requester = new ILocationRequester() {
            @Override
            public void requestLocation(BaseLocationManager.SimpleLocationListener listener) {
                // On the first call only, the second request is queued while the first is still
                // being served; later calls just record their listener.
                if (served.isEmpty()) {
                    executor[0].requestLocation(second);
                }
                served.add(listener);
                // Asking for the next task before requestLocation returns is the immediate-fix
                // case the test is about.
                executor[0].runNextTask();
            }
        };
        executor[0] = new RequestExecutor(requester);
        BaseLocationManager.SimpleLocationListener first = new BaseLocationManager.SimpleLocationListener() {
            @Override
            public void gotLocation(Location location) {
            }
        };
        executor[0].requestLocation(first);
        // Succeeds only once second has reached the requester.
        AppProcess.waitFor(() -> served.contains(second));
        // The executor holds the requester weakly, so this keeps it strongly reachable until the
        // wait is over; otherwise a GC could clear it mid-test.
        Reference.reachabilityFence(requester);
        executor[0].exit();
    }

    /**
     * A request queued behind another, with a listener that nothing else holds (as the screens
     * pass them), is still served after a GC.
     */
    @Test
    public void queuedListenerHeldByNothingElseIsServedAfterAGc() throws Exception {
        // The latch holds the first request inside the requester, so the second stays queued while
        // the GC loop runs.
        final CountDownLatch release = new CountDownLatch(1);
        final List<Location> got = new CopyOnWriteArrayList<>();
        final RequestExecutor[] executor = new RequestExecutor[1];
        ILocationRequester requester = new ILocationRequester() {
            @Override
            public void requestLocation(BaseLocationManager.SimpleLocationListener listener) {
                try {
                    release.await();
                } catch (InterruptedException e) {
                    // Rethrown unchecked because requestLocation declares no checked exception.
                    throw new IllegalStateException(e);
                }
                // Every served listener gets a new gps-provider Location; only the queued listener
                // records it.
                listener.gotLocation(new Location("gps"));
                executor[0].runNextTask();
            }
        };
        executor[0] = new RequestExecutor(requester);
        executor[0].requestLocation(new BaseLocationManager.SimpleLocationListener() {
            @Override
            public void gotLocation(Location location) {
            }
        });
        // The listener is created in a separate method, so no local in this frame keeps it
        // reachable. Only the weak reference and whatever the executor stores still point at it.
        Reference<?> queued = queueRecording(executor[0], got);
        // Up to ten GC requests, stopping early once the weak reference is cleared. System.gc is
        // only a hint, so collection cannot be forced.
        for (int i = 0; i < 10 && queued.get() != null; i++) {
            System.gc();
        }
        release.countDown();
        // Exactly one location means the queued listener was served once; the first listener adds
        // nothing to got.
        AppProcess.waitFor(() -> got.size() == 1);
        Reference.reachabilityFence(requester);
        executor[0].exit();
    }

    private static Reference<?> queueRecording(RequestExecutor executor, final List<Location> got) {
        BaseLocationManager.SimpleLocationListener listener = new BaseLocationManager.SimpleLocationListener() {
            @Override
            public void gotLocation(Location location) {
                got.add(location);
            }
        };
        executor.requestLocation(listener);
        return new WeakReference<Object>(listener);
    }

    @Test
    public void customManagerGetsFusedFix() {
        // A 1e-6 tolerance compares against the latitude of the simulated fix.
        assertEquals(46.7298, locate(new CustomLocationManager(Background.app())).getLatitude(), 1e-6);
    }

    @Test
    public void googleServicesManagerGetsFusedFix() {
        assertEquals(46.7298, locate(new GoogleSevicesLocationManager(Background.app())).getLatitude(), 1e-6);
    }
}
