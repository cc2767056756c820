/*
 * Holds field names for a geonote being created: id, name, user, text attribute, position, image
 * URI, original image URL and edit flag.
 */
package com.drarero.android.placeprops.db.table;

public class GeonotesCreationTable {

	public static final String ID = "geonotes_creation_id";
	public static final String NAME = "geonotes_creation_name";
	public static final String USER_ID = "geonotes_creation_user_id";
	public static final String TEXT_ATTRIBUTE = "geonotes_creation_text_attribute";

	/**
	 * These two texts use the key_creation_geonotes_ prefix, not the geonotes_creation_ prefix of
	 * the rest.
	 */
	public static final String ORIGINAL_IMAGE_URL = "key_creation_geonotes_original_image_url";
	public static final String CAN_EDIT = "key_creation_geonotes_can_edit";

	public static final String LATITUDE = "geonotes_creation_latitude";
	public static final String LONGITUDE = "geonotes_creation_longitude";
	public static final String IMAGE_URI = "geonotes_creation_imager_uri";
}
