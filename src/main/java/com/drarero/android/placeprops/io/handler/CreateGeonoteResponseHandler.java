/*
 * Binds the generic HTTP response handler to CreateGeonoteResponse, so the typed listener receives
 * that response.
 */
package com.drarero.android.placeprops.io.handler;

import com.drarero.android.placeprops.io.handler.base.CustomHttpResponseHandler;
import com.drarero.android.placeprops.io.response.CreateGeonoteResponse;
import com.drarero.android.placeprops.io.responselistener.ResponseListener;

/**
 * Parses the answer to creating a geonote.
 */
public class CreateGeonoteResponseHandler extends CustomHttpResponseHandler<CreateGeonoteResponse> {

	public CreateGeonoteResponseHandler(ResponseListener<CreateGeonoteResponse> listener) {
		// The class token is passed because erasure leaves the base class no runtime record of the
		// type argument.
		super(listener, CreateGeonoteResponse.class);
	}
}
