/*
 * Holds the string constants that FlurryAnalyticsEventBuilder sends to Flurry as event names and
 * parameter keys. Most are whole event names passed straight to triggerEvent. A few are parameter
 * keys, suffixes added to a screen name, or prefixes finished with TRUE or FALSE. Flurry groups
 * its reports by these exact strings, so changing a value changes the event name sent and
 * separates its counts from those already recorded under the old one.
 */
package com.drarero.android.placeprops.util.analytics.fa;

public class FlurryEvents {
    /**
     * Parameter key, not an event name: every map the builder sends stores the event's action
     * label under it.
     */
    public static final String USER_ACTION = "User_Action";
    /**
     * Used twice by the tour page event, once as the event name and once as the User_Action value.
     */
    public static final String TOUR_PAGE_VIEW = "Tour_Page_View";
    /**
     * Parameter keys used only by the tour page event; the order value holds the page number as a
     * decimal string.
     */
    public static final String TOUR_PAGE_CATEGORY = "Tour_Page_Category";
    public static final String TOUR_PAGE_ORDER = "Tour_Page_Order";
    public static final String MAP_TIPS_OPENED = "Map_Tips_Opened";
    public static final String USER_LOGIN_ACTION = "Log_In";
    public static final String USER_LOGOUT_ACTION = "Log_Out";
    public static final String USER_OPT_IN_ACTION = "Opt_In";
    public static final String USER_OPT_OUT_ACTION = "Opt_Out";
    public static final String USER_FIRST_RUN_ACTION = "First_run";
    public static final String HALF_HOUR_APP_INTERACTION = "Half_hour_app_interaction";
    public static final String PROP_DROPPED = "Prop_Dropped";
    public static final String REQUEST_MINUTE_COUNT_EXCEED = "Minute_Request_Count_Exceeded";
    public static final String REQUEST_DAILY_COUNT_EXCEED = "Daily_Request_Count_Exceeded";
    /**
     * Sent by triggerGeonoteEditedEvent.
     */
    public static final String EDIT_GEONOTE = "Edit_geonote";

    /**
     * Same string as ALL_GEONOTES_NAVIGATE_TO_GEONOTE_ACTION below, so the two trigger methods
     * that use these constants report a single event name.
     */
    public static final String ALL_GEONOTES_NAVIGATE_TO_GEONOTE = "All_geonotes_navigate_to_geonote";

    /**
     * Suffixes appended to a screen name; the leading underscore supplies the separator, so "Map"
     * plus USED_ACTION gives "Map_used".
     */
    public static final String VIEW_ACTION = "_viewed";
    public static final String USED_ACTION = "_used";
    public static final String NOT_USED_ACTION = "_not_used";

    public static final String CREATE_GEONOTE_IMAGE_SELECTED_FROM_GALLERY_ACTION = "Create_geonote_image_selected_from_gallery";

    public static final String CREATE_GEONOTE_NAVIGATE_TO_GEONOTE_ACTION = "Create_geonote_navigate_to_geonote";

    public static final String CREATE_GEONOTE_BUTTON_USED_ACTION = "Create_geonote_button_used";
    public static final String CREATE_GEONOTE_DELETE_DETAILS_CLICKED_ACTION = "Create_geonote_delete_details_clicked";
    public static final String CREATE_GEONOTE_GALLERY_OPENED_ACTION = "Create_geonote_gallery_opened";
    public static final String CREATE_GEONOTE_TAKE_PHOTO_USED_ACTION = "Create_geonote_take_photo_used";
    public static final String CREATE_GEONOTE_SHARE_BY_EMAIL_ACTION = "Create_geonote_share_by_email";
    public static final String CREATE_GEONOTE_SHARE_BY_SMS_ACTION = "Create_geonote_share_by_sms";
    public static final String CREATE_GEONOTE_UNSHARED_ACTION = "Create_geonote_unshared";
    public static final String CREATE_GEONOTE_SHARED_BY_FACEBOOK_ACTION = "Create_geonote_share_by_facebook";

    /**
     * Both prefixes end in an underscore and are completed with "TRUE" or "FALSE", for example
     * "Proppers_settings_uploading_changed_to_FALSE".
     */
    public static final String PROPPERS_SETTINGS_HEATMAP_LAUNCH_STATE_CHANGED_TO_ACTION = "Proppers_settings_heatmap_launch_state_changed_to_";
    public static final String PROPPERS_SETTINGS_UPLOADING_CHANGED_TO_ACTION = "Proppers_settings_uploading_changed_to_";

    /**
     * Completed the same way from the canEdit flag, so the two states appear in Flurry as two
     * distinct events.
     */
    public static final String CREATE_GEONOTE_CAN_EDIT_CHANGED_TO_ACTION = "Create_geonote_can_edit_changed_to_";


    /**
     * Sent by the settings Facebook log-in and log-out triggers; they are separate from the plain
     * Log_In and Log_Out events above.
     */
    public static final String MAIN_SETTINGS_FACEBOOK_LOG_IN_ACTION = "Main_settings_facebook_login";
    public static final String MAIN_SETTINGS_FACEBOOK_LOG_OUT_ACTION = "Main_settings_facebook_logout";

