/*
 * Holds field names for a person on a sent geonote creation, every text prefixed
 * key_sent_creation_geonotes_person_. PersonCreationTable declares the same constant names with a
 * key_creation_ prefix, so code chooses a set by which class it reads.
 */
package com.drarero.android.placeprops.db.table;

public class GeonotesPersonCreationTable {
	public static final String UNIQUE_ID = "key_sent_creation_geonotes_person_unique_id";
	/**
	 * The text ends in person_id although the constant is USER_ID.
	 */
	public static final String USER_ID = "key_sent_creation_geonotes_person_id";
	public static final String PROP_ID = "key_sent_creation_geonotes_person_prop_id";

	public static final String NAME = "key_sent_creation_geonotes_person_name";
	public static final String BIRTHDAY = "key_sent_creation_geonotes_person_birthday";
	public static final String HOMETOWN = "key_sent_creation_geonotes_person_hometown";
	public static final String JOB = "key_sent_creation_geonotes_person_job";
	public static final String NOTE = "key_sent_creation_geonotes_person_note";
	public static final String IS_NOT_SEND = "key_sent_creation_geonotes_person_is_not_send";
}
