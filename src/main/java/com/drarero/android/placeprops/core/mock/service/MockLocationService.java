/*
 * Plays a recorded test route as fake GPS and fused-provider locations. Start and stop requests
 * arrive as service intents on the main thread. A start stores the route and, once the API client
 * is connected, posts it to a handler on a dedicated worker thread. That thread replays each
 * point, pushing it repeatedly every two seconds, between acquiring and releasing mock mode. The
 * volatile playing flag is how the main thread halts that loop, and each notifyUI call saves the
 * route state to the routes database and broadcasts it locally with the route id.
 */
package com.drarero.android.placeprops.core.mock.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.drarero.android.geofence.api.LocationApiClientWrapper;
import com.drarero.android.geofence.store.MockStateStore;
import com.drarero.android.geofence.util.GFLog;
import com.drarero.android.placeprops.core.mock.MockLocationProvider;
import com.drarero.android.placeprops.core.mock.TestLocation;
import com.drarero.android.placeprops.core.mock.TestRoute;
import com.drarero.android.placeprops.db.adapter.TestRoutesDBAdapter;
import com.drarero.android.placeprops.gpapi.GoogleApiClientWrapper;
import com.drarero.android.placeprops.gpapi.IApiClientUser;
import com.drarero.android.placeprops.utils.DrareroLog;
import com.drarero.android.placeprops.utils.LocationUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

import java.lang.ref.WeakReference;

public class MockLocationService extends Service implements IApiClientUser,IRouteChangeListener {
	/**
	 * Broadcast instead of the state's own action when turning mock mode on or off throws a
	 * SecurityException.
	 */
	public static final String MOCK_NOT_ALLOWED_ACTION = "com.avenacen.android.placeprops.core.mock.service.MOCK_NOT_ALLOWED";
    private static final String TAG = MockLocationService.class.getSimpleName();

	private GoogleApiClientWrapper mGoogleApiClientHolder;
    private LocalBroadcastManager mLBRManager;
    private TestRoutesDBAdapter mTestRoutesAdapter;
    private String mRequest;
    private TestRoute mTestRoute;
    private MockLocationProvider mLocationManagerMock;
    private HandlerThread mWorkThread;
    private Looper mUpdateLooper;
    private UpdateHandler mUpdateHandler;
    /**
     * Read by the worker thread's playback loop and cleared from the main thread by start, stop,
     * destroy and connection callbacks; volatile so the loop sees a clear at its next check, at
     * most one two-second sleep later.
     */
    private volatile boolean mHasTriggeredFakeRoute;

	@Override
	public void onCreate() {
		GFLog.d(TAG, "onCreate()");
		mGoogleApiClientHolder = new LocationApiClientWrapper(this);
		// Registers this service for the client's connection callbacks, so onConnected and the
		// failure callbacks below reach it.
		mGoogleApiClientHolder.addUser(this);

        mTestRoutesAdapter = new TestRoutesDBAdapter();
		mLBRManager = LocalBroadcastManager.getInstance(this);
		// Feeds points to the platform GPS provider, alongside the fused provider that is fed
		// through the API client.
		mLocationManagerMock = new MockLocationProvider(LocationManager.GPS_PROVIDER,this);

		// All playback runs on this one thread, so queued routes play strictly one after another
		// and the two-second sleeps never block the main thread.
		mWorkThread = new HandlerThread("UpdateThread",Thread.MAX_PRIORITY);
		mWorkThread.start();

		mUpdateLooper = mWorkThread.getLooper();
		mUpdateHandler = new UpdateHandler(this,mUpdateLooper);
		mHasTriggeredFakeRoute  = false;
	}

	@Override
	public IBinder onBind(Intent inputIntent) {
		return null;
	}

