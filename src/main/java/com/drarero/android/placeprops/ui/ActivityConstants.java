/*
 * Holds shared integer request codes and string keys for intent extras, so activities that
 * exchange results or data use the same values.
 */
package com.drarero.android.placeprops.ui;

public class ActivityConstants {

    /**
     * A value of -1, outside the range of the positive request codes below.
     */
    public static final int NO_UI = -1;

    public static final int GALLERY_REQUEST_CODE = 0x00000012;

    public static final String GEONOTE_ID = "geonote_id";


    public static final int REQUEST_CODE_CLOSE = 0x00000121;

    public static final int GALLERY_GET_IMAGES_REQUEST_CODE = 0x00000122;
    public static final String UPLOAD_IMAGES = "upload_images";

    public final static String GALLERY_CONTENT = "gallery_content";

    public final static String GALLERY_ITEMS = "gallery_items";

    public static final String TOUR_TYPE = "TourType";

    public static final String TOUR_TITLE = "tour_title";

    public static final String GALLERY_SELECT_MODE = "select_mode";
}
