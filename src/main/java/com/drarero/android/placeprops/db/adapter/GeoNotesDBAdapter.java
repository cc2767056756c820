/*
 * Stores a user's geonotes in geonotes_table and reads them back. Each note becomes a
 * ContentValues row tagged with the local user id and is written with replace-on-conflict, so
 * writing the same note again overwrites its row. Reads return the user's notes keyed by note id.
 * Deletes take id lists that are joined into comma-separated text for IN clauses. The database is
 * closed after each statement.
 */
package com.drarero.android.placeprops.db.adapter;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drarero.android.placeprops.io.response.model.Geonote;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class GeoNotesDBAdapter extends BaseDBAdapter {

	public GeoNotesDBAdapter() {
	}
	
	/**
	 * Writes each note through insertOrUpdateGeonote and returns how many writes succeeded; for
	 * three notes where one insert fails, the result is 2. An empty collection returns 0.
	 */
	public long insertOrUpdateGeonotes(Collection<Geonote> geonotes,long userServerdatabaseID) {
		long insertCount=0;
		for (Geonote geonote : geonotes) {
			boolean hasInsertedData=insertOrUpdateGeonote(geonote, userServerdatabaseID);
			if (hasInsertedData) {
				insertCount++;
			}
		}
		return insertCount;
	}
	
	public boolean insertOrUpdateGeonote(Geonote geonote,long userServerDBId) {
		 
		ContentValues values=GeoNotesDBAdapter.getGeonoteContentValues(geonote, userServerDBId);
		
		// insertWithOnConflict returns -1 on error, so any row id of 0 or more counts as written.
		// With CONFLICT_REPLACE, a row that clashes with a unique key replaces the stored one
		// instead of being rejected.
		boolean isInserted=getDataBase().insertWithOnConflict("geonotes_table", null, values, SQLiteDatabase.CONFLICT_REPLACE)>=0;
		closeDB();
		return isInserted;
	}
	
	private void deleteGeonotes(String idList, long userDatabaseId) {
		// idList is pasted into the SQL as is, so callers must pass only comma-separated integers,
		// as deleteGeonotes(int[]) builds. The user id condition keeps the delete away from rows
		// stored under another user id.
		String deleteQuery="DELETE FROM geonotes_table WHERE geonotes_id IN (" + idList + ") AND geonotes_user_id = "+userDatabaseId+";";
		getDataBase().execSQL(deleteQuery);
		closeDB();
	}
	
	public void deleteGeonote(int geonoteId,long userDatabaseId){
		String deleteQuery="DELETE FROM geonotes_table WHERE geonotes_id =" + geonoteId+ " AND geonotes_user_id = "+userDatabaseId+";";
		getDataBase().execSQL(deleteQuery);
		closeDB();
	}
	
	public void deleteGeonotes(int[] geonoteIdArray,long userDatabaseId){
		StringBuilder idList=new StringBuilder();
		// For {4, 9} this builds "4,9," and the trailing comma is dropped below, giving "4,9".
		for(int i=0;i<geonoteIdArray.length;i++){
			idList.append(geonoteIdArray[i]).append(",");
		}
		// The array must hold at least one id, because on an empty builder deleteCharAt(-1)
		// throws.
		idList.deleteCharAt(idList.length()-1);
		deleteGeonotes(idList.toString(),userDatabaseId);
		
	}
	/**
	 * Keeps the listed geonotes. It deletes every other geonote of this user that the user does
	 * not own (is_owner = 0). Owned notes are never touched here. An empty array keeps none of
	 * them.
	 */
	public void deleteSharedGeonotes(int[] geonoteIdArray,long userDatabaseId){
		StringBuilder idList=new StringBuilder();
		for(int i=0;i<geonoteIdArray.length;i++){
			idList.append(geonoteIdArray[i]).append(",");
		}
		// Unlike deleteGeonotes, this method accepts an empty array: the guard skips trimming and
		// the query gets an empty NOT IN list.
		if (idList.length() > 0) {
			idList.deleteCharAt(idList.length()-1);
		}
		
		String deleteQuery="DELETE FROM geonotes_table WHERE geonotes_id NOT IN ("+idList.toString()+") AND geonotes_user_id = "+userDatabaseId+
				" AND geonotes_is_owner = 0"+";";
		getDataBase().execSQL(deleteQuery);
		closeDB();	
	}
	
	
	
	public Map<Integer,Geonote>  queryGeonotes(long userDatabaseId){
		Map<Integer,Geonote> geonotes	= new HashMap<Integer,Geonote>();
		String sql="SELECT * FROM geonotes_table"+
				" WHERE geonotes_user_id = ?"
						;

		String[] selectionArgs=new String[] {String.valueOf(userDatabaseId)};
		// The user id is bound as a parameter rather than joined into the SQL text.
		Cursor cursor=getDataBase().rawQuery(sql, selectionArgs);
		if(cursor!=null){
			if(cursor.moveToFirst()){
				do {
					Geonote geo=new Geonote();
					geo.setName(cursor.getString(cursor.getColumnIndex("geonotes_name")));
					geo.setId(cursor.getInt(cursor.getColumnIndex("geonotes_id")));
					geo.setUserId(cursor.getInt(cursor.getColumnIndex("geonotes_owner_user_id")));
					geo.setLatitude(cursor.getDouble(cursor.getColumnIndex("geonotes_latitude")));
					geo.setLongitude(cursor.getDouble(cursor.getColumnIndex("geonotes_longitude")));
					geo.setOriginalImageURL(cursor.getString(cursor.getColumnIndex("geonotes_original_image_url")));
					geo.setThumbnailImageURL(cursor.getString(cursor.getColumnIndex("geonotes_thumb_url")));
					geo.setHashLink(cursor.getString(cursor.getColumnIndex("geonotes_link_hash")));
					// Flags are stored as integers, and any value above 0 reads as true.
					int isOwnerCOl=cursor.getInt(cursor.getColumnIndex("geonotes_is_owner"));
					geo.setIsOwner(isOwnerCOl>0);
					int canEditCol=cursor.getInt(cursor.getColumnIndex("geonotes_can_edit"));
					geo.setCanEdit(canEditCol>0);
					int sharedCount=cursor.getInt(cursor.getColumnIndex("geonotes_share_user_count"));
					geo.setShatedUsersCounter(sharedCount);
					geo.setLockVersion(cursor.getInt(cursor.getColumnIndex("geonotes_version_lock")));
					// The map is keyed by note id, so a second row with the same id for this user
					// replaces the first one in the map.
					geonotes.put(geo.getId(), geo);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		closeDB();
		return geonotes;
	}

	/**
	 * Maps every Geonote field to its column and adds serverDatabaseUserID as geonotes_user_id,
	 * the column that the query and delete methods filter on.
	 */
	private static final ContentValues getGeonoteContentValues(Geonote geonote,long serverDatabaseUserID) {
		ContentValues values=new ContentValues();
		values.put("geonotes_id", geonote.getId());
		values.put("geonotes_name", geonote.getName());
		values.put("geonotes_original_image_url", geonote.getOriginalImageURL());
		values.put("geonotes_thumb_url", geonote.getThumbnailImageURL());
		values.put("geonotes_latitude", geonote.getLatitude());
		values.put("geonotes_longitude", geonote.getLongitude());
		values.put("geonotes_owner_user_id", geonote.getUserId());
		values.put("geonotes_user_id", serverDatabaseUserID);
		values.put("geonotes_is_owner", geonote.isOwner());
		values.put("geonotes_can_edit",geonote.isCanEdit()?1:0);
		values.put("geonotes_share_user_count",geonote.getShatedUsersCounter());
		values.put("geonotes_link_hash", geonote.getHashLink());
		values.put("geonotes_version_lock", geonote.getLockVersion());
		
		return values;
	}
}
