/*
 * Holds field names for deleted props, persons and images, each group with the ids that identify
 * the removed item. Every text starts with KEY_DELETED_ and then the kind.
 */
package com.drarero.android.placeprops.db.table;

public class DeleteTable {
	public static final String PROP_PROP_ID = "KEY_DELETED_PROP_PROP_ID";
	public static final String PROP_USER_ID = "KEY_DELETED_PROP_USER_ID";

	public static final String PERSON_ID = "KEY_DELETED_PERSON_PERSON_ID";
	public static final String PERSON_PROP_ID = "KEY_DELETED_PERSON_PROP_ID";
	public static final String PERSON_USER_ID = "KEY_DELETED_PERSON_USER_ID";

	/**
	 * The DeleteImageTable constants of the same name have different texts.
	 */
	public static final String IMAGE_PROP_ID = "KEY_DELETED_IMAGE_PROP_ID";
	public static final String IMAGE_USER_ID = "KEY_DELETED_IMAGE_USER_ID";


}
