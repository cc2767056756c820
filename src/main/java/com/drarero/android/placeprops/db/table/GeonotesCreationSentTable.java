/*
 * Holds field names for a sent geonote creation, every text prefixed key_sent_creation_. It has
 * the draft fields of GeonotesCreationTable (name, user, text attribute, position, image URI). It
 * also has the fields that GeonoteTable names, such as thumbnail URL, version lock, owner and
 * share count.
 */
package com.drarero.android.placeprops.db.table;

public class GeonotesCreationSentTable {
	public static final String ID = "key_sent_creation_geonotes_id";
	public static final String NAME = "key_sent_creation_geonotes_name";
	public static final String USER_ID = "key_sent_creation_geonotes_user_id";
	public static final String TEXT_ATTRIBUTE = "key_sent_creation_geonotes_text_attribute";
	public static final String LATITUDE = "key_sent_creation_geonotes_latitude";
	public static final String LONGITUDE = "key_sent_creation_geonotes_longitude";
	public static final String IMAGE_URI = "key_sent_creation_geonotes_image_uri";

	/**
	 * From here the texts drop the geonotes_ segment, except ORIGINAL_IMAGE_URL and CAN_EDIT.
	 */
	public static final String THUMB_URL = "key_sent_creation_thumb_url";
	public static final String VERSION_LOCK = "key_sent_creation_version_lock";
	public static final String ORIGINAL_IMAGE_URL = "key_sent_creation_geonotes_original_image_url";
	public static final String CAN_EDIT = "key_sent_creation_geonotes_can_edit";
	public static final String IS_OWNER = "key_sent_creation_is_owner";
	public static final String OWNER_USER_ID = "key_sent_creation_owner_user_id";
	public static final String SHARE_USER_COUNT = "key_sent_creation_share_user_count";
	public static final String HASH_LINK = "key_sent_creation_hash_link";
}
