/*
 * Keeps a local copy of the geonotes sent for a server-side user: note rows in
 * creation_sent_geonotes_table keyed by note id and user id, plus person rows in
 * creation_sent_geonotes_person_table. The delete methods build their SQL by string concatenation
 * and run it with execSQL, while update and query bind their values as parameters.
 * querySentGeonotes rebuilds Geonote objects and attaches person attributes fetched through
 * PersonGeoNotesCreationDBAdapter. getSentGeonoteContentValues is the column mapping used by
 * updateSentGeonote.
 */
package com.drarero.android.placeprops.db.adapter;

import android.content.ContentValues;
import android.database.Cursor;

import com.drarero.android.placeprops.io.response.model.Geonote;
import com.drarero.android.placeprops.io.response.model.i.IGeonotePersonAttribute;
import com.drarero.android.placeprops.utils.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Contains methods to update, delete and query the sent geonotes for given user in the database
 */
public class SentGeonotesCreationDBAdapter extends BaseDBAdapter {
    
    /**
     * Deletes all sent geonotes of the given user.
     */
    public void deleteSentGeonotes(long id) {
        // Two separate statements, each followed by closeDB: the first matches note rows on
        // key_sent_creation_geonotes_user_id, and the second matches person rows on
        // key_sent_creation_geonotes_person_id with the same value.
        String sql = "DELETE FROM creation_sent_geonotes_table"
                + " WHERE key_sent_creation_geonotes_user_id = " + id + ";";
        getDataBase().execSQL(sql);
        closeDB();
        
        sql = "DELETE FROM creation_sent_geonotes_person_table"
                + " WHERE key_sent_creation_geonotes_person_id = " + id + ";";
        getDataBase().execSQL(sql);
        closeDB();
        
    }
    
