/*
 * Stores GPS fixes per respondent in locations_table and links each fix to an activity row and its
 * satellites through two helper adapters created in the constructor. An insert writes the location
 * first and uses its new row id as the key for the activity and satellite records. Reads join
 * locations with activities and wrap each pair in an ICollectedData keyed by location id. Cleanup
 * after upload deletes locations and their activities by the same id list, and a count splits the
 * stored fixes into successful and failed ones.
 */
package com.drarero.android.placeprops.db.adapter;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.drarero.android.geofence.location.model.GpsLocation;
import com.drarero.android.geofence.location.model.Satellite;
import com.drarero.android.placeprops.ar.core.sent.ISActivity;
import com.drarero.android.placeprops.core.location.model.SLocation;
import com.drarero.android.placeprops.io.response.model.i.ICollectedData;
import com.drarero.android.placeprops.io.response.model.i.ISLocation;
import com.drarero.android.placeprops.utils.DrareroLog;
import com.drarero.android.placeprops.utils.CollectionUtil;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LocationDBAdapter extends BaseDBAdapter {

		private static final String TAG = LocationDBAdapter.class.getSimpleName();

		/**
		 * Writes satellite rows keyed by a location row id.
		 */
		private SatelliteDBAdapter mdbAdapter;

		/**
		 * Writes, reads and deletes the activity linked to each location row id.
		 */
		private ActivitiesDBAdapter mActivityDBAdapter;

		public LocationDBAdapter() {
			super();
			mdbAdapter = new SatelliteDBAdapter();
			mActivityDBAdapter = new ActivitiesDBAdapter();
		}

		/**
		 * Returns the new location row id, or -1 when the insert fails; in that case no activity
		 * or satellite rows are written.
		 */
		public long insert(GpsLocation location, int respId) {
			DrareroLog.d(TAG, "insert location: " + location);
			ContentValues values = LocationDBAdapter.getLocationContentValues(location);
			// getLocationContentValues leaves out respondent_id, so it is added here for the count
			// and read queries that filter on it.
			values.put("respondent_id", respId);
			long idResult = getDataBase().insert("locations_table", null, values);
			if (idResult != -1L) {
				// The activity is stored while the database is still open from the location
				// insert, before closeDB().
				mActivityDBAdapter.insertCurrentActivity(idResult, respId);
			}
			closeDB();
			List<Satellite> satellites = location.getSatellites();

			// Satellites are written only for a stored location with a non-empty satellite list,
			// keyed by the location's row id.
			if (idResult != -1L && !CollectionUtil.isEmpty(satellites)) {
				mdbAdapter.insertSateliteRecord(satellites, idResult);
			}

			return idResult;
		}

		
		  /**
		   * Returns {successful, failed}: with 10 rows of which 7 have locations_fail = 0, the
		   * result is {7, 3}. Each count runs as its own compiled statement followed by closeDB().
		   */
		  public long[] queryLocationsCount(int respondentId){
	           long[] counters= new long[2];
	           long all,success;
	        String countAll="SELECT COUNT(*) FROM locations_table WHERE respondent_id = "+respondentId;
	          SQLiteStatement countAllStatement = getDataBase().compileStatement(countAll);
	                 all = countAllStatement.simpleQueryForLong();
	              closeDB();
	              String countSuccess="SELECT COUNT(*) FROM locations_table WHERE "+
	                     "locations_fail = 0 AND respondent_id = "+respondentId;	
	                 SQLiteStatement countSuccessStatement = getDataBase().compileStatement(countSuccess);
	       success = countSuccessStatement.simpleQueryForLong();
	closeDB();

	                 counters[0]=success;
	                 // Failed fixes are all rows that are not counted as successes, which means
	                 // every row whose locations_fail is not 0.
	                 counters[1]=all-success;
	          return counters;
	       }

		
		 /**
		  * An empty list deletes nothing and returns 0. Otherwise the ids are joined into an IN
		  * list, so [3, 5] gives "_id IN (3,5)", and the matching activities are removed with the
		  * same list.
		  */
		 public int deleteUploadedLocationRecords(List<Integer> locationIds) {
			    DrareroLog.d(TAG, "deleteUploadedLocationRecords.IDs:" + locationIds);
			    int affectedRowsCount = 0;
			    if (!CollectionUtil.isEmpty(locationIds)) {
				    StringBuilder idList=new StringBuilder();
					for (Integer id : locationIds) {
						     idList.append(id.toString()).append(",");
							}
					idList.deleteCharAt(idList.length()-1);
				    // Only the deleted location rows are counted in the returned number; removed
				    // activities are not included.
				    affectedRowsCount = getDataBase().delete("locations_table","_id IN ("+idList.toString()+")",null);
				    mActivityDBAdapter.delete(locationIds);
				    closeDB();
		            DrareroLog.d(TAG, "deleteUploadedLocationRecords.Affected rows count:" + affectedRowsCount);
		        }
		        return affectedRowsCount;
		    }
		 
			
		public Map<Integer, ICollectedData> getCollectedData(long respondentDBNo) {
			// A ConcurrentHashMap holds the result keyed by location _id. It rejects null values,
			// but each stored item here is a newly built object.
			Map<Integer, ICollectedData> data = new ConcurrentHashMap<Integer, ICollectedData>();

			// latest 25 locations of the respondent, each joined with its activity
			String selectionQuery = "SELECT * FROM locations_table AS l LEFT JOIN "
					+ "activities as act ON (l._id = act.location_id) WHERE l."
					+ "respondent_id = ? ORDER BY l._id DESC LIMIT 25";

			Cursor cursor = getDataBase().rawQuery(selectionQuery, new String[] { String.valueOf(respondentDBNo) });
			if (cursor != null && !cursor.isClosed()) {
				try {
					if (cursor.moveToFirst()) {
						do {
							int id = cursor.getInt(cursor.getColumnIndex("_id"));
							
							SLocation location=new SLocation();
							location.setAltitude(cursor.getFloat(cursor.getColumnIndex("locations_altitude")));
							location.setLatitude(cursor.getDouble(cursor.getColumnIndex("locations_latitude")));
							location.setLongitude(cursor.getDouble(cursor.getColumnIndex("locations_longitude")));
							location.setSpeed(cursor.getFloat(cursor.getColumnIndex("locations_speed")));
							location.setDirection(cursor.getFloat(cursor.getColumnIndex("locations_track")));
							location.setAppTimestamp(cursor.getLong(cursor.getColumnIndex("locations_timestamp")));
							location.setFixTimestamp(cursor.getLong(cursor.getColumnIndex("locations_fix_timestamp")));
							location.setFixTime(cursor.getLong(cursor.getColumnIndex("locations_fixtime")));
							location.setHorAccuracy(cursor.getFloat(cursor.getColumnIndex("locations_accuracy")));
							location.setVertAccuracy(cursor.getFloat(cursor.getColumnIndex("locations_accuracy")));
							location.setFail(cursor.getInt(cursor.getColumnIndex("locations_fail"))>0);
							location.setGPSDataComment(cursor.getString(cursor.getColumnIndex("locations_gps_data_comment")));

							// The activity is read from the same joined cursor row; because of the
							// LEFT JOIN, a location without an activity still yields a row.
							ISActivity activity = mActivityDBAdapter.getActivity(cursor);
							DrareroLog.d(TAG, "locationId: " + id + ",\n activity: " + activity);
							ICollectedData dataItem = getCollectedDataObject(location, activity);

							data.put(id, dataItem);
						} while (cursor.moveToNext());
					}
					cursor.close();
				}catch (Throwable ex) {
					DrareroLog.e(TAG, "Exception:" + ex);
				}
			}
			closeDB();
			return data;
		}

		/**
		 * The fail flag is written as 1 or 0, and the read side treats any locations_fail above 0
		 * as failed.
		 */
		private static final ContentValues getLocationContentValues(GpsLocation location) {
			ContentValues values = new ContentValues();

			values.put("locations_altitude", location.getAltitude());
			values.put("locations_longitude", location.getLongitude());
			values.put("locations_latitude", location.getLatitude());
			values.put("locations_timestamp", location.getAppTimestamp());
			values.put("locations_fix_timestamp", location.getFixTimestamp());
            values.put("locations_speed", location.getSpeed());
			values.put("locations_track", location.getDirection());
			values.put("locations_fixtime", location.getFixTime());
			values.put("locations_accuracy", location.gethAccuracy());
			values.put("locations_fail",location.isFail() ? 1 : 0);
			values.put("locations_gps_data_comment", location.getGPSDataComment());
			return values;
		}

		/**
		 * Wraps the two values in an anonymous ICollectedData that simply returns them; both
		 * parameters are final so the inner class can capture them.
		 */
		private static final ICollectedData getCollectedDataObject(final SLocation location, final ISActivity activity) {
			ICollectedData data = new ICollectedData() {

				@Override
				public ISLocation getLocation() {
					return location;
				}

				@Override
				public ISActivity getActivity() {
					return activity;
				}
			};
			return data;
		}

	}
