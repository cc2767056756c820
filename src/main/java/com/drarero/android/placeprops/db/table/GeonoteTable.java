/*
 * Holds the names of a geonote's fields, each text prefixed geonotes_: id, name and user,
 * position, image links, edit and owner flags, owner id, share count and link hash.
 * GeonotesCreationSentTable declares the same constant names under its own prefix.
 */
package com.drarero.android.placeprops.db.table;

public class GeonoteTable {
	public static final String ID = "geonotes_id";
	public static final String NAME = "geonotes_name";
	public static final String USER_ID = "geonotes_user_id";
	public static final String THUMB_URL = "geonotes_thumb_url";
	public static final String VERSION_LOCK = "geonotes_version_lock";
	public static final String LATITUDE = "geonotes_latitude";
	public static final String LONGITUDE = "geonotes_longitude";
	public static final String ORIGINAL_IMAGE_URL = "geonotes_original_image_url";
	public static final String CAN_EDIT = "geonotes_can_edit";
	public static final String IS_OWNER = "geonotes_is_owner";
	public static final String OWNER_USER_ID = "geonotes_owner_user_id";
	public static final String SHARE_USER_COUNT = "geonotes_share_user_count";
	/**
	 * The constant reads HASH_LINK but its text ends in link_hash, so a search by text must use
	 * that order.
	 */
	public static final String HASH_LINK = "geonotes_link_hash";

}
