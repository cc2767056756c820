/*
 * Turns a Google Play services ConnectionResult code into message text from the app's string
 * resources. Each listed code has its own string, and any other code, including success, falls
 * through to a generic unknown-error string. The private constructor leaves the static method as
 * the only entry point.
 */
package com.drarero.android.geofence.gls;

import android.content.Context;
import android.content.res.Resources;

import com.drarero.android.geofence.R;
import com.google.android.gms.common.ConnectionResult;

public class LocationServiceErrorMessages {

    private LocationServiceErrorMessages() {}

	/**
	 * context must be non-null because its resources are fetched before the switch. Every branch
	 * assigns errorString, so a string is always returned. For example, NETWORK_ERROR yields the
	 * connection_error_network text, and an unlisted code such as SUCCESS yields
	 * connection_error_unknown.
	 */
	public static String getErrorString(Context context, int errorCode) {

        String errorString;
        Resources resources = context.getResources();
		// Get the error code
		switch (errorCode) {

            // no services
            case ConnectionResult.SERVICE_MISSING:
                errorString = resources.getString(
                        R.string.connection_error_missing);
                break;

            // update problem with google play services
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:

                errorString = resources.getString(
                        R.string.connection_error_outdated);
                break;

            // gpls disabled
            case ConnectionResult.SERVICE_DISABLED:
                errorString = resources.getString(
                        R.string.connection_error_disabled);
                break;

            // google account required
            case ConnectionResult.SIGN_IN_REQUIRED:
                errorString = resources.getString(
                        R.string.connection_error_sign_in_required);
                break;

            // invalid google account
            case ConnectionResult.INVALID_ACCOUNT:
                errorString = resources.getString(
                        R.string.connection_error_invalid_account);
                break;

            // resolution required
            case ConnectionResult.RESOLUTION_REQUIRED:
                errorString = resources.getString(
                        R.string.connection_error_needs_resolution);
                break;

            // network error
            case ConnectionResult.NETWORK_ERROR:
                errorString = resources.getString(
                        R.string.connection_error_network);
                break;

            // internal error
            case ConnectionResult.INTERNAL_ERROR:
                errorString = resources.getString(
                        R.string.connection_error_internal);
                break;

            // google play services (app) is not available or corrupted
            case ConnectionResult.SERVICE_INVALID:
                errorString = resources.getString(
                        R.string.connection_error_invalid);
                break;

            // developer error - wrong version of API
            case ConnectionResult.DEVELOPER_ERROR:
                errorString = resources.getString(
                        R.string.connection_error_misconfigured);
                break;

            // A failed license check gets its own message rather than the unknown text.
            case ConnectionResult.LICENSE_CHECK_FAILED:
                errorString = resources.getString(
                        R.string.connection_error_license_check_failed);
                break;


            // Catches every code without a case above.
            default:
                errorString = resources.getString(
                        R.string.connection_error_unknown);
                break;
		}
		return errorString;
	}
	
	

}
