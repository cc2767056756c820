/*
 * Stores and reads person rows in person_table, each tagged with a prop id and a user id taken
 * from serverdatabaseID. insertOrUpdatePersons turns each person into column values through
 * getPersonAttributeContentValues and writes them with replace-on-conflict. The delete methods
 * remove rows by person or by prop, and queryPersons rebuilds PersonGeonoteAttribute objects for
 * one prop and user. Every public method calls closeDB after its statement or cursor is done.
 */
package com.drarero.android.placeprops.db.adapter;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drarero.android.placeprops.io.response.model.PersonGeonoteAttribute;
import com.drarero.android.placeprops.io.response.model.i.IGeonotePersonAttribute;
import com.drarero.android.placeprops.utils.DrareroLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class PersonDBAdapter extends BaseDBAdapter{

	/**
	 * Returns how many people were written, and a null list returns 0 without touching the table.
	 * A write counts only when insertWithOnConflict gives a row id of 0 or more, since it gives -1
	 * on failure. For example, three people with one failed insert give 2.
	 */
	public long insertOrUpdatePersons(List<IGeonotePersonAttribute> people, int mPropID,  long serverdatabaseID) {
		long result = 0;
		if (people != null) {
			DrareroLog.i("DB", "insertOrUpdateSentGeonotesPersons people " + people.size() + " propId " + mPropID);
			Vector<IGeonotePersonAttribute> peopleVector = new Vector<IGeonotePersonAttribute>(people);
			for (IGeonotePersonAttribute person : peopleVector) {
				ContentValues personContentValues = getPersonAttributeContentValues(person, mPropID, serverdatabaseID);
				// CONFLICT_REPLACE removes any existing row that conflicts on a unique or primary
				// key before inserting, so writing a stored person again replaces that row instead
				// of failing.
				long insertWithOnConflict = getDataBase().insertWithOnConflict("person_table", null, personContentValues, SQLiteDatabase.CONFLICT_REPLACE);
				closeDB();
				if (insertWithOnConflict >= 0) {
					DrareroLog.i("DB", "insertOrUpdateSPersons people " + person.getName());
					result ++;
				}
			}
			
		}
		return result;
	}
	
	/**
	 * Removes only the person with this id for the given user, so rows of other users with the
	 * same person id stay.
	 */
	public void deletePerson(PersonGeonoteAttribute mPerson,  long serverdatabaseID) {
		String deleteQuery = "DELETE FROM "
			+ "person_table" + " WHERE "
			+ "key_person_id" + " = "
			+ mPerson.getId()
			+ " AND " + "key_person_user_id" + " = " + serverdatabaseID + ";"; 
			
		getDataBase().execSQL(deleteQuery);
		closeDB();
	}
	/**
	 * Removes every person of the prop for the given user, whatever their person ids.
	 */
	public void deletePersons(int propId,  long serverdatabaseID) {
		String deleteQuery = "DELETE FROM "
			+ "person_table" + " WHERE "
			+ "key_person_prop_id" + " = "
			+ propId
			+ " AND " + "key_person_user_id" + " = " + serverdatabaseID + ";"; 
			getDataBase().execSQL(deleteQuery);
			
		closeDB();
	}
	
	/**
	 * Returns a new list, empty when no row matches. Only name, birthday, hometown, job, note and
	 * id are read back, so the prop and user columns used to select the rows are not copied onto
	 * the objects.
	 */
	public List<IGeonotePersonAttribute> queryPersons(int prop_id,  long serverdatabaseID) {
		List<IGeonotePersonAttribute> persons = new ArrayList<IGeonotePersonAttribute>();
		String sql = "SELECT * FROM " + "person_table"
				+ " WHERE "
				+ "key_person_prop_id"
				+ " = ? AND " + "key_person_user_id" + " = ?";
		String[] selectionArgs = new String[] { String.valueOf(prop_id) , String.valueOf(serverdatabaseID)};
		Cursor cursor = getDataBase().rawQuery(sql, selectionArgs);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					PersonGeonoteAttribute person = new PersonGeonoteAttribute();

					String name = cursor.getString(cursor
							.getColumnIndex("key_person_name"));
					person.setName(name);
					String birthday = cursor
							.getString(cursor
									.getColumnIndex("key_person_birthday"));
					person.setBirthday(birthday);
					String hometown = cursor
							.getString(cursor
									.getColumnIndex("key_person_hometown"));
					person.setHometown(hometown);
					String job = cursor.getString(cursor
							.getColumnIndex("key_person_job"));
					person.setJob(job);
					String additionalNote = cursor
							.getString(cursor
									.getColumnIndex("key_person_note"));
					person.setAdditionalNote(additionalNote);
					int id = cursor.getInt(cursor
							.getColumnIndex("key_person_id"));
					person.setId(id);

					persons.add(person);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		closeDB();
		return persons;
	}
	
	

	


	/**
	 * Maps one person to the columns of person_table and adds the prop id and user id that the
	 * query and delete methods filter on.
	 */
	private static final ContentValues getPersonAttributeContentValues(
			IGeonotePersonAttribute person, int prop_id, long serverdatabaseID) {

		ContentValues personContentValues = new ContentValues();
		personContentValues.put("key_person_id",
				person.getId());
		personContentValues.put("key_person_name",
				person.getName());
		personContentValues.put("key_person_job",
				person.getJob());
		personContentValues.put("key_person_prop_id",
				prop_id);
		personContentValues.put("key_person_user_id",
				serverdatabaseID);
		personContentValues.put("key_person_hometown",
				person.getHometown());
		personContentValues.put("key_person_birthday",
				person.getBirthday());
		personContentValues.put("key_person_note",
				person.getAdditionalNote());
		return personContentValues;
	}
}
