/*
 * Holds field names for a saved person, prefixed key_person_: person, user and prop ids, name,
 * birthday, hometown, job and note.
 */
package com.drarero.android.placeprops.db.table;

public class PersonTable {
	public static final String ID = "key_person_id";
	public static final String USER_ID = "key_person_user_id";
	public static final String PROP_ID = "key_person_prop_id";

	public static final String NAME = "key_person_name";
	public static final String BIRTHDAY = "key_person_birthday";
	public static final String HOMETOWN = "key_person_hometown";
	public static final String JOB = "key_person_job";

	public static final String NOTE = "key_person_note";
}
