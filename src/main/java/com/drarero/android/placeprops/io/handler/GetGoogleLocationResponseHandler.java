/*
 * Binds CustomHttpResponseHandler to GetGoogleLocationResponse, so a GetLocationHttpRequest answer
 * reaches its listener typed as that class. The subclass adds no logic of its own.
 */
package com.drarero.android.placeprops.io.handler;

import com.drarero.android.placeprops.io.handler.base.CustomHttpResponseHandler;
import com.drarero.android.placeprops.io.response.GetGoogleLocationResponse;
import com.drarero.android.placeprops.io.responselistener.ResponseListener;

/**
 * Parses the geocoding answer for an address.
 */
public class GetGoogleLocationResponseHandler extends CustomHttpResponseHandler<GetGoogleLocationResponse> {

	public GetGoogleLocationResponseHandler(ResponseListener<GetGoogleLocationResponse> listener) {
		super(listener, GetGoogleLocationResponse.class);
	}
}