	@Override
	public void onDestroy() {
		GFLog.d(TAG, "onDestroy()");
		// Clearing the flag first is what lets a loop still playing on the worker thread unwind so
		// the runnable below can run.
		mHasTriggeredFakeRoute = false;
		mGoogleApiClientHolder.removeUser(this);
		// Runs once a playing route has released its mocks, then ends the thread.
		mUpdateHandler.postAtFrontOfQueue(new Runnable() {
			@Override
			public void run() {
				mGoogleApiClientHolder.requestDisconnect();
				mUpdateLooper.quit();
			}
		});
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		GFLog.d(TAG, "onStartCommand.intent:" + intent);
		if (intent != null) {
			mRequest = intent.getAction();
			if (TextUtils.equals(mRequest, "com.drarero.android.placeprops.core.mock.START_MOCK_ROUTE")) {
                // Clearing the flag ends any route still playing; the worker finishes releasing
                // it, then takes the new route's message from its queue.
                mHasTriggeredFakeRoute = false;
                // notifyUI reads mTestRoute, so the previous route must be reported STOPPED before
                // it is replaced.
                if(mTestRoute != null) {
                    notifyUI(TestRoute.RouteState.STOPPED);
                }
                mTestRoute = buildTestRoute(intent);
                GFLog.d(TAG, "onStartCommand.Start Mock route:" + mTestRoute);
                GoogleApiClient client = mGoogleApiClientHolder.getApiClient();
                // When not connected, playback waits for onConnected, which calls triggerRoute.
                if (!client.isConnected()) {
                    client.connect();
                    notifyUI(TestRoute.RouteState.PENDING);
                } else {
                    if(client.isConnecting()){
                        notifyUI(TestRoute.RouteState.PENDING);
                    } else {
                        triggerRoute();
                    }
                }

            }else if(TextUtils.equals(mRequest, "com.drarero.android.placeprops.core.mock.STOP_MOCK_ROUTE")){
                // Defaults to -1 when the extra is absent.
                int testRouteID = intent.getIntExtra("test_route_id",-1);
                GFLog.d(TAG, "onStartCommand.Try to stop Mock route:" + testRouteID);
				/*
					Ensure, we need to stop same that application has started.
				 */
				if(mTestRoute != null){
					if(mTestRoute.getId() == testRouteID){
						GFLog.d(TAG, "onStartCommand.Stoped Mock route:" + testRouteID);
						mHasTriggeredFakeRoute = false;
						// Stopping the service leads to onDestroy, which ends the worker thread
						// once playback has unwound.
						stopSelf();
					}
				}
			}
		}
		// If the system restarts the service, the intent is null and the null check above makes
		// the call do nothing.
		return START_STICKY;
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		GFLog.d(TAG, "onConnectionFailed()");
		// Unlike onConnectionSuspended, a failed connection also stops the service; both reset the
		// persisted mock state and shut down the GPS mock provider directly rather than through
		// releaseMocks.
		mHasTriggeredFakeRoute  = false;
		MockStateStore mockStateStore = new MockStateStore(this);
		mockStateStore.setMockState(false);
		mLocationManagerMock.shutdown();
		// notifyUI dereferences mTestRoute, so this path expects a route to have been set by a
		// start request.
		notifyUI(TestRoute.RouteState.STOPPED);
		stopSelf();
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		// Also the retry path for a route whose aquireMocks call found the client disconnected and
		// requested a connect.
		triggerRoute();
	}


	@Override
	public void onConnectionSuspended(int cause) {
		GFLog.d(TAG, "onDisconnected()");
		mHasTriggeredFakeRoute  = false;
		MockStateStore mockStateStore = new MockStateStore(this);
		mockStateStore.setMockState(false);
		mLocationManagerMock.shutdown();
		notifyUI(TestRoute.RouteState.STOPPED);
	}

