/*
 * Replaces the people stored for one geonote in creation_sent_geonotes_person_table. The public
 * method first clears every row of the geonote through removeAllPeopleForGeonote. It then inserts
 * each non-null person built by getSentGeonotePersonAttributeContentValues and counts the
 * successful writes.
 */
package com.drarero.android.placeprops.db.adapter;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.drarero.android.placeprops.io.response.model.i.IGeonotePersonAttribute;
import com.drarero.android.placeprops.utils.DrareroLog;

import java.util.List;
import java.util.Vector;

public class PersonSentGeonotesDBAdapter extends BaseDBAdapter {
	
	/**
	 * people must not be null, because its size is logged first. All rows are removed before
	 * inserting, so anyone missing from the list is dropped, and an empty list leaves the geonote
	 * with no people and returns 0. For example, [A, null, B] inserts two rows and returns 2 when
	 * both writes give a row id of 0 or more.
	 */
	public long insertOrUpdateSentGeonotesPersons(List<IGeonotePersonAttribute> people, int geonoteId) {
		long result = 0;
		DrareroLog.i("Geo", "insertOrUpdateSentGeonotesPersons people " + people.size() + " propId " + geonoteId);
		Vector<IGeonotePersonAttribute> peopleVector = new Vector<IGeonotePersonAttribute>(people);
		
		removeAllPeopleForGeonote(geonoteId);
		
		for (IGeonotePersonAttribute person : peopleVector) {
			if (person != null) {
				ContentValues personContentValues = getSentGeonotePersonAttributeContentValues(person, geonoteId);
				if (personContentValues != null) {
					long insertWithOnConflict = getDataBase().insertWithOnConflict("creation_sent_geonotes_person_table", null, personContentValues, SQLiteDatabase.CONFLICT_REPLACE);
					if (insertWithOnConflict >= 0) {
						DrareroLog.i("Geo", "insertOrUpdateSentGeonotesPersons people " + person.getName() + "person id " + person.getId());
						result ++;
					}
					closeDB();
				}
			}
		}
		DrareroLog.i("Geo", "insertOrUpdateSentGeonotesPersons people " + people.size() + " propId " + geonoteId + " insertCount " + result);
		
		return result;
	}
	/**
	 * Returns null for a null person, and the caller then skips the insert. Unlike the creation
	 * table, this table stores the person's id, so each sent row keeps the id the person had.
	 */
	private static final ContentValues getSentGeonotePersonAttributeContentValues(
			IGeonotePersonAttribute person, int mGeonoteid) {

		ContentValues geonotesAttributeContentValues = null;
	
		if (person != null) {
			geonotesAttributeContentValues = new ContentValues();
			geonotesAttributeContentValues
					.put("key_sent_creation_geonotes_person_id",
							person.getId());
			geonotesAttributeContentValues
					.put("key_sent_creation_geonotes_person_name",
							person.getName());
			geonotesAttributeContentValues
					.put("key_sent_creation_geonotes_person_job",
							person.getJob());
			geonotesAttributeContentValues
					.put("key_sent_creation_geonotes_person_prop_id",
							mGeonoteid);
			geonotesAttributeContentValues.put(
					"key_sent_creation_geonotes_person_hometown",
					person.getHometown());
			
			geonotesAttributeContentValues.put(
					"key_sent_creation_geonotes_person_birthday",
					person.getBirthday());
			
			geonotesAttributeContentValues
					.put("key_sent_creation_geonotes_person_note",
							person.getAdditionalNote());
			
			geonotesAttributeContentValues.put(
					"key_sent_creation_geonotes_person_is_not_send",
					person.isNotSended() ? 1 : 0);
		}

		return geonotesAttributeContentValues;
	}
	/**
	 * Deletes every row of the geonote, whatever its flag, before the caller fills them in again.
	 */
	private void removeAllPeopleForGeonote(int geonoteId) {
		String deleteQuery = "DELETE FROM "
			+ "creation_sent_geonotes_person_table" + " WHERE "
			+ "key_sent_creation_geonotes_person_prop_id" + " = "
			+ geonoteId + ";";

		getDataBase().execSQL(deleteQuery);
		closeDB();
	}

}
