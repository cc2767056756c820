/*
 * Stores and reads one user's settings in users_table, matched by the respondent string or, in one
 * update path, by the respondent_id row key. queryUserRecord copies the first matching row into a
 * UserDBData holder, and the holder's initialized flag tells the caller whether any row matched.
 * The insert, update and delete methods share getUserContentValues, then add or leave out the
 * respondent column as each one needs. Every public method gets the database through getDataBase
 * and calls closeDB before it returns.
 */
package com.drarero.android.placeprops.db.adapter;

import android.content.ContentValues;
import android.database.Cursor;

import com.drarero.android.placeprops.core.model.User;
import com.drarero.android.placeprops.utils.DrareroLog;

public class UserDBAdapter extends BaseDBAdapter {

	/**
	 * Plain value holder for a stored user row, with no database access of its own.
	 */
	public static final class UserDBData {
		private int     mDBRespondentId;
		
		private int     mSavedPaymentMethod;
		private double  mPzLatitude;
		private double  mPzLongitude;
		private double  mPzRadius;
		private int     mServerDBRespondentId;

	    /**
	     * Set to true by the full constructor and by every setter, so it stays false only when
	     * nothing was ever assigned.
	     */
	    private boolean mIsInitialized;
	    
		public UserDBData(int respondentId, int savedPaymentMethod, double pzLatitude, double pzLongitude, double pzRadius, int serverDBRespondentId) {
			mDBRespondentId       = respondentId;
			mSavedPaymentMethod   = savedPaymentMethod;
			mPzLatitude           = pzLatitude;
			mPzLongitude          = pzLongitude;
			mPzRadius             = pzRadius;
			mServerDBRespondentId = serverDBRespondentId;
			
			mIsInitialized = true;
		}
		
		/**
		 * Leaves every number at 0 and the flag false; queryUserRecord returns it unchanged when
		 * no row matches.
		 */
		public UserDBData() {			
		}
		
		public boolean isInitialized () {
			return mIsInitialized;
		}
		
		public void setDBRespondentId(int respondentId) {
			mIsInitialized = true;
			mDBRespondentId = respondentId;
		}

		public void setSavedPaymentMethod(int savedPaymentMethod) {
			mIsInitialized = true;
			mSavedPaymentMethod = savedPaymentMethod;
		}

		public void setPzLatitude(double pzLatitude) {
			mIsInitialized = true;
			mPzLatitude = pzLatitude;
		}

		public void setPzLongitude(double pzLongitude) {
			mIsInitialized = true;
			mPzLongitude = pzLongitude;
		}

		public void setPzRadius(double pzRadius) {
			mIsInitialized = true;
			mPzRadius = pzRadius;
		}

		public void setServerDBRespondentId(int serverDBRespondentId) {
			mIsInitialized = true;
			mServerDBRespondentId = serverDBRespondentId;
		}

		public int getDBRespondentId() {
			return mDBRespondentId;
		}

		public int getSavedPaymentMethod() {
			return mSavedPaymentMethod;
		}

		public double getPzLatitude() {
			return mPzLatitude;
		}

		public double getPzLongitude() {
			return mPzLongitude;
		}

		public double getPzRadius() {
			return mPzRadius;
		}

		public int getServerDBRespondentId() {
			return mServerDBRespondentId;
		}

		@Override
		public String toString() {
			return "UserDBData [mRespondentId=" + mDBRespondentId + ", mSavedPaymentMethod=" + mSavedPaymentMethod 
					+ ", mPzLatitude=" + mPzLatitude + ", mPzLongitude=" + mPzLongitude + ", mPzRadius=" 
					+ mPzRadius + ", mServerDBRespondentId=" + mServerDBRespondentId + "]";
		}
	}
	