	@Override
	public void onRouteChanged(TestRoute testRoute) {
		GFLog.d(this, "onChangedRoute");
        // Runs on the worker thread through UpdateHandler; a route delivered while another is
        // still marked as playing is only logged.
        if(mHasTriggeredFakeRoute == false) {
            // False either when the client was disconnected, in which case onConnected reposts the
            // route, or when mock locations are not allowed; nothing is marked as playing then.
            if(!aquireMocks()){
                GFLog.d(this, "HM.Location client is not connected.Requested connect.Waiting...");
                return;
            }
            mHasTriggeredFakeRoute = true;
            notifyUI(TestRoute.RouteState.STARTED);
            // One Location object is reused for every point; its time is renewed only per point,
            // so all pushes of a point carry the same timestamp.
            Location mockLocation = new Location(LocationManager.GPS_PROVIDER);
            for (TestLocation testLocation : testRoute.getLocations()) {
                if(!mHasTriggeredFakeRoute){
                    break;
                }
                mockLocation.setTime(System.currentTimeMillis());

                LocationUtil.setupNanoTime(mockLocation);

                mockLocation.setAccuracy(testLocation.getAccuracy());
                mockLocation.setAltitude(testLocation.getAltitude());
                mockLocation.setLatitude(testLocation.getLatitude());
                mockLocation.setLongitude(testLocation.getLongitude());
                // A separate fused-provider copy is built for each point from the fields set
                // above.
                Location gflLocation = getGPLSLocation(mockLocation);

                int duration = testRoute.getLocationTriggerInterval();
                // Each attempt waits two seconds
                int triesAmount = duration / 2;
                GFLog.d(this, "HM.trigger_GPS->Location:" + testLocation);
                GFLog.d(this, "HM.trigger_GPLS->Location:" + testLocation);
                for (int i = 0; i < triesAmount; i++) {
                    // Rechecked before every push, so a stop takes effect in the middle of a
                    // point.
                    if(mHasTriggeredFakeRoute) {
                        try {
                            mLocationManagerMock.setMockLocation(mockLocation);
                            LocationServices.FusedLocationApi.setMockLocation(mGoogleApiClientHolder.getApiClient(), gflLocation);
                        } catch (SecurityException ex) {
                            DrareroLog.e(TAG, "Disabled 'allow mock locaitons' setting.ex:" + ex);
                            mHasTriggeredFakeRoute = false;
                            break;
                        }
                    }else{
                        break;
                    }
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
            GFLog.d(this, "HM.finished test route");
			/*
				Here we are finished.
			 */
            releaseMocks();
            mHasTriggeredFakeRoute = false;
            /*
              	Here we can confirm only if immediate route values null and ID are the same!
             */
            if (mTestRoute != null && testRoute.getId() == mTestRoute.getId()) {
                notifyUI(TestRoute.RouteState.STOPPED);
                stopSelf();
            }
        }else{
            GFLog.d(this, "HM.Already started");
        }
	}

	@SuppressLint("NewApi")
	private Location getGPLSLocation(Location source){
		Location gflLocation = new Location("flp");
		gflLocation.setAltitude(source.getAltitude());
		gflLocation.setBearing(source.getBearing());
		gflLocation.setAccuracy(source.getAccuracy());
		gflLocation.setLatitude(source.getLatitude());
		gflLocation.setLongitude(source.getLongitude());
		gflLocation.setSpeed(source.getSpeed());
		gflLocation.setTime(source.getTime());
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ) {
			gflLocation.setElapsedRealtimeNanos(source.getElapsedRealtimeNanos());
		}
		return gflLocation;
	}

    /**
     * Turns mock mode on in this order: persisted flag, CHANGE_MOCK_STATE broadcast, fused mock
     * mode, then the GPS mock provider.
     */
    private boolean aquireMocks(){
	    boolean result = true;
	    GoogleApiClient client = mGoogleApiClientHolder.getApiClient();
		if (!client.isConnected()) {
			client.connect();
            return false;
		}else{
            MockStateStore mockStateStore = new MockStateStore(this);
			try {
				mockStateStore.setMockState(true);

                changeBGMockState(true);
				try {
					setMockMode(client, true);
				} catch (RemoteException e){
					DrareroLog.e(TAG, e);
					mGoogleApiClientHolder.rebuildClient();
				}catch (IllegalStateException  ex){
					DrareroLog.e(TAG, ex);
					mGoogleApiClientHolder.rebuildClient();
				}
				mLocationManagerMock.start();
			} catch (SecurityException ex) {
				mockStateStore.setMockState(false);
                changeBGMockState(false);
				notifyUI(TestRoute.RouteState.STOPPED, MOCK_NOT_ALLOWED_ACTION);
                result = false;
			}
        }
		return result;
	}

    private void setMockMode(GoogleApiClient client,boolean state)throws RemoteException, IllegalStateException {
        LocationServices.FusedLocationApi.setMockMode(client, state);
    }

    /**
     * Send notification about mock state changes.
     * @param isEnabled Is mock mode enabled.
     */

    private void changeBGMockState(boolean isEnabled) {
        Intent intent = new Intent("com.drarero.android.geofence.util.GeofenceAction.CHANGE_MOCK_STATE");
        Bundle b = new Bundle();
        b.putBoolean("mock_state", isEnabled);
        intent.putExtras(b);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }



    /**
     * Undoes the steps of aquireMocks in the same order; a SecurityException skips the remaining
     * steps and is reported with MOCK_NOT_ALLOWED_ACTION.
     */
    private void releaseMocks() {
        try {
            MockStateStore mockStateStore = new MockStateStore(this);
            mockStateStore.setMockState(false);
            changeBGMockState(false);
            GoogleApiClient client = mGoogleApiClientHolder.getApiClient();

            try {
                setMockMode(client,false);
            }catch (RemoteException e){
                DrareroLog.e(TAG, e);
                mGoogleApiClientHolder.rebuildClient();
            }catch (IllegalStateException  ex){
                DrareroLog.e(TAG, ex);
                mGoogleApiClientHolder.rebuildClient();
            }
            mLocationManagerMock.shutdown();
        } catch (SecurityException ex) {
            notifyUI(TestRoute.RouteState.STOPPED, MOCK_NOT_ALLOWED_ACTION);
        }
    }

    private TestRoute buildTestRoute(Intent intent){
		// Gives null when the extra is missing, and triggerRoute then posts nothing.
		TestRoute result = (TestRoute) intent.getSerializableExtra("test_route_key");
		GFLog.d(TAG, "buildTestRoute.Rote:" + result);
		return result;
	}

    private void notifyUI(TestRoute.RouteState state,String notificationName){
        // Always reports the current route's id, whichever route the caller is handling, so
        // mTestRoute must be set.
        int testRouteID = mTestRoute.getId();
        // A null or empty name falls back to the state's own action.
        if(TextUtils.isEmpty(notificationName)){
			notificationName = state.getAction();
        }
        Intent result = new Intent(notificationName);
        result.putExtra("test_route_id",testRouteID);
        // The state is saved before the broadcast, so receivers that read the database see the new
        // value.
        mTestRoutesAdapter.setRouteState(testRouteID,state.getValue());
        mLBRManager.sendBroadcast(result);
    }
    private void notifyUI(TestRoute.RouteState state){
        notifyUI(state,null);
    }

    /**
     * Called from onConnected and from a start request on a connected client; it only queues the
     * current route for the worker thread.
     */
    private void triggerRoute() {
        GFLog.d(TAG,"onConnected()");
        if(mTestRoute!=null) {
            GFLog.d(TAG,"onConnected().testRoute:" + mTestRoute);
            Message msg = mUpdateHandler.obtainMessage();
            msg.obj = mTestRoute;
            mUpdateHandler.sendMessage(msg);
        }
    }


    /**
     * Static and holding only a weak reference, so queued messages keep no strong reference to the
     * service; once it is collected, messages are dropped.
     */
    public static class UpdateHandler extends Handler{
		private final String HANDLER_TAG = UpdateHandler.class.getSimpleName();
		private WeakReference<IRouteChangeListener> mListenerWrapper;
		public UpdateHandler(IRouteChangeListener listener,Looper inputLooper){
			super(inputLooper);
            mListenerWrapper = new WeakReference<>(listener);
			GFLog.d(HANDLER_TAG,"Initialize");
		}
		@Override
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			GFLog.d(HANDLER_TAG,"HM.message:" + msg);

			// The only sender, triggerRoute, puts a TestRoute in msg.obj.
			TestRoute testRoute = (TestRoute) msg.obj;
			GFLog.d(HANDLER_TAG,"HM.Route:" + testRoute);
            IRouteChangeListener listener = mListenerWrapper.get();
            if(listener!=null){
                listener.onRouteChanged(testRoute);
            }
		}
	}
}
