/*
 * Keys under which addUserParameter stores respondent event parameters.
 */
package com.drarero.android.placeprops.util.analytics;

/**
 * Flurry custom parameters
 */
public class AParams {
    public final static String USER_EMAIL = "User";
    public final static String USER_ID = "UserId";
}
