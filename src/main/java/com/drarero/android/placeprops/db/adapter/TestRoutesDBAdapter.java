package com.drarero.android.placeprops.db.adapter;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drarero.android.placeprops.core.mock.TestLocation;
import com.drarero.android.placeprops.core.mock.TestRoute;
import com.drarero.android.placeprops.utils.DrareroLog;

import java.util.ArrayList;
import java.util.List;

/**
 * TestRoutesDB Handles Test Routes and TestLocations DB Actions
 *
 */
public class TestRoutesDBAdapter extends BaseDBAdapter {	
	
	/**
	 * Log tag shared by every message in this adapter.
	 */
	public static final String TAG = TestRoutesDBAdapter.class.getSimpleName();
	
	private TestLocationsDBAdapter mTestLocationsAdapter;

	//////////////////////////////////////////////////////////////////////////
	// Public members
	//////////////////////////////////////////////////////////////////////////
	
	/**
	 * Constructor, creates the test locations adapter
	 */
	public TestRoutesDBAdapter() {
		DrareroLog.d(TAG, "Initialize");
		// The locations adapter opens and closes the database in each of its own calls.
		mTestLocationsAdapter = new TestLocationsDBAdapter();
	}

	/** 
	 * Inserts list of testRoutes
	 * All test routes are STOPPED
	 *  
	 * @param testRoutes 
	 */
	public boolean insert(List<TestRoute> testRoutes) {
		// Returns true only when every route is inserted; an empty list returns true (0 == 0).
		int insertCounter = 0;
		int routeCount = testRoutes.size();
		
		for (TestRoute testRoute : testRoutes) {
			// Changes the caller's objects: each route is stored as STOPPED whatever its state
			// was.
			testRoute.setState(TestRoute.RouteState.STOPPED);
			boolean isInserted = insert(testRoute);
			if (isInserted) {
				insertCounter++;
			}
		}
		
		return routeCount == insertCounter;		
	}
	
	/** 
	 * Inserts new testRoute with it's locations into db
	 * 
	 * @param testRoute 
	 */
	public boolean insert(TestRoute testRoute) {
		DrareroLog.d(TAG, "insertTestRoute:" + testRoute);
		boolean isSuccess = false;
		// getId returns -1 when no route has this name. While the name is taken, "(new)" is
		// added, so the stored name never matches an existing row.
		int testId = getId(testRoute.getName());
		while (testId >= 0) {
			testRoute.setName(testRoute.getName() + "(new)");
			testId = getId(testRoute.getName());
		}
		
		ContentValues cVals = getTestRouteValues(testRoute);
		long insertedID = getDataBase().insertWithOnConflict("test_routes", null, cVals, SQLiteDatabase.CONFLICT_REPLACE);
		// The id is read back by name rather than taken from insertedID, and the locations are
		// attached to that id.
		testId = getId(testRoute.getName());
		// insertWithOnConflict returns -1 on failure. Then no locations are written and the method
		// returns false.
		if (insertedID >= 0) {
			DrareroLog.d(TAG, "insertTestRoute.Inserted ID:" + testId);
			// A route with no locations counts as success, because insertLocations returns true
			// for an empty list.
			isSuccess = insertLocations(testRoute.getLocations(), testId);
		}
		
		closeDB(); // Close DB	- MUST !
		DrareroLog.d(TAG, "insertTestRoute.Inserted ID:" + testId + ", Success:" + isSuccess);
		
		return isSuccess;
	}

	/**
	 * Update existing testRoute record & the respective testLocations
	 * 
	 * @param testRoute - updated record
	 */
	public boolean update(TestRoute testRoute) {
		boolean isSuccess = true;
		ContentValues cVals = getAllTestRouteValues(testRoute);
		
		//Update the database
		String where = "test_route_id =?";
		String[] whereVals = { String.valueOf(testRoute.getId()) };
		// If zero rows match the route id, the locations are left untouched and the method returns
		// false.
		if (getDataBase().update("test_routes", cVals, where, whereVals) <= 0) {
			isSuccess = false;
		}
		
		
		if (isSuccess) {
			List<TestLocation> locations  = testRoute.getLocations();
			for (TestLocation testLocation : locations) {
				testLocation.setTestRouteId(testRoute.getId());
				// An id of 0 means the location has no row yet, so it is inserted; any other id is
				// updated in place. The results of these calls do not affect the returned flag,
				// which reflects only the route row.
				if (testLocation.getId() != 0) {
					mTestLocationsAdapter.update(testLocation);
				} else {
					mTestLocationsAdapter.insert(testLocation);
				}
			}
		}
		
		closeDB();
		DrareroLog.d(TAG, "updateTestRoute.Route:" + testRoute + ",success:" + isSuccess);
		return isSuccess;
		
	}
	
	
	/**
	 * Sets RouteState 
	 * 
	 * @param testRouteID
	 * @return true/false
	 */
	public boolean setRouteState(int testRouteID, int state) {
		// This method does not call closeDB(). setTRRunStateAndDisableOthers runs
		// updateRoutesState right after it.
		boolean isSuccess = true;
		DrareroLog.d(TAG, "setTRRunState.route ID:" + testRouteID + "," + " state:" + state);
		
		// The values repeat test_route_id with the same id, so the key is rewritten unchanged.
		ContentValues cVals = getTestRouteValues(testRouteID, state);
		String where = "test_route_id =?";
		String[] whereVals = { String.valueOf(testRouteID) };
		if (getDataBase().update("test_routes", cVals, where, whereVals) <= 0) {
			isSuccess = false;
		}
		
		DrareroLog.d(TAG, "setTRRunState.route ID:" + testRouteID + "," + " state:" + state + ",Success:" + isSuccess);
		return isSuccess;
	}