    /**
     * Deletes the given sent geonotes of the given user.
     */
    public void deleteSentGeonotes(List<Integer> unsharedGeonotes, long id) {
        // Joins the ids as "3,7," and then trims the last comma to give "3,7"; the list needs at
        // least one id, because on an empty builder deleteCharAt(-1) throws
        // StringIndexOutOfBoundsException.
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < unsharedGeonotes.size(); i++) {
            ids.append(unsharedGeonotes.get(i));
            ids.append(",");
        }
        ids.deleteCharAt(ids.length() - 1);
        deleteSentGeonotes(ids.toString(), id);
    }
    
    /**
     * notes is a ready comma-separated id list placed inside IN (...); note rows must also match
     * the user id, while person rows are matched on their prop id alone.
     */
    private void deleteSentGeonotes(String notes, long id) {
        
        String sql = "DELETE FROM creation_sent_geonotes_table"
                + " WHERE key_sent_creation_geonotes_id" 
                + " IN (" + notes + ") AND key_sent_creation_geonotes_user_id = " + id + ";";
        getDataBase().execSQL(sql);
        closeDB();
        
        sql = "DELETE FROM creation_sent_geonotes_person_table" 
                + " WHERE key_sent_creation_geonotes_person_prop_id" + 
                        " IN (" + notes + ");";
        getDataBase().execSQL(sql);
        closeDB();

    }
    
    /**
     * Overwrites the row matching both the user id and the note id with all mapped columns; the
     * row count is ignored, so a note with no stored row is neither inserted nor reported.
     */
    public void updateSentGeonote(Geonote geonote, long serverSideUserDatabaseID) {
        
        ContentValues values = getSentGeonoteContentValues(geonote, serverSideUserDatabaseID);
        String selection = "key_sent_creation_geonotes_user_id = ? AND " 
                + "key_sent_creation_geonotes_id = ?";
        String[] selectionArgs = new String[] { 
                String.valueOf(serverSideUserDatabaseID) , String.valueOf(geonote.getId()) };
        getDataBase().update("creation_sent_geonotes_table", values, selection, selectionArgs);
        closeDB();
    }
    
    /**
     * Deletes the user's sent geonotes that are not among the given ids and have no owner user id.
     */
    public void deleteSentSharedGeonotes(int[] sharedGeonotes, long id) {
        // An empty array keeps none of the user's notes whose owner user id is 0. For example,
        // [4, 9] keeps notes 4 and 9 and deletes the user's other notes whose owner user id is 0.
        // Person rows are not touched.
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < sharedGeonotes.length; i++) {
            ids.append(sharedGeonotes[i]);
            ids.append(",");
        }
        // Trims only when at least one id was appended, so an empty array reaches the SQL as NOT
        // IN () instead of throwing as the list overload does.
        if (ids.length() > 0) {
            ids.deleteCharAt(ids.length() - 1);
        }
        String sql = "DELETE FROM creation_sent_geonotes_table"
                        + " WHERE key_sent_creation_geonotes_id" 
                        + " NOT IN (" + ids.toString() + ") AND key_sent_creation_geonotes_user_id = " + id 
                        + " AND key_sent_creation_owner_user_id = 0;";
        getDataBase().execSQL(sql);
        closeDB();
    }
    
    /**
     * Returns the user's sent notes keyed by note id; with no rows the map is empty.
     */
    public Map<Integer,Geonote> querySentGeonotes(long serverSideUserDatabaseID) {

        Map<Integer, Geonote> geonotes = new HashMap<Integer, Geonote>();
        String query = "SELECT * FROM creation_sent_geonotes_table WHERE key_sent_creation_geonotes_user_id = ?";
        String[] selectionArgs = { String.valueOf(serverSideUserDatabaseID)};
        Cursor cursor = getDataBase().rawQuery(query, selectionArgs);

        if (cursor != null) {
            // Created once and reused for the per-row person lookups below, which run while this
            // cursor is still open.
            PersonGeoNotesCreationDBAdapter personGeonotesCreationAdapter = new PersonGeoNotesCreationDBAdapter();
            if (cursor.moveToFirst()) {
                Geonote geo;
                do {
                    geo = new Geonote();
                    Integer id = cursor.getInt(cursor.getColumnIndex("key_sent_creation_geonotes_id"));
                    geo.setId(id);
                    geo.setName(cursor.getString(cursor.getColumnIndex("key_sent_creation_geonotes_name")));
                    // Stored flags are read as true for any value above zero.
                    int isOwner = cursor.getInt(cursor.getColumnIndex("key_sent_creation_is_owner"));
                    geo.setIsOwner(isOwner > 0);
                    geo.setHashLink(cursor.getString(cursor.getColumnIndex("key_sent_creation_hash_link")));
                    geo.setShatedUsersCounter(cursor.getInt(cursor.getColumnIndex("key_sent_creation_share_user_count")));
                    geo.setLockVersion(cursor.getInt(cursor.getColumnIndex("key_sent_creation_version_lock")));
                    // for creation
                    geo.setLatitude(cursor.getDouble(cursor.getColumnIndex("key_sent_creation_geonotes_latitude")));
                    geo.setLongitude(cursor.getDouble(cursor.getColumnIndex("key_sent_creation_geonotes_longitude")));
                    geo.setImageFilePath(cursor.getString(cursor.getColumnIndex("key_sent_creation_geonotes_image_uri")));
                    geo.setTextAttribute(cursor.getString(cursor.getColumnIndex("key_sent_creation_geonotes_text_attribute")));
                    geo.setCanEdit(cursor.getInt(cursor.getColumnIndex("key_sent_creation_geonotes_can_edit")) > 0);
                    // One extra query per note, keyed by the note id.
                    List<IGeonotePersonAttribute> personAttributes = personGeonotesCreationAdapter.querySentPersonGeonotes(id);
                    geo.setPersonAttributes(personAttributes);
                    // Keyed by id, so a second row with the same id replaces the first.
                    geonotes.put(geo.getId(), geo);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        closeDB();

        return geonotes;
    }

    /**
     * Also writes the original image URL, the thumbnail URL and the owner user id, which
     * querySentGeonotes does not read back; the owner user id is the column that
     * deleteSentSharedGeonotes tests against 0.
     */
    public static final ContentValues getSentGeonoteContentValues(Geonote geonote,
            long serverSideUserDatabaseID) {
        ContentValues values = new ContentValues();
        values.put("key_sent_creation_geonotes_id", geonote.getId());
        values.put("key_sent_creation_geonotes_name", geonote.getName());
        values.put("key_sent_creation_geonotes_original_image_url", geonote.getOriginalImageURL());
        values.put("key_sent_creation_thumb_url", geonote.getThumbnailImageURL());
        values.put("key_sent_creation_geonotes_latitude", geonote.getLatitude());
        values.put("key_sent_creation_geonotes_longitude", geonote.getLongitude());
        values.put("key_sent_creation_owner_user_id", geonote.getUserId());
        values.put("key_sent_creation_geonotes_user_id", serverSideUserDatabaseID);
        values.put("key_sent_creation_is_owner", geonote.isOwner());
        values.put("key_sent_creation_geonotes_text_attribute", geonote.getTextAttribute());
        values.put("key_sent_creation_geonotes_image_uri", StringUtil.ensureValue(geonote.getImageFilePath()));
        // can_edit is stored explicitly as 1 or 0, matching the > 0 test on read.
        values.put("key_sent_creation_geonotes_can_edit", geonote.isCanEdit() ? 1 : 0);
        values.put("key_sent_creation_share_user_count", geonote.getShatedUsersCounter());
        values.put("key_sent_creation_hash_link", geonote.getHashLink());
        values.put("key_sent_creation_version_lock", geonote.getLockVersion());
        return values;
    }
}
