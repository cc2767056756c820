/*
 * Holds field names for a geonote image: its id, file name, geonote id, preview image, created and
 * updated times, lock version, and the original, gallery thumbnail and thumbnail URLs. None of the
 * texts carries a table prefix.
 */
package com.drarero.android.placeprops.db.table;

public class GeonoteImagesTable {
	public static final String IMAGE_ID = "image_id";
	public static final String ORIGINAL_IMAGE_URL = "original_image_url";
	public static final String IMAGE_FILE_NAME = "image_file_name";
	public static final String GEONOTE_ID = "geonote_id";
	public static final String PREVIEW_IMAGE = "preview_image";
	public static final String CREATED_AT = "created_at";
	public static final String UPDATED_AT = "updated_at";
	public static final String LOCK_VERSION = "lock_version";
	public static final String GALLERY_THUMB_URL = "gallery_thumb_url";
	public static final String THUMB_IMAGE_URL = "thumb_image_url";
}
