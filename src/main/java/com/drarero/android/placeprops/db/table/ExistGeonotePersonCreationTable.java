/*
 * Holds field names for a person on an existing geonote: the person, user and geonote ids, then
 * name, birthday, hometown, job and note.
 */
package com.drarero.android.placeprops.db.table;

public class ExistGeonotePersonCreationTable {
	public static final String ID = "person_id";
	public static final String USER_ID = "user_id";
	/**
	 * The text here is geonote_id, the same as GEONOTE_ID in GeonoteImagesTable and
	 * UploadGeonoteImageTable.
	 */
	public static final String PROP_ID = "geonote_id";

	public static final String NAME = "geonote_person_name";
	public static final String BIRTHDAY = "geonote_person_birthday";
	public static final String HOMETOWN = "geonote_person_hometown";
	public static final String JOB = "geonote_person_job";
	public static final String NOTE = "geonote_person_note";
}
