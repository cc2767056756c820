/*
 * Maps a location provider name, compared ignoring case, to the request code and string resource
 * of a prompt asking the user to turn it on. Any name other than network or gps falls back to the
 * combined code 11 and its message.
 */
package com.drarero.android.placeprops.ui;

import com.drarero.android.placeprops.R;

public class SettingsDialogProperiesFactory {

	public static final int GPS_PROVIDER_REQUEST_CODE = 1;
	public static final int GPS_OR_NETWORK_PROVIDER_REQUEST_CODE = 11;
	public static final int NETWORK_PROVIDER_REQUEST_CODE = 3;

	public static final String NETWORK = "network";
	public static final String GPS = "gps";

	// Message
	private final int mMessage;
	// Request Code
	private final int mRequestCode;

	/**
	 * A null provider throws NullPointerException, because equalsIgnoreCase is called on it.
	 */
	public SettingsDialogProperiesFactory(String provider) {

		if (provider.equalsIgnoreCase(NETWORK)) { // Network provider
			mRequestCode = NETWORK_PROVIDER_REQUEST_CODE;
			mMessage = R.string.turn_on_network_error_prompt;
		} else if (provider.equalsIgnoreCase(GPS)) { // GPS provider
			mRequestCode = GPS_PROVIDER_REQUEST_CODE;
			mMessage = R.string.turn_on_GPS_error_prompt;
		} else { // Both providers
			mRequestCode = GPS_OR_NETWORK_PROVIDER_REQUEST_CODE;
			mMessage = R.string.network_and_gps_error_prompt;
		}
	}

	public int getRequestCode() {

		return mRequestCode;
	}

	public int getMessageResId() {

		return mMessage;
	}
}
