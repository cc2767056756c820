/*
 * Manages the people attached to geonotes in two tables: creation_geonotes_person_table, matched
 * by a geonote id stored as text, and creation_sent_geonotes_person_table, matched by an int
 * geonote id. The query methods turn cursor rows into PersonGeonoteAttribute objects, and the
 * other methods write or delete single rows or all rows of a geonote. insertOrUpdateSentGeonote
 * ties the steps together in a fixed order. It writes a geonote into creation_sent_geonotes_table,
 * hands its people to PersonSentGeonotesDBAdapter, and then calls deleteGeonote on
 * GeoNotesDBAdapter for the same id. Each method calls closeDB once its work is done.
 */
package com.drarero.android.placeprops.db.adapter;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drarero.android.placeprops.helper.geonote.GeonoteUtil;
import com.drarero.android.placeprops.io.response.model.Geonote;
import com.drarero.android.placeprops.io.response.model.PersonGeonoteAttribute;
import com.drarero.android.placeprops.io.response.model.i.IGeonotePersonAttribute;
import com.drarero.android.placeprops.utils.DrareroLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class PersonGeoNotesCreationDBAdapter extends BaseDBAdapter{
	private static final String TAG = PersonGeoNotesCreationDBAdapter.class.getSimpleName();
	/**
	 * Each instance owns its own helper adapters, and only insertOrUpdateSentGeonote uses them.
	 */
	private PersonSentGeonotesDBAdapter mPersonSentGeonotesDBAdapter = new PersonSentGeonotesDBAdapter();
	private GeoNotesDBAdapter mGeonotesDBAdapter = new GeoNotesDBAdapter();
	
	/**
	 * Returns the people whose prop id column equals geonoteId as text, or an empty list when none
	 * match.
	 */
	public List<IGeonotePersonAttribute> queryCreationPersonGeonotes(String geonoteId) {
		List<IGeonotePersonAttribute> persons = new ArrayList<IGeonotePersonAttribute>();
		String sql = "SELECT * FROM " + "creation_geonotes_person_table"
				+ " WHERE "
				+ "key_creation_geonotes_person_prop_id" + " = ?";

				String[] selectionArgs = new String[] { geonoteId };
				Cursor cursor = getDataBase().rawQuery(sql, selectionArgs);
				if (cursor != null) {
					
						if(cursor.moveToFirst()) {
						do {
							PersonGeonoteAttribute person = new PersonGeonoteAttribute();

							String name = cursor
									.getString(cursor
											.getColumnIndex("key_creation_geonotes_person_name"));
							person.setName(name);

							String birthday = cursor
									.getString(cursor
											.getColumnIndex("key_creation_geonotes_person_birthday"));
							person.setBirthday(birthday);

							String hometown = cursor
									.getString(cursor
											.getColumnIndex("key_creation_geonotes_person_hometown"));
							person.setHometown(hometown);

							String job = cursor
									.getString(cursor
											.getColumnIndex("key_creation_geonotes_person_job"));
							
							person.setJob(job);

							String additionalNote = cursor
									.getString(cursor
											.getColumnIndex("key_creation_geonotes_person_note"));
							person.setAdditionalNote(additionalNote);

							int id = cursor
									.getInt(cursor
											.getColumnIndex("key_creation_geonotes_person_id"));
							person.setId(id);

							int isNotCreatedSend = cursor
									.getInt(cursor
											.getColumnIndex("key_creation_geonotes_person_is_not_send"));
							// getCreationGeonotePersonContentValues stores the flag as 1 or 0, so
							// any nonzero value reads back as not sent.
							person.setNotSended(isNotCreatedSend != 0);

							String geonote_id = cursor
									.getString(cursor
											.getColumnIndex("key_creation_geonotes_person_prop_id"));
							
							// The geonote id column holds text, so it is parsed back to an int. A
							// null or non-numeric value throws NumberFormatException, which is
							// logged, and the person is still added without a geonote id being
							// set.
							try {
								person.setGeonoteId(Integer.valueOf(geonote_id));
							} catch (NumberFormatException e) {
								DrareroLog.e(GeonoteUtil.class.getSimpleName(), e);
							}
							
							DrareroLog.d(TAG, "queryPersonAttributesUnsentProps person " + person.toString());
							persons.add(person);
						} while (cursor.moveToNext());
					}
					cursor.close();
				}
				closeDB();
				return persons;
	}
	/**
	 * Uses the same mapping as queryCreationPersonGeonotes but reads the sent table, matching its
	 * prop id against the int geonote id passed as a string argument.
	 */
	public List<IGeonotePersonAttribute> querySentPersonGeonotes(
			int geonote_id) {
		List<IGeonotePersonAttribute> persons = new ArrayList<IGeonotePersonAttribute>();
		String sql = "SELECT * FROM "
				+ "creation_sent_geonotes_person_table"
				+ " WHERE "
				+ "key_sent_creation_geonotes_person_prop_id"
				+ " = ?";
		
		String[] selectionArgs = new String[] {String.valueOf(geonote_id)};
		Cursor cursor = getDataBase().rawQuery(sql, selectionArgs);
		if (cursor != null) {
			
			if(cursor.moveToFirst()) {
			do {
				PersonGeonoteAttribute person = new PersonGeonoteAttribute();

				String name = cursor
						.getString(cursor
								.getColumnIndex("key_sent_creation_geonotes_person_name"));
				person.setName(name);

				String birthday = cursor
						.getString(cursor
								.getColumnIndex("key_sent_creation_geonotes_person_birthday"));
				person.setBirthday(birthday);

				String hometown = cursor
						.getString(cursor
								.getColumnIndex("key_sent_creation_geonotes_person_hometown"));
				person.setHometown(hometown);

				String job = cursor
						.getString(cursor
								.getColumnIndex("key_sent_creation_geonotes_person_job"));
				person.setJob(job);

				String additionalNote = cursor
						.getString(cursor
								.getColumnIndex("key_sent_creation_geonotes_person_note"));
				person.setAdditionalNote(additionalNote);

				int id = cursor
						.getInt(cursor
								.getColumnIndex("key_sent_creation_geonotes_person_id"));
				person.setId(id);

				int isNotCreatedSend = cursor
						.getInt(cursor
								.getColumnIndex("key_sent_creation_geonotes_person_is_not_send"));
				person.setNotSended(isNotCreatedSend != 0);

				String geonoteId = cursor
						.getString(cursor
								.getColumnIndex("key_sent_creation_geonotes_person_prop_id"));
				
				try {
					person.setGeonoteId(Integer.valueOf(geonoteId));
				} catch (NumberFormatException e) {
					DrareroLog.e(GeonoteUtil.class.getSimpleName(), e);
				}
				
				DrareroLog.d(TAG, "queryPersonAttributesSentProps person " + person.toString());
				persons.add(person);
			} while (cursor.moveToNext());
		}
			cursor.close();
		}
		closeDB();
		return persons;
	}
	/**
	 * Overwrites the row whose id equals person.getId() with the person's fields and geonoteId.
	 * The values carry no id column, so the row keeps its id, and if no row has that id nothing
	 * changes.
	 */
	public void updateGeonoteCreationPerson(PersonGeonoteAttribute person, String geonoteId) {
		final ContentValues contentValues = getCreationGeonotePersonContentValues(
				person, geonoteId);
		getDataBase().update("creation_geonotes_person_table",
				contentValues, "key_creation_geonotes_person_id"
						+ " =?", new String[] { String.valueOf(person.getId()) });
		closeDB();
	}
	/**
	 * Deletes by person id alone, whichever geonote the row belongs to.
	 */
	public void deleteGeonoteCreationPerson(IGeonotePersonAttribute person) {
		
		DrareroLog.d(TAG, "deleteGeonoteCreationPerson idList " + person.getId());
			
		String deletePerson = "DELETE FROM "
				+ "creation_geonotes_person_table" + " WHERE "
				+ "key_creation_geonotes_person_id" + " = "
				+ person.getId() + ";";

		getDataBase().execSQL(deletePerson);

		closeDB();
	}
	/**
	 * Adds a new row whose values carry no id, so the row's id is left to the table and
	 * person.getId() is not stored.
	 */
	public void insertGeonoteCreationPerson(IGeonotePersonAttribute person, String geonoteId) {
		
		
		final ContentValues contentValues = getCreationGeonotePersonContentValues(
				person, geonoteId);
		getDataBase().insert("creation_geonotes_person_table", null,
				contentValues);
		closeDB();
	}
	
	/**
	 * Builds the values shared by insert and update: geonoteId is stored as given, as text, and
	 * the not-sent boolean as 1 or 0, which matches how queryCreationPersonGeonotes reads them.
	 */
	private static final ContentValues getCreationGeonotePersonContentValues(
			IGeonotePersonAttribute person, String geonoteId) {

		ContentValues geonotesAttributeContentValues = new ContentValues();
		
		geonotesAttributeContentValues.put(
				"key_creation_geonotes_person_name",
				person.getName());
		
		geonotesAttributeContentValues.put(
				"key_creation_geonotes_person_job",
				person.getJob());
		
		geonotesAttributeContentValues.put(
				"key_creation_geonotes_person_hometown",
				person.getHometown());
		
		geonotesAttributeContentValues.put(
				"key_creation_geonotes_person_birthday",
				person.getBirthday());
		
		geonotesAttributeContentValues
				.put("key_creation_geonotes_person_note",
						person.getAdditionalNote());
		geonotesAttributeContentValues
				.put("key_creation_geonotes_person_prop_id",
						geonoteId);
		geonotesAttributeContentValues.put(
				"key_creation_geonotes_person_is_not_send",
				person.isNotSended() ? 1 : 0);

		return geonotesAttributeContentValues;
	}
	
	/**
	 * Removes only this geonote's sent-table people that are still flagged not sent (value 1), and
	 * keeps the rest.
	 */
	public void deleteNewSentGeonotePerson(int geonote_id) {
		String deletePersonQuery = "DELETE FROM "
				+ "creation_sent_geonotes_person_table"
				+ " WHERE "
				+ "key_sent_creation_geonotes_person_prop_id"
				+ " = " + geonote_id + " AND "
				+ "key_sent_creation_geonotes_person_is_not_send"
				+ " = 1;";

		getDataBase().execSQL(deletePersonQuery);
		closeDB();
	}
	
	/**
	 * Deletes the sent-table row with this person id, whatever geonote it is in.
	 */
	public void deleteSentGeonotesPersons(PersonGeonoteAttribute mPerson) {
		String deleteQuery = "DELETE FROM "
				+ "creation_sent_geonotes_person_table"
				+ " WHERE "
				+ "key_sent_creation_geonotes_person_id"
				+ " = "
				+ mPerson.getId() + ";";

		getDataBase().execSQL(deleteQuery);
		closeDB();
	}
	
	/**
	 * Deletes every sent-table person of the geonote, whatever its flag.
	 */
	public void deleteSentGeonotesPersons(int geonoteId) {
		String deleteQuery = "DELETE FROM "
				+ "creation_sent_geonotes_person_table"
				+ " WHERE "
				+ "key_sent_creation_geonotes_person_prop_id"
				+ " = "
				+ geonoteId + ";";

		getDataBase().execSQL(deleteQuery);
		closeDB();
	}
	
	/**
	 * Returns how many geonotes were stored, since each insertOrUpdateSentGeonote call gives 1 or
	 * 0. For example, four geonotes with one failed insert give 3. The list must not be null,
	 * because the Vector copy throws NullPointerException on a null collection.
	 */
	public long insertOrUpdateSentGeonotes(List<Geonote> geonotes, long serverdatabaseID) {
		long result = 0;
		Vector<Geonote> geo = new Vector<Geonote>(geonotes);
				
		for (Geonote geonote : geo) {
			result += insertOrUpdateSentGeonote(geonote, serverdatabaseID);
		}
		return result;
	}
	

	/**
	 * Returns 1 when the geonote row was written, and 0 when the write failed or the geonote is
	 * null.
	 */
	public long insertOrUpdateSentGeonote(Geonote geonote, long serverdatabaseID) {
		long result = 0;

		if (geonote != null) {
			DrareroLog.d(TAG, "insertOrUpdateSentGeonote geonote "  + geonote.getName());
			ContentValues contentValues = SentGeonotesCreationDBAdapter.getSentGeonoteContentValues(geonote, serverdatabaseID);

			// CONFLICT_REPLACE replaces any row that conflicts on a unique key, so storing the
			// same geonote again overwrites it. A result of -1 means failure.
			long inserResult = getDataBase().insertWithOnConflict(
							"creation_sent_geonotes_table",
							null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
		
			closeDB();

			// The later steps run only after a successful write, so a failed insert leaves the
			// geonote's people and the deleteGeonote call untouched.
			if (inserResult >= 0) {
				DrareroLog.d(TAG, "insertOrUpdateSentGeonote success "  + geonote.getName());
				result = 1;
				// If the person list is null, the geonote's existing sent people stay. Otherwise
				// the helper replaces all of them with this list.
				if (geonote.getPersonAttributes() != null) {
					mPersonSentGeonotesDBAdapter.insertOrUpdateSentGeonotesPersons(geonote.getPersonAttributes(), geonote.getId());
				}
				DrareroLog.d(TAG, "insertOrUpdateSentGeonote delete id "  + geonote.getId());
				// Runs last, after the geonote and its people are in the sent tables.
				mGeonotesDBAdapter.deleteGeonote(geonote.getId(), serverdatabaseID);
				
			}
		} else {
			DrareroLog.e(TAG, "insertOrUpdateSentGeonote geonote "  + (geonote == null));
		}

		return result;
	}
	
}
