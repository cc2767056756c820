/*
 * Instrumentation test of GeofenceRemoveManager's location callbacks over two rounds. setUp stores
 * a 20 second GPS attempt duration and builds the manager with a GoogleApiClientWrapper whose
 * client has only the LocationServices API. The test first registers a listener that records
 * whichever of the three location kinds arrives and releases a one-count latch. It then registers
 * a second listener that asserts each new location is a different object from the one saved in
 * round one, and releases a second latch. The rounds run in order, since the second setup call is
 * made only after the first latch opens.
 */
package androidTest.com.drarero.android.geofence;

import android.location.Location;
import android.test.AndroidTestCase;
import android.test.suitebuilder.annotation.LargeTest;
import android.test.suitebuilder.annotation.Suppress;
import android.util.Log;

import com.drarero.android.geofence.GeofenceRemoveManager;
import com.drarero.android.placeprops.gpapi.GoogleApiClientWrapper;
import com.drarero.android.placeprops.util.store.CommonSettingsStore;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

import java.util.concurrent.CountDownLatch;

import junit.framework.Assert;

public class GeofenceRemoveManagerTestCase extends AndroidTestCase {
    private static final String TAG = GeofenceRemoveManagerTestCase.class.getSimpleName();

    private GeofenceRemoveManager mGFRemoveManager;

    /**
     * Both latches start at one, so a single callback of any of the three kinds releases the
     * matching await; later callbacks only count down a latch that is already open.
     */
    private CountDownLatch mLock = new CountDownLatch(1);
    private CountDownLatch mLock2 = new CountDownLatch(1);

    /**
     * Filled by the first listener and read by the second; a kind that never arrived in round one
     * stays null, and assertNotSame against null passes for any non-null location.
     */
    private Location mLastLocation;
    private Location mGpsLocation;
    private Location mGplsLocation;

    @Override
    protected void setUp() throws Exception {
        super.setUp();

        CommonSettingsStore settingsStore = new CommonSettingsStore(getContext());
        // Stored before the manager is built; the value is in milliseconds, so 20000 is the 20
        // seconds the note gives.
        settingsStore.setGpsAttemptDuration(20000l);//20 Sec
        mGFRemoveManager = new GeofenceRemoveManager(getContext(),
                new GoogleApiClientWrapper(getContext()) {
                    @Override
                    protected void setupApiClient() {
                        // The wrapper passes itself as both the connection listener and the
                        // failure listener, so it must implement both callback interfaces; the
                        // built client goes into the wrapper's protected mGoogleApiClient field.
                        mGoogleApiClient = new GoogleApiClient.Builder(getContext())
                                .addApi(LocationServices.API)
                                .addConnectionCallbacks(this)
                                .addOnConnectionFailedListener(this)
                                .build();
                    }
                }
        );

        Log.d(TAG, "setup");
    }

    @Override
    protected void tearDown() throws Exception {
        super.tearDown();
    }

    // Suppressed: the manager's Handler belongs to the test thread, which the await blocks, so no
    // callback can ever come (on a device as here).
    @Suppress
    @LargeTest
    public void testGFRemoveManager() {
        Log.d(TAG, "testGFRemoveManager");

        Log.d(TAG, "setup");
        mGFRemoveManager.setup(new GeofenceRemoveManager.IGFRemoveLocationListener() {
            @Override
            public void onGPSLocation(Location location) {
                mGpsLocation = location;
                mLock.countDown();

                Log.d(TAG, "onGPSLocation");
            }

            @Override
            public void onGPLSLocation(Location location) {
                mGplsLocation = location;
                mLock.countDown();

                Log.d(TAG, "onGPLSLocation");
            }

            @Override
            public void onLastLocation(Location location) {
                mLastLocation = location;
                mLock.countDown();

                Log.d(TAG, "onLastLocation");
            }
        });

        try {
            Log.d(TAG, "lock.await");
            mLock.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            // assertTrue with false fails the test outright, so an interrupted wait ends the test
            // before the second round is registered.
            assertTrue("Waiter was released", false);
        }

        Log.d(TAG, "setup2");
        mGFRemoveManager.setup(new GeofenceRemoveManager.IGFRemoveLocationListener() {
            @Override
            public void onGPSLocation(Location location) {
                // The check compares references, not values, so a new Location with the same
                // coordinates still passes.
                Assert.assertNotSame(mGpsLocation, location);
                mLock2.countDown();

                Log.d(TAG, "onGPSLocation2");
            }

            @Override
            public void onGPLSLocation(Location location) {
                Assert.assertNotSame(mGplsLocation, location);
                mLock2.countDown();

                Log.d(TAG, "onGPLSLocation");
            }

            @Override
            public void onLastLocation(Location location) {
                Assert.assertNotSame(mLastLocation, location);
                mLock2.countDown();

                Log.d(TAG, "onLastLocation");
            }
        });

        try {
            Log.d(TAG, "lock2.await");
            mLock2.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            assertTrue("Waiter was released", false);
        }
    }
}
