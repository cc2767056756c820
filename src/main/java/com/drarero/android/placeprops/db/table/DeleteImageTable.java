/*
 * Holds field names for a deleted image: its id, prop id and user id.
 */
package com.drarero.android.placeprops.db.table;

public class DeleteImageTable {
	/**
	 * These texts have no KEY_ prefix, so they differ from DeleteTable's IMAGE_ names.
	 */
	public static final String IMAGE_ID = "DELETED_IMAGE_ID";
	public static final String IMAGE_PROP_ID = "DELETED_IMAGE_PROP_ID";
	public static final String IMAGE_USER_ID = "DELETED_IMAGE_USER_ID";

}
