/*
 * Holds the endpoint URLs and HTTP constants for server calls. Each URL is the configured base URL
 * with an endpoint path appended, and is fixed once when the class is first loaded.
 */
package com.drarero.android.placeprops.io.util;

import com.drarero.android.placeprops.util.config.AppConfig;

/**
 * Class with constants used in communication
 * 
 */
public class RequestUrlConstants {

    /**
     * This is read from AppConfig during class initialization, so AppConfig must be usable before
     * any constant here is first touched, and later config changes do not reach these URLs. Paths
     * are appended without a separator, so the base URL must end with '/'.
     */
    public static final String BASE_URL = AppConfig.getInstance().getIOConfig().getBaseUrl();

    // region USER_ACTIVITY_POINTS

    public static final String LOCATION_UPLOAD_URL = BASE_URL + "gps_points";
    public static final String HEARTBEAT_UPLOAD_URL = BASE_URL + "heartbeats";

    // end region

    // region USER REGISTRATION

    public static final String SIGN_UP_URL = BASE_URL + "signup";
    public static final String SIGN_IN_URL = BASE_URL + "signin";
    public static final String SIGN_OUT_URL = BASE_URL + "signout";
    public static final String CHECK_RESPONDENT_URL = BASE_URL + "validate_email";
    public static final String CHANGE_PASSWORD_URL = BASE_URL + "change_password";
    public static final String CHANGE_MAIL_URL = BASE_URL + "change_email";
    public static final String RESET_PASSWORD_URL = BASE_URL + "reset_password";
    public static final String CHECK_ZIP_CODE_AND_MAIL_URL = BASE_URL
            + "validate_zip_and_email";
    // end region

    // region USER ACCOUNT
    public static final String ACCOUNT_URL = BASE_URL + "account";
    public static final String RESPONDENT_SETTINGS_URL = BASE_URL + "settings";
    // end region

    public static final String REQUEST_INVITE_URL = BASE_URL + "invite";

    // region USER PARTHENERSHIPS
    public static final String PARTNERSHIPS_PAYMENTS_URL = BASE_URL + "payments_partnerships";
    public static final String PAYMENTS_URL = BASE_URL + "payments";
    // end region

    // region USER GEONOTES

    public static final String GEONOTE_PEOPLE_ATTRIBUTE_URL = BASE_URL + "attr_people";
    public static final String GEONOTES_URL = BASE_URL + "geonotes";

    public static final String GEONOTES_TYPES_URL = BASE_URL + "geonote_types";

    // end region

    // region USER INVITE CODE and PROMOTION
    public static final String CHECK_FOR_VALID_INVITE_CODE_URL = BASE_URL
            + "invite_codes/validate";
    /**
     * The invite-code actions share the invite_codes/ prefix; validate, opt_in and opt_out are
     * sub-paths of it.
     */
    public static final String OPT_IN_URL = BASE_URL + "invite_codes/opt_in";
    public static final String OPT_OUT_CODE_URL = BASE_URL + "invite_codes/opt_out";
    public static final String ZIP_MAIL_INVITATION_URL = BASE_URL + "invitations";
    public static final String TOUR_CONTENT_URL = BASE_URL + "tour_content";
    public static final String TOUR_PLUS_CONTENT_URL = BASE_URL + "tour_plus_content";

    // end region

    // region communication constants
    public static final int HTTP_SOCKET_TIMEOUT = 60000;
    /**
     * This pairs with the socket timeout above; the connection limit is the shorter of the two,
     * 10000 against 60000.
     */
    public static final int HTTP_CONNECTION_TIMEOUT = 10000;

    public static final String DEFAULT_ENCODING = "UTF-8";
    public static final String MULTIPART_CONTENT_TYPE = "multipart/form-data";
    /**
     * Header name for the content-type values around it: JSON, form-urlencoded or multipart.
     */
    public static final String CONTENT_TYPE_KEY = "Content-Type";
    public static final String EMPTY_STRING = "";
    public static final String JSON_CONTENT_TYPE = "application/json";
    public static final String URL_ENCODED_CONTENT_TYPE = "application/x-www-form-urlencoded";
    /**
     * Unlike the endpoint paths, this one starts with '/', which suits appending it to a full URL
     * that has no trailing slash.
     */
    public static final String ASSOCIATE_PATH = "/associate";
    // end region

    // region class constants
    public static final String ANDROID_DEVICE_TYPE_ID = "1";
    // end region

}