    public static final String PRIVACY_ZONE_DELETE_ACTION = "Privacy_zone_deleted";
    public static final String PRIVACY_ZONE_SEARCH_ACTION = "Privacy_zone_search";
    public static final String PRIVACY_ZONE_SAVE_ACTION = "Privacy_zone_saved";
    public static final String PRIVACY_ZONE_VIEW_ACTION = "Privacy_zone_view";
    public static final String PRIVACY_ZONE_NAVIGATE_TO_LOCATION_ACTION = "Privacy_zone_navigate_to_location";

    public static final String PAYMENTS_REFRESH_ACTION = "Payments_refresh";
    public static final String MY_ACCOUNT_DATA_REFRESH_ACTION = "My_account_data_refresh";

    /**
     * Sent by triggerGeonotesAddressFieldUsedEvent, whose event name says search rather than field
     * used.
     */
    public static final String GEONOTES_ADDRESS_SEARCH_ACTION = "Geonotes_address_search";
    public static final String GEONOTES_SEARCH_ACTION = "Geonotes_search";
    public static final String GEONOTES_REQUESTED_LOCATION_ACTION = "Geonotes_requested_location";
    /**
     * Sent by triggerDropPropHereUsedEvent. Unlike the two entries that follow, its value carries
     * no "_used" part.
     */
    public static final String GEONOTES_DROP_PROP_HERE_ACTION = "Geonotes_drop_prop_here";
    public static final String GEONOTES_DROP_PROP_HERE_NOT_USED_ACTION = "Geonotes_drop_prop_here_not_used";
    public static final String GEONOTES_DROP_PROP_BY_PIN_USED_ACTION = "Geonotes_drop_prop_by_pin_used";
    public static final String CREATE_GEONOTE_SAVE_BUTTON_CLICKED_ACTION = "Create_geonote_save_button_clicked";
    public static final String CREATE_GEONOTE_SHARE_PRESSED_ACTION = "Create_geonote_share_pressed";
    public static final String CREATE_GEONOTE_DELETE_TEXT_ATTRIBUTE_USED_ACTION = "Create_geonote_delete_text_attribute_used";
    public static final String CREATE_GEONOTE_DELETE_PERSON_ATTRIBUTE_USED_ACTION = "Create_geonote_delete_person_attribute_used";
    public static final String CREATE_GEONOTE_DELETE_IMAGE_ATTRIBUTE_USED_ACTION = "Create_geonote_delete_image_attribute_used";
    public static final String CREATE_GEONOTE_CREATED_ACTION = "Create_geonote_created";
    public static final String CREATE_GEONOTE_SAVED_LOCALLY_ACTION = "Create_geonote_saved_locally";

    public static final String CREATE_GEONOTE_CREATION_ERROR_ACTION = "Create_geonote_creation_error";
    public static final String GEONOTES_REFRESH_ACTION = "Geonotes_refresh";

    public static final String GEONOTES_SYNCHRONIZED_ACTION = "Geonotes_synchronized";
    public static final String PAYMENTS_METHOD_CHANGED_ACTION = "Payments_method_changed";

    /**
     * Its value matches ALL_GEONOTES_NAVIGATE_TO_GEONOTE, so navigation from either trigger is
     * counted under one name.
     */
    public static final String ALL_GEONOTES_NAVIGATE_TO_GEONOTE_ACTION = "All_geonotes_navigate_to_geonote";
    public static final String ALL_GEONOTES_HIDDEN_ACTION = "All_geonotes_hidden";
    public static final String ALL_GEONOTES_SHOWN_ACTION = "All_geonotes_shown";
    public static final String CREATE_GEONOTE_IMAGE_SELECTED_FROM_CAMERA_ACTION = "Create_geonote_image_selected_from_camera";

    public static final String GALLERY_IMAGE_REMOVED_ACTION = "Gallery_image_removed";
    public static final String GALLERY_TAKE_PHOTO_CLICKED_ACTION = "Gallery_take_photo_clicked";
    public static final String GALLERY_CHOOSE_PHOTO_CLICKED_ACTION = "Gallery_choose_photo_clicked";
    public static final String GALLERY_IMAGE_LOADED_FROM_CAMERA_ACTION = "Gallery_image_loaded_from_camera";
    public static final String GALLERY_IMAGE_LOADED_FROM_GALLERY_ACTION = "Gallery_image_loaded_from_gallery";
    public static final String GEONOTE_SAVE_PRESSED_ACTION = "Save_geonote_pressed";

    /**
     * These values are shorter than the *_USED_ACTION and SAVE_BUTTON_CLICKED_ACTION values for
     * the same actions. The second set of delete and save triggers in the builder therefore
     * produces events separate from the first set.
     */
    public static final String CREATE_GEONOTE_DELETE_TEXT_ATTRIBUTE = "Create_geonote_delete_text_attribute";
    public static final String CREATE_GEONOTE_DELETE_IMAGE_ATTRIBUTE = "Create_geonote_delete_image_attribute";
    public static final String GEONOTE_SAVE_BUTTON_CLICKED = "Geonote_save_button_clicked";
}
