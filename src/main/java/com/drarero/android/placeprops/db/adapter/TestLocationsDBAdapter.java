package com.drarero.android.placeprops.db.adapter;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drarero.android.placeprops.core.mock.TestLocation;

import java.util.ArrayList;
import java.util.List;

/**
 * Each public method opens the database through getDataBase() and closes it with closeDB() before
 * returning, so callers need not close it.
 */
public class TestLocationsDBAdapter extends BaseDBAdapter {

	/**
	 * Public Methods 
	 */
	
	/** 
	 * Inserts new test location record
	 * 
	 * @param testLocation 
	 */
	public boolean insert(TestLocation testLocation) {
		// These values carry no "id", so SQLite assigns a new row id. The insert returns that id,
		// or -1 on failure, which is why success means a result above 0.
		ContentValues cVals = getTestLocationValues(testLocation);
		
		//Insert into the database...
		boolean isSuccess = getDataBase().insertWithOnConflict("test_locations", null, cVals, SQLiteDatabase.CONFLICT_REPLACE) > 0;
		closeDB(); // Close DB	- MUST !
		return isSuccess;
	}

	/**
	 * Update existing test location record
	 * 
	 * @param testLocation
	 */
	public boolean update(TestLocation testLocation) {
		// Unlike the insert values, these include "id" and "test_id". The row keeps its id and can
		// be moved to another route.
		ContentValues cVals = getAllTestLocationValues(testLocation);
		
		//Update the database
		String where = "id=?";
		// Only rows whose id matches are changed. A location that has never been stored has no row
		// to match, so the update returns false.
		String[] whereVals = { String.valueOf(testLocation.getId()) };
		
		boolean isSuccess = getDataBase().update("test_locations", cVals, where, whereVals) > 0;
		closeDB(); // Close DB	- MUST !
		return isSuccess;
	}
	
	/**
	 * Get list of Locations for SPecific TestRoute
	 * 
	 * @param testRouteID
	 * @return List of TestLocations
	 */
	public List<TestLocation> get(int testRouteID) {
		List<TestLocation> records = new ArrayList<TestLocation> ();
		String query = "SELECT * FROM test_locations WHERE test_id = ?";
		String[] values = { String.valueOf(testRouteID) };
		
		Cursor c = getDataBase().rawQuery(query, values);
		if (c != null) {
			// With no matching rows, the method returns an empty list, never null.
			if (c.moveToFirst()) {
				do {
					int locationID = c.getInt(c.getColumnIndex("id"));
					double longitude = c.getDouble(c.getColumnIndex("longitude"));
					double latitude = c.getDouble(c.getColumnIndex("latitude"));
					String provider = c.getString(c.getColumnIndex("provider"));
					int accuracy = c.getInt(c.getColumnIndex("accuracy"));
					double altitude = c.getDouble(c.getColumnIndex("altitude"));
					
					// The route id comes from the argument, not from the "test_id" column; the
					// query makes the two equal.
					TestLocation location = new TestLocation(locationID, testRouteID, provider, latitude, longitude, altitude, accuracy);
					
					records.add(location);
				} while(c.moveToNext());
			}
			c.close();
		}
		
		closeDB(); // Close DB	- MUST !
		return records;
	}
	
	
	//////////////////////////////////////////////////////////////////////////
	// private members
	//////////////////////////////////////////////////////////////////////////
	
	/**
	 * Creates content values for update test location
	 * 
	 * @param testlocation - data
	 * @return ContentValues
	 */
	private static final ContentValues getAllTestLocationValues(TestLocation testlocation) { 
	    ContentValues cVals = new ContentValues(); 
	    
	    cVals.put("id", testlocation.getId());
	    cVals.put("test_id", testlocation.getTestRouteId());
	    cVals.put("latitude", testlocation.getLatitude());
	    cVals.put("longitude", testlocation.getLongitude());
	    cVals.put("provider", testlocation.getProvider());
	    cVals.put("accuracy", testlocation.getAccuracy());
	    cVals.put("altitude", testlocation.getAltitude());
	     
	    return cVals; 
	}
	
	/**
	 * 
	 * Creates content values for TestLocation to insert into newly created DB record
	 * 
	 * @param testlocation
	 * @return
	 */
	private static final ContentValues getTestLocationValues(TestLocation testlocation) { 
	    ContentValues cVals = new ContentValues(); 
	     
	    cVals.put("test_id", testlocation.getTestRouteId());
	    cVals.put("latitude", testlocation.getLatitude());
	    cVals.put("longitude", testlocation.getLongitude());
	    cVals.put("provider", testlocation.getProvider());
	    cVals.put("accuracy", testlocation.getAccuracy());
	    cVals.put("altitude", testlocation.getAltitude());
	     
	    return cVals; 
	}

}
