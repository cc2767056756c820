/*
 * Binds CustomHttpResponseHandler to TourContentResponse. The constructor passes the listener and
 * that class token to the base handler; nothing else is added here.
 */
package com.drarero.android.placeprops.io.handler;

import com.drarero.android.placeprops.io.handler.base.CustomHttpResponseHandler;
import com.drarero.android.placeprops.io.response.TourContentResponse;
import com.drarero.android.placeprops.io.responselistener.ResponseListener;

/**
 * Parses the tour screens.
 */
public class GetTourContentHandler extends CustomHttpResponseHandler<TourContentResponse> {

	public GetTourContentHandler(ResponseListener<TourContentResponse> listener) {
		super(listener, TourContentResponse.class);
	}
}
