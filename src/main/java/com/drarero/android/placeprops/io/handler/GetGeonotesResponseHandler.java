/*
 * Binds CustomHttpResponseHandler to GetGeonotesResponse. The constructor hands the listener and
 * that class token to the base handler, and this subclass adds nothing else.
 */
package com.drarero.android.placeprops.io.handler;

import com.drarero.android.placeprops.io.handler.base.CustomHttpResponseHandler;
import com.drarero.android.placeprops.io.response.GetGeonotesResponse;
import com.drarero.android.placeprops.io.responselistener.ResponseListener;

/**
 * Parses the list of the user's geonotes.
 */
public class GetGeonotesResponseHandler extends CustomHttpResponseHandler<GetGeonotesResponse> {

	public GetGeonotesResponseHandler(ResponseListener<GetGeonotesResponse> listener) {
		super(listener, GetGeonotesResponse.class);
	}
}