	/**
	 * @return stored user data, not initialized if no record was found
	 */
	public UserDBData queryUserRecord(String respondentId) {
		DrareroLog.i("DB", "queryUserRecord for mail= |" + respondentId + "|");
		UserDBData result = new UserDBData();
		
        final String[] columns = {"respondent_id", "respondent", "respondent_id_server", "profile_no", "payment_method_server_id", 
        						  "private_zone_latitude", "private_zone_longitude", "private_zone_radius"};
        String selection = "respondent = ?";
        String[] selectionArgs = {respondentId};
        // The selection argument is bound to the placeholder, so the respondent text is passed as
        // a value, not as part of the SQL.
        Cursor cursor = getDataBase().query("users_table", columns, selection, selectionArgs, null, null, null);
        
        if (cursor != null) {
            // If several rows share the respondent, only the first one is read. With no rows,
            // result keeps isInitialized() false.
            if (cursor.moveToFirst()) {
            	// Retrieve the row ID
            	int dbRespondentId = cursor.getInt(cursor.getColumnIndex("respondent_id"));
            	// Any one setter call marks result as initialized, so a matched row always returns
            	// true from isInitialized().
            	result.setDBRespondentId(dbRespondentId);
            	
            	// Retrieve the Payment Method ID
            	int savedPaymentMethod = cursor.getInt(cursor.getColumnIndex("payment_method_server_id"));
            	result.setSavedPaymentMethod(savedPaymentMethod);
            	
            	// Retrieve private zone
            	double privateZoneLatitude = cursor.getDouble(cursor.getColumnIndex("private_zone_latitude"));
            	result.setPzLatitude(privateZoneLatitude);
            	double privateZoneLongitude = cursor.getDouble(cursor.getColumnIndex("private_zone_longitude"));
            	result.setPzLongitude(privateZoneLongitude);
            	double privateZoneRadius = cursor.getDouble(cursor.getColumnIndex("private_zone_radius"));
            	result.setPzRadius(privateZoneRadius);

            	// Retrieve the server Respondent ID
            	int respondentServerId = cursor.getInt(cursor.getColumnIndex("respondent_id_server"));
            	result.setServerDBRespondentId(respondentServerId);            	
            } 
            cursor.close();
        }
        // Close DB (MUST!)
        closeDB();

        return result;
	}

	/**
	 * Inserts new user record
	 * 
	 * @param user
	 */
	public long insertUserRecord(User user) {
		// getUserContentValues leaves out respondent, so it is added here; without it the new row
		// could not be found later by queryUserRecord, updateUserRecord or deleteUserRecord, which
		// all match on respondent.
		ContentValues cVals = getUserContentValues(user);
		cVals.put("respondent", user.getRespondentId());
		// Insert into the database...
		long rowID = getDataBase().insert("users_table", null, cVals);
		closeDB(); // Close DB	- MUST !
		DrareroLog.i("DB", "insert user with mail: " + user.getRespondentId() + " rowId: " + rowID);
		
		return rowID;
	}

	/**
	 * Update existing user record
	 * 
	 * @param user
	 */
	public boolean updateUserRecord(User user) {
		// respondent is not put here because it is the match key, so the stored respondent of the
		// row stays as it is.
		ContentValues cVals = getUserContentValues(user);
		// Update the database
		boolean isSuccess = getDataBase().update("users_table", cVals, "respondent = ?", new String[] { user.getRespondentId() }) > 0;
		closeDB(); // Close DB	- MUST !

		return isSuccess;
	}

	/**
	 * Update record by ID.
     * @param respondentDBId - respondent id
	 * @param user - data
	 * @return boolean is success
	 */
	public boolean updateUserRecordByID(long respondentDBId, User user) {
		ContentValues cVals = getUserContentValues(user);
		// Matching by row key, this path also rewrites the respondent column, so it can move a row
		// to a new respondent value.
		cVals.put("respondent", user.getRespondentId());
		// Update the database
		boolean isSuccess = getDataBase().update("users_table", cVals, "respondent_id = ?", new String[] { String.valueOf(respondentDBId)}) > 0;
		closeDB(); // Close DB	- MUST !
		
		return isSuccess;
	}

	/**
	 * Delete user record
	 * 
	 * @param respondent
	 * @return boolean is success
	 */
	public boolean deleteUserRecord(String respondent) {
		// Removes every row with this respondent; true if at least one row was deleted.
		boolean suc = getDataBase().delete("users_table", "respondent = ?", new String[] { respondent }) > 0;
		closeDB(); // Close DB	- MUST !

		return suc;
	}
	
	/**
	 * Creates content values for the user record
	 * 
	 * @param user
	 * @return ContentValues
	 */
	private static final ContentValues getUserContentValues(User user) {
		// Shared columns for insert and both updates: profile number, payment method and the
		// private zone centre and radius. The respondent key is left to each caller.
		ContentValues cVals = new ContentValues(); 
		
		// Profile
		cVals.put("profile_no", user.getProfile().getProfileNo());
		cVals.put("payment_method_server_id",user.getPaymentMethodId());
		
		cVals.put("private_zone_latitude", user.getPrivateZoneLatitude());
		cVals.put("private_zone_longitude",user.getPrivateZoneLongitude());
		cVals.put("private_zone_radius", user.getPrivateZoneRadius());

		DrareroLog.i("DB", "getUserCvals OK");

		return cVals; 		
	}


}
