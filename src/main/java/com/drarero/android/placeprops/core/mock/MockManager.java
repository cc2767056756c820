/*
 * Sends start and stop requests for mock routes to MockLocationService. Each method builds an
 * explicit intent for that service, sets START_MOCK_ROUTE or STOP_MOCK_ROUTE as its action,
 * attaches the route or the route id as an extra, and delivers it with startService. The service
 * must read the extras under the TEST_ROUTE and TEST_ROUTE_ID keys declared here.
 */
package com.drarero.android.placeprops.core.mock;

import android.content.Context;
import android.content.Intent;

import com.drarero.android.geofence.util.GFLog;
import com.drarero.android.placeprops.core.mock.service.MockLocationService;

public class MockManager{
	public static final String MOCK_LOCATIONS="mockLocations";
	public static final String FAKE_GPLS_PROVIDER="flp";
	public static final String PACKAGE="com.drarero.android.placeprops.core.mock.";
	public static final String START_MOCK_ROUTE=PACKAGE +"START_MOCK_ROUTE";
	public static final String STOP_MOCK_ROUTE=PACKAGE +"STOP_MOCK_ROUTE";
	public static final String TEST_ROUTE="test_route_key";
	public static final String TEST_ROUTE_ID="test_route_id";
	private static final String TAG=MockManager.class.getSimpleName();
	
	private Context mContext;
	public MockManager(Context context){
		GFLog.d(TAG,"initialize");
		mContext=context;
	}
	
	public void scheduleMockRoute(TestRoute route){
		//Start location service with mocking enabled.
		GFLog.d(TAG,"scheduleMockRoute.route:"+route);
		// The whole TestRoute is passed, because TestRoute is Serializable.
		Intent intent=new Intent(mContext,MockLocationService.class);
		intent.setAction(MockManager.START_MOCK_ROUTE);
		intent.putExtra(MockManager.TEST_ROUTE,route);
		mContext.startService(intent);
	}
	
	/**
	 * Only the int id is sent, so the service must match it against a route it already holds.
	 */
	public void stopMockRoute(int routeId){
		//Ask location service to stop mocking the given route.
		GFLog.d(TAG,"stopMockLocations");
		Intent intent=new Intent(mContext,MockLocationService.class);
		intent.setAction(MockManager.STOP_MOCK_ROUTE);
		intent.putExtra(MockManager.TEST_ROUTE_ID,routeId);
		mContext.startService(intent);
	}
	
	

}
