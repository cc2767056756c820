package com.drarero.android.placeprops.db.adapter;

import android.content.ContentValues;
import android.database.Cursor;

import com.drarero.android.placeprops.io.response.model.Geonote;
import com.drarero.android.placeprops.io.response.model.i.IGeonotePersonAttribute;
import com.drarero.android.placeprops.io.response.model.i.IUploadImage;
import com.drarero.android.placeprops.utils.DrareroLog;
import com.drarero.android.placeprops.utils.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * DBAdapter. Class for processing geonotes creation table.
 */
public class GeoNotesCreationDBAdapter extends BaseDBAdapter {

  private static final String TAG = GeoNotesCreationDBAdapter.class.getSimpleName();

  public GeoNotesCreationDBAdapter() {
    DrareroLog.d(TAG, "init");
  }

  /**
   * Add the geonote, its upload images and its people to DB.
   * 
   * @param geonote
   * @param userServerdatabaseID
   * @param uploadImages
   * @return number of successful inserts of the geonote and its images.
   */
  public long insertCreationGeonote(Geonote geonote, long userServerdatabaseID, List<IUploadImage>  uploadImages) {
    DrareroLog.d(TAG, "insertCreationGeonote.geonote:" + geonote + ",dbID: " + userServerdatabaseID);
    // The result ends between 0 and 2: one for the geonote row and one for its images. Person
    // inserts are not counted.
    long result = 0L;

    ContentValues cVals = getCreationGeonoteContentValues(geonote, userServerdatabaseID);
    DrareroLog.d(TAG, "insertCreationGeonote cVals " + cVals.toString());
    long resutltID = getDataBase().insert(
        "creation_geonotes_table", null, cVals);
    // Released right after the insert, so this adapter holds no reference while the image and
    // person adapters open their own.
    closeDB();
    // insert() returns -1 on failure, for example on a duplicate geonotes_creation_id.
    if (resutltID >= 0) {
      result++;
    }

    // An id of 0 means the server has not assigned one yet, so images are keyed by the local
    // not-sent id instead.
    String geonoteId = String.valueOf(geonote.getId());
    if (geonoteId.equals(GEONOTE_EMPTY_ID)) {
      geonoteId = geonote.getNotSentId();
    }

    // Long.valueOf throws NumberFormatException when the chosen id is null or not a decimal
    // number. An unsent geonote therefore needs a numeric not-sent id.
    if (mUploadImagesAdapter.insertUploadGeonoteImages(uploadImages, Long.valueOf(geonoteId)) >= 0) {
      result++;
    }
    // People are keyed by the not-sent id, which matches the geonote row's primary key.
    insertGeonoteCreationPerson(geonote);

    return result;
  }

  /**
   * Method returns map of Geonote from creation geonotes table by user id.
   * 
   * @param userDatabaseId - user id on server.
   * @return Map<String, Geonote> map which hold Geonotes with their not sent id as key.
   */
  public Map<String, Geonote> queryCreationGeonotes(long userDatabaseId) {
    DrareroLog.d(TAG, "queryCreationGeonotes.id:" + userDatabaseId);
    Map<String, Geonote> geonoteMap = new HashMap<String, Geonote>();
    final String selection = "geonotes_creation_user_id = ?";
    final String arg[] = { String.valueOf(userDatabaseId) };

    // Returns only this user's geonotes, and an empty map when there are none.
    final Cursor c = getDataBase().rawQuery(
        "SELECT * FROM creation_geonotes_table WHERE "
            + selection, arg);
    if (c != null) {
      // Created once and reused for every row of the cursor.
      PersonGeoNotesCreationDBAdapter personGeonotesCreationAdapter = new PersonGeoNotesCreationDBAdapter();
      if (c.moveToFirst()) {
        do {
          Geonote geo = new Geonote();

          String id = c.getString(c.getColumnIndex("geonotes_creation_id"));
          geo.setNotSentId(id);
          geo.setName(c.getString(c
              .getColumnIndex("geonotes_creation_name")));
          geo.setLatitude(c.getDouble(c
              .getColumnIndex("geonotes_creation_latitude")));
          geo.setLongitude(c.getDouble(c
              .getColumnIndex("geonotes_creation_longitude")));
          geo.setTextAttribute(c.getString(c
              .getColumnIndex("geonotes_creation_text_attribute")));
          geo.setCanEdit(c.getInt(c.getColumnIndex("key_creation_geonotes_can_edit")) > 0);

          // Runs while the outer cursor is still open.
          List<IGeonotePersonAttribute> people = personGeonotesCreationAdapter
              .queryCreationPersonGeonotes(id);
          geo.setPersonAttributes(people);

          // Keyed by the not-sent id, which is the table's primary key, so no entry overwrites
          // another.
          geonoteMap.put(geo.getNotSentId(), geo);
        } while (c.moveToNext());
      }
      c.close();
    }
    // Closed only after the cursor, so the rows stay readable for the whole loop.
    closeDB();
    return geonoteMap;
  }

  /**
   * Method insert Geonote Creation People in DB.
   * 
   * @param geonote
   */
  private void insertGeonoteCreationPerson(Geonote geonote) {
    // getPersonAttributes() must not return null; the loop throws NullPointerException on null.
    for (IGeonotePersonAttribute person : geonote.getPersonAttributes()) {
      mAdapter.insertGeonoteCreationPerson(person, geonote.getNotSentId());
    }
  }

