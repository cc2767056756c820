/*
 * Holds field names for an image upload: its id, the geonote id, file path, width, height and
 * order.
 */
package com.drarero.android.placeprops.db.table;

public class UploadGeonoteImageTable {
	public static final String UPLOAD_IMAGE_ID = "upload_image_id";
	/**
	 * Same text as GeonoteImagesTable.GEONOTE_ID.
	 */
	public static final String GEONOTE_ID = "geonote_id";
	public static final String FILE_PATH = "upload_image_filepath";
	public static final String WIDTH = "upload_image_width";
	public static final String HEIGHT = "upload_image_height";
	public static final String ORDER = "upload_image_order";

}
