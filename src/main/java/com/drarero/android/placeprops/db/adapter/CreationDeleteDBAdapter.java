/*
 * Records ids of deleted props, persons and images in three tables, lists them back, and clears
 * them. Each insert writes one row with CONFLICT_REPLACE, so a row clashing with a uniqueness
 * constraint replaces the existing one. Query methods walk a cursor into a list or set. Delete
 * methods remove a batch of rows for a user, or one prop's images for a user. Each call gets the
 * database with getDataBase and releases it with closeDB before returning.
 */
package com.drarero.android.placeprops.db.adapter;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drarero.android.placeprops.helper.geonote.GeonoteUtil;
import com.drarero.android.placeprops.utils.DrareroLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CreationDeleteDBAdapter extends BaseDBAdapter
{
	/**
	 * Returns true when insertWithOnConflict yields a positive row id; it reports -1 on failure,
	 * which gives false.
	 */
	public boolean inserDeletedProp(int propID, long userId)
	{
		ContentValues values = getDeletedPropContentValues(propID, userId);
		boolean result = getDataBase().insertWithOnConflict("creation_deleted_prop_table", null, values,
				SQLiteDatabase.CONFLICT_REPLACE) > 0;
		closeDB();
		return result;
	}
	
	/**
	 * geonoteId is stored in the KEY_DELETED_PERSON_PROP_ID column, which queryDeletedPerson reads
	 * back as the second constructor argument.
	 */
	public boolean inserDeletedPerson(int personID, long userId, int geonoteId)
	{
		ContentValues values = getDeletedPersonContentValues(personID, userId, geonoteId);
		boolean result = getDataBase().insertWithOnConflict("creation_deleted_person_table", null, values,
				SQLiteDatabase.CONFLICT_REPLACE) > 0;
		closeDB();
		return result;
	}
	
	/**
	 * Unlike the other inserts, the prop and user ids arrive as strings and are stored as given.
	 */
	public boolean insertDeletedImage(int imageId, String geonoteId, String userId) {
		ContentValues values = getDeleteImageContentValues(imageId, geonoteId, userId);
		boolean result = getDataBase().insertWithOnConflict("deleted_images", null, values,
				SQLiteDatabase.CONFLICT_REPLACE) > 0;
		closeDB();
		return result;
	}
	
	public List<Integer> queryDeletedProps(long userId)
	{
		List<Integer> geonotes = new ArrayList<Integer>();
		// The user id is bound through the args array instead of being placed in the SQL text.
		String selectQuery = "SELECT * FROM creation_deleted_prop_table WHERE KEY_DELETED_PROP_USER_ID = ?";
		
		String[] args = {String.valueOf(userId)};
		
		Cursor cursor = getDataBase().rawQuery(selectQuery, args);
		
		if(cursor != null)
		{
			// looping through all rows and adding to list
			if (cursor.moveToFirst()) {
		        // moveToFirst is false on an empty result, so the loop is skipped and an empty
		        // list is returned.
		        do {
		            int id = cursor.getInt(cursor.getColumnIndex("KEY_DELETED_PROP_PROP_ID"));
		            geonotes.add(id);
		        } while (cursor.moveToNext());
		    }
			cursor.close();
		}
		
		closeDB();
		return geonotes;
	}
	
	public List<GeonoteUtil.GeonoteDeletePersonAttribute> queryDeletedPerson(long userId)
	{
		List<GeonoteUtil.GeonoteDeletePersonAttribute> geonotes = new ArrayList<GeonoteUtil.GeonoteDeletePersonAttribute>();
		String selectQuery = "SELECT * FROM creation_deleted_person_table WHERE KEY_DELETED_PERSON_USER_ID = ?";
		
		String[] args = {String.valueOf(userId)};
		
		Cursor cursor = getDataBase().rawQuery(selectQuery, args);
		
		if(cursor != null)
		{
			// looping through all rows and adding to list
			if (cursor.moveToFirst()) {
		        do {
		            int id = cursor.getInt(cursor.getColumnIndex("KEY_DELETED_PERSON_PERSON_ID"));
		            int geonoteId = cursor.getInt(cursor.getColumnIndex("KEY_DELETED_PERSON_PROP_ID"));
		            GeonoteUtil.GeonoteDeletePersonAttribute attr = new GeonoteUtil.GeonoteDeletePersonAttribute(id, geonoteId);
		            geonotes.add(attr);
		        } while (cursor.moveToNext());
		    }
			cursor.close();
		}
		
		closeDB();
		return geonotes;
	}
	
 	public List<Integer> queryDeleteImages(String propId)
 	{
 		List<Integer> propDeletedImages = new ArrayList<Integer>();
		String selectQuery = "SELECT * FROM deleted_images WHERE DELETED_IMAGE_PROP_ID = ?";
		
		String[] args = {propId};
		
		Cursor cursor = getDataBase().rawQuery(selectQuery, args);
		
		if(cursor != null)
		{
			// looping through all rows and adding to list
			if (cursor.moveToFirst()) {
		        do {
		            int id = cursor.getInt(cursor.getColumnIndex("DELETED_IMAGE_ID"));
		            propDeletedImages.add(id);
		        } while (cursor.moveToNext());
		    }
			cursor.close();
		}
		
		closeDB();
		return propDeletedImages;
 	}
 	
 	/**
 	 * Collects the prop id of every deleted_images row, whatever the user; the HashSet keeps each
 	 * id once, so three rows for prop "12" yield one entry.
 	 */
 	public Set<String> queryDeletImagesGeonoteIds(){
 		Set<String> geonoteIdList = new HashSet<String>();
 		String selectQuery = "SELECT * FROM deleted_images";
 		
 		// An empty argument array suffices because the query has no placeholders.
 		String[] args = new String[]{};
 		
 		Cursor cursor = getDataBase().rawQuery(selectQuery, args);
 		
 		if(cursor != null)
		{
			// looping through all rows and adding to list
			if (cursor.moveToFirst()) {
		        do {
		            String id = cursor.getString(cursor.getColumnIndex("DELETED_IMAGE_PROP_ID"));
		            geonoteIdList.add(id);
		        } while (cursor.moveToNext());
		    }
			cursor.close();
		}
 		
 		closeDB();
 		return geonoteIdList;
 	}
	
	private static final ContentValues getDeletedPropContentValues(int propId, long userId){
        ContentValues values = new ContentValues();
        values.put("KEY_DELETED_PROP_PROP_ID", propId);
        values.put("KEY_DELETED_PROP_USER_ID", userId);
        return values;
	}
	private static final ContentValues getDeletedPersonContentValues(int personId, long userId, int gornoteId){
        ContentValues values = new ContentValues();
        values.put("KEY_DELETED_PERSON_PERSON_ID", personId);
        values.put("KEY_DELETED_PERSON_USER_ID", userId);
        values.put("KEY_DELETED_PERSON_PROP_ID", gornoteId);
        return values;
	}
	private static final ContentValues getDeleteImageContentValues(int imageId, String propId, String userId) {
		ContentValues values = new ContentValues();
		values.put("DELETED_IMAGE_ID", imageId);
		values.put("DELETED_IMAGE_PROP_ID", propId);
		values.put("DELETED_IMAGE_USER_ID", userId);
		return values;
	}
	
	/**
	 * For ids ["5", "9"] the clause becomes IN (?,?) with both values bound; a null list is
	 * treated as empty, giving IN (), which SQLite accepts and which matches no rows.
	 */
	public void deleteDeletedProps(long userId, List<String> deletedPropId)
	{
		DrareroLog.i("DB", "deleteGeonoteCreationPerson idList " +  deletedPropId);
		// the ids are bound as arguments, one placeholder per id
		List<String> ids = deletedPropId != null ? deletedPropId : new ArrayList<String>();
		String deleteQuery = "DELETE FROM creation_deleted_prop_table WHERE KEY_DELETED_PROP_PROP_ID IN ("
				+ getStringList(Collections.nCopies(ids.size(), "?"))
				+ ") AND KEY_DELETED_PROP_USER_ID = " + userId + ";";
		
		getDataBase().execSQL(deleteQuery, ids.toArray());
		closeDB();
	}
	
	/**
	 * Unlike deleteDeletedProps, the integer ids go into the SQL text through getStringFromList,
	 * so [4, 8] gives IN (4,8).
	 */
	public void deleteDeletedPerson(List<Integer> deletedPersonId, long userId)
	{
		String deleteQuery = "DELETE FROM creation_deleted_person_table WHERE KEY_DELETED_PERSON_PERSON_ID IN ("
				+ getStringFromList(deletedPersonId) + ") AND KEY_DELETED_PERSON_USER_ID = " + userId + ";";
		
		getDataBase().execSQL(deleteQuery);
		closeDB();
	}
	
	public void removeDeletedImages(String propId, String userId) {
		String deleteQuery = "DELETE FROM deleted_images WHERE DELETED_IMAGE_PROP_ID = ?"
				+ " AND DELETED_IMAGE_USER_ID = ?;";
		getDataBase().execSQL(deleteQuery, new Object[]{propId, userId});
		closeDB();
	}
	
	/**
	 * Appends a comma after each id and then removes the last one; null or empty input gives an
	 * empty string.
	 */
	private static final String getStringFromList(List<Integer> ids) {
		String result = "";
		if (ids != null && !ids.isEmpty()) {
			StringBuilder idList = new StringBuilder();
			for (int i = 0; i < ids.size(); i++) {
				idList.append(ids.get(i));
				idList.append(",");
			}
			idList.deleteCharAt(idList.length() - 1);
			result = idList.toString();
		}
		return result;
	}
	
	/**
	 * Skips the separator after the last element, so no trailing comma is left; for the three "?"
	 * copies from nCopies it returns "?,?,?".
	 */
	private static final String getStringList(List<String> ids)
	{
		String result = "";
		if(ids != null && !ids.isEmpty())
		{
			StringBuilder idList = new StringBuilder();
			for(int i = 0; i < ids.size(); i++)
			{
				idList.append(ids.get(i));
				if(i != ids.size() - 1)
				{
					idList.append(",");
				}
			}
			result = idList.toString();
		}
		return result;
	}
}
