package com.drarero.android.placeprops.io.request.get.google;

import android.net.Uri;

import com.drarero.android.placeprops.io.handler.base.HttpResponseHandler;
import com.drarero.android.placeprops.io.request.get.BaseHttpGetRequest;

/**
 * Asks the Google Geocoding JSON API for the coordinates of an address. No session values are
 * sent. The system property "placeprops.geocode_url" replaces the service URL, e.g. to reach a
 * local test server; it is read once, when the class is loaded.
 */
public class GetLocationHttpRequest extends BaseHttpGetRequest {

	private static final String SERVER_URL = System.getProperty("placeprops.geocode_url",
			"https://maps.googleapis.com/maps/api/geocode/json");

	private String mAddress;

	public GetLocationHttpRequest(HttpResponseHandler handler, String address) {
		super(handler);

		mAddress = address;
	}

	@Override
	protected String getRequestUrl() {
		// appendQueryParameter percent-encodes the address, e.g. "1 Main St" gives
		// address=1%20Main%20St.
		Uri finalUrl = Uri.parse(SERVER_URL).buildUpon()
				.appendQueryParameter("address", mAddress)
				.appendQueryParameter("sensor", "false")
				.build();
		return finalUrl.toString();
	}

}
