/*
 * Holds field names for a person on a geonote being created, prefixed
 * key_creation_geonotes_person_. GeonotesPersonCreationTable repeats the same constant names with
 * key_sent_creation_.
 */
package com.drarero.android.placeprops.db.table;

public class PersonCreationTable {
	/**
	 * A unique id stands in for the ID field that PersonTable has.
	 */
	public static final String UNIQUE_ID = "key_creation_geonotes_person_unique_id";
	public static final String USER_ID = "key_creation_geonotes_person_id";
	public static final String PROP_ID = "key_creation_geonotes_person_prop_id";

	public static final String NAME = "key_creation_geonotes_person_name";
	public static final String BIRTHDAY = "key_creation_geonotes_person_birthday";
	public static final String HOMETOWN = "key_creation_geonotes_person_hometown";
	public static final String JOB = "key_creation_geonotes_person_job";
	public static final String NOTE = "key_creation_geonotes_person_note";
	/**
	 * Only the creation person tables have this field, not PersonTable.
	 */
	public static final String IS_NOT_SEND = "key_creation_geonotes_person_is_not_send";
}