	/**
	 * Specified Testroute is set to the given state and all other routes are set to STOPPED
	 * 
	 * @param testRouteID
	 * @param state
	 */
	public void setTRRunStateAndDisableOthers(int testRouteID, int state) {
		boolean isDone = setRouteState(testRouteID, state);
		DrareroLog.d(TAG, "setTRRunStateAndDisableOthers.Inserted ID:" + testRouteID + ",state:" + state + ",succees:" + isDone);
		// Other routes are stopped only if the chosen route's row was updated. When no other route
		// exists, updateRoutesState returns false, and that result is ignored.
		if (isDone) {
			updateRoutesState(testRouteID, TestRoute.RouteState.STOPPED.getValue());
		} 
		
	}
	
	/**
	 * Get RouteState 
	 * 
	 * @param testRouteID
	 * 
	 * @return boolean 
	 */
	public boolean getRouteState(int testRouteID) {
		String query = "SELECT * FROM test_routes WHERE test_route_id =?";
		String[] values = { String.valueOf(testRouteID) };
		boolean isRunning = false;
		
		Cursor cursor = getDataBase().rawQuery(query, values);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				int state = cursor.getInt(cursor.getColumnIndex("state"));
				// Any state above 0 counts as running. An unknown route id gives false.
				isRunning = state > 0;
			}
			cursor.close();
		}
		
		closeDB();
		return isRunning;
	}

	/**
	 * Retrieves test route Id from Name
	 * 
	 * @param name
	 * @return
	 * 	-1 : No routeId found with supplied name
	 */
	public int getId(String name) {
		String query = "SELECT * FROM test_routes WHERE name =?";
		String[] values = { name };
		int testRouteId = -1;
		
		Cursor cursor = getDataBase().rawQuery(query, values);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				// If several routes share the name, the first row returned is used.
				testRouteId = cursor.getInt(cursor.getColumnIndex("test_route_id"));
			}
			cursor.close();
		}
		
		closeDB();
		return testRouteId;	
	}
	
	/**
	 * Get list of test routes and Locations
	 * 
	 * @return List of Testroutes
	 */
	public List<TestRoute> get() {
		List<TestRoute> testRoutes = new ArrayList<TestRoute> ();
		String query = "SELECT * FROM test_routes";
		
		Cursor cursor = getDataBase().rawQuery(query, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					int testRouteId = cursor.getInt(cursor.getColumnIndex("test_route_id"));
					String name = cursor.getString(cursor.getColumnIndex("name"));
					int state = cursor.getInt(cursor.getColumnIndex("state"));
					int triggerInterval = cursor.getInt(cursor.getColumnIndex("trigger_interval"));
					// Runs one extra locations query for every route row.
					List<TestLocation> locations = mTestLocationsAdapter.get(testRouteId);
					
					TestRoute testRoute = new TestRoute(testRouteId, name, state, triggerInterval, locations);
					testRoutes.add(testRoute);
				} while(cursor.moveToNext());
			}
			cursor.close();
		}
		
		closeDB();
		return testRoutes;
	}
	
	/**
	 * Searc testroute by ID.
	 * 
	 * @param testRouteID
	 * @return testroute or null if not found
	 */
	public TestRoute get(int testRouteID) {
		TestRoute testRoute = null;
		String query = "SELECT * FROM test_routes WHERE test_route_id=?";
		String[] values = { String.valueOf(testRouteID) };
		
		Cursor cursor = getDataBase().rawQuery(query, values);
		if (cursor != null) {
			// No matching row leaves testRoute null.
			if (cursor.moveToFirst()) {
				String name = cursor.getString(cursor.getColumnIndex("name"));
				int state = cursor.getInt(cursor.getColumnIndex("state"));
				int triggerInterval = cursor.getInt(cursor.getColumnIndex("trigger_interval"));
				List<TestLocation> locations = mTestLocationsAdapter.get(testRouteID);
				
				testRoute = new TestRoute(testRouteID, name, state, triggerInterval, locations); 
			}
			
			cursor.close();
		}
		
		closeDB();
		return testRoute;
	}
	
	/**
	 * Updates the ROUTE_STATE for all other routes except TR_ID = diffId
	 * 
	 * @param diffId - TR_ID
	 * @param state - RS_VALUE
	 * @return boolean 
	 */
	public boolean updateRoutesState(int diffId, int state) {
		boolean isSuccess = true;
		
		ContentValues cVals = getTestRouteStateValues(state);
		// Every row except diffId is updated. The result is false when diffId is the only route,
		// because zero rows change.
		String where = "test_route_id!= ?";
		String[] whereVals = { String.valueOf(diffId) };
		
		if (getDataBase().update("test_routes", cVals, where, whereVals) <= 0) {
			isSuccess = false;
		}
		
		DrareroLog.d(TAG, "updateTestRoutesState.Diff ID:" + diffId + ",state:" + state + ",succees:" + isSuccess);
		return isSuccess;
	}
	
	/**
	 * Delete TestRoute by ID
	 * 
	 * @param testRouteId
	 * @return true or false
	 */
	public boolean delete(int testRouteId) {
		DrareroLog.d(TAG, "deleteTestRoute: " + testRouteId);
		String[] whereVals = { String.valueOf(testRouteId) };
			
		// Only the route row is removed; this method deletes no location rows with a matching
		// test_id.
		boolean isSuccess = getDataBase().delete("test_routes", "test_route_id=?", whereVals) > 0;
		closeDB(); // Close DB	- MUST !
		return isSuccess;
	}
	
	
	
	
	//////////////////////////////////////////////////////////////////////////
	// Private members
	//////////////////////////////////////////////////////////////////////////
	
	/**
	 * Insert Test Locations of TestRoute into db
	 * 
	 * @param testLocations
	 * @param testRouteId
	 */
	private boolean insertLocations(List<TestLocation> testLocations, int testRouteId) {
		boolean isSuccess = false;
		int insertCounter = 0;
		// Sets the route id on each caller's location object before it is inserted.
		for (TestLocation testLocation : testLocations) {
			testLocation.setTestRouteId(testRouteId);
			boolean success = mTestLocationsAdapter.insert(testLocation);
			if (success) {
				insertCounter++;
			}
		}
		
		// True only when every location was inserted; an empty list gives true.
		if (insertCounter == testLocations.size()) {
			isSuccess = true;
		} 
		
		DrareroLog.d(TAG, "insertTestRouteLocations:RouteId: " + testRouteId + "success:" + isSuccess + " ,locations:" + testLocations);
		return isSuccess;
	}
	
	/**
	 * 
	 * Creates content values for RouteState to update db record
	 * 
	 * @param state
	 * @return
	 */
	private static final ContentValues getTestRouteStateValues(int state) {
	    ContentValues cVals = new ContentValues(); 
	    cVals.put("state", state);
	    
	    DrareroLog.d(TAG, "getTestRouteValues cVals " +cVals.toString() );
	    return cVals; 
	}
	
	/**
	 * 
	 * Creates  content values for TestRoute to update db record
	 * 
	 * @param testRouteId
	 * @param state
	 * @return
	 */
	private static final ContentValues getTestRouteValues(int testRouteId, int state) { 
	    ContentValues cVals = new ContentValues();
	    cVals.put("test_route_id", testRouteId);
	    cVals.put("state", state);
	    
	    DrareroLog.d(TAG, "getTestRouteValues cVals " +cVals.toString() );
	    return cVals; 
	}
	
	/**
	 * 
	 * Creates content values for TestRoute to inserts into newly created DB record
	 * 
	 * @param testRoute
	 * @return
	 */
	private static final ContentValues getTestRouteValues(TestRoute testRoute) { 
	    ContentValues cVals = new ContentValues(); 
	    cVals.put("name", testRoute.getName());
	    // Stored as the RouteState's int value; getRouteState reads any value above 0 as running.
	    cVals.put("state", testRoute.getState().getValue());
	    cVals.put("trigger_interval", testRoute.getLocationTriggerInterval());
	     
	    DrareroLog.d(TAG, "getTestRouteValues cVals " +cVals.toString() );
	    return cVals; 
	}
	
	
	/**
	 * Creates ContentValues for all TestRoute fields
	 * 
	 * @param testRoute
	 * @return ContentValues containing DB fields representatio of TestRoute
	 */
	private static final ContentValues getAllTestRouteValues(TestRoute testRoute) { 
	    ContentValues cVals = new ContentValues(); 
	    cVals.put("test_route_id", testRoute.getId());
	    cVals.put("name", testRoute.getName());
	    cVals.put("state", testRoute.getState().getValue());
	    cVals.put("trigger_interval", testRoute.getLocationTriggerInterval());
	     
	    DrareroLog.d(TAG, "getTestRouteValues cVals " +cVals.toString() );
	    return cVals; 
	}

	
}