  /**
   * Update Text Attribute, Name, lat, long.
   * 
   * @param geonote
   * @param userServerdatabaseID
   * @return true if a row was updated.
   */
  public boolean updateCreationGeonoteTextAttribute(Geonote geonote, long userServerdatabaseID) {
    DrareroLog.d(TAG, "updateCreationGeonotetextAttribute.geonote:" + geonote + ", dbID:"
        + userServerdatabaseID);
    ContentValues cVals = getCreationGeonoteContentValues(geonote, userServerdatabaseID);

    // The row is matched by the not-sent id. The user id is written into the row but is not used
    // to select it.
    boolean result = getDataBase().update(
        "creation_geonotes_table", cVals,
        "geonotes_creation_id =?",
        new String[] { geonote.getNotSentId() }) > 0;
    DrareroLog.d(TAG, "updateCreationGeonotetextAttribute.result:" + result);
    closeDB();
    return result;
  }

  /**
   * Update Text Attribute, Name, lat, long, people.
   * 
   * @param geonote
   * @param userServerdatabaseID
   * @return true if the geonote was updated.
   */
  public boolean updateCreationGeonote(Geonote geonote, long userServerdatabaseID) {
    boolean result = updateCreationGeonoteTextAttribute(geonote, userServerdatabaseID);
    DrareroLog.d(TAG, "updateCreationGeonote.result:" + result);

    // People are replaced only when the geonote row was updated; otherwise the stored people stay
    // as they are.
    if (result) {
      List<IGeonotePersonAttribute> personList = geonote.getPersonAttributes();
      // The old people are deleted first, so an empty or null list leaves the geonote with no
      // people.
      deleteCreationGeonotesPersonList(geonote.getNotSentId());
      if (personList != null && !personList.isEmpty()) {
        insertGeonoteCreationPerson(geonote);
      }
    }

    return result;
  }

  /**
   * Delete geonote People attributes from query table, when some attribute
   * changed.
   * 
   * @param geonoteId
   */
  private void deleteCreationGeonotesPersonList(String geonoteId) {
    DrareroLog.d(TAG, "deleteCreationGeonotesPersonList.Id:" + geonoteId);

    if (geonoteId == null) {
      // No row can match a null id.
      return;
    }

    getDataBase().delete("creation_geonotes_person_table",
        "key_creation_geonotes_person_prop_id = ?", new String[] { geonoteId });
    closeDB();
  }

  private static final ContentValues getCreationGeonoteContentValues(Geonote geonote,
      long serverDatabaseUserID) {
    ContentValues cVals = new ContentValues();
    cVals.put("geonotes_creation_name", geonote.getName());
    cVals.put("geonotes_creation_imager_uri",
        StringUtil.ensureValue(geonote.getImageFilePath()));
    cVals.put("geonotes_creation_id", geonote.getNotSentId());
    cVals.put("geonotes_creation_latitude", geonote.getLatitude());
    cVals.put("geonotes_creation_longitude", geonote.getLongitude());
    cVals.put("geonotes_creation_user_id", serverDatabaseUserID);
    cVals.put("geonotes_creation_text_attribute",
        geonote.getTextAttribute());
    // Stored as 1 or 0; queryCreationGeonotes reads any value above 0 as true.
    cVals.put("key_creation_geonotes_can_edit", geonote.isCanEdit());

    return cVals;
  }

  /**
   * Delete list of geonotes from db.
   * 
   * @param geonoteList
   * @param userDatabaseId
   */
  public void deleteCreationGeonotes(List<String> geonoteList, long userDatabaseId) {

    // A null or empty list does nothing. On an empty builder, deleteCharAt would throw.
    if (geonoteList != null && !geonoteList.isEmpty()) {
      StringBuilder sb = new StringBuilder();
      for (int i = 0; i < geonoteList.size(); i++) {
        sb.append(geonoteList.get(i));
        sb.append(",");
      }
      // Drops the trailing comma, so ["7","9"] becomes "7,9".
      sb.deleteCharAt(sb.length() - 1);
      deleteCreationGeonotes(sb.toString(), userDatabaseId);
    }
  }

  /**
   * Rows are matched by id alone; userDatabaseId is only logged. People rows of the deleted
   * geonotes are not removed here.
   */
  private void deleteCreationGeonotes(String geonoteList, long userDatabaseId) {
    DrareroLog.d(TAG, "deleteCreationGeonotes.IDs:" + geonoteList.toString() + ",dbID:"
        + userDatabaseId);
    // Build where clause with one placeholder per id.
    String[] ids = geonoteList.split(",", -1);
    // "7,9" gives two ids and "geonotes_creation_id IN (?,?)". Each id is bound as an argument, so
    // an id that contains a comma is split in two.
    StringBuilder where = new StringBuilder();
    where.append("geonotes_creation_id IN (");
    for (int i = 0; i < ids.length; i++) {
      if (i > 0) {
        where.append(",");
      }
      where.append("?");
    }
    where.append(")");

    getDataBase().delete("creation_geonotes_table", where.toString(), ids);
    closeDB();
  }

  private GeonoteUploadImagesDBAdapter mUploadImagesAdapter = new GeonoteUploadImagesDBAdapter();
  
  private PersonGeoNotesCreationDBAdapter mAdapter = new PersonGeoNotesCreationDBAdapter();

  // Id of a geonote the server has not assigned an id to yet.
  private static final String GEONOTE_EMPTY_ID = "0";

}
