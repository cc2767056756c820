/*
 * Binds the generic HTTP response handler to CreateGeonotePersonAttributeResponse, so the typed
 * listener receives that response.
 */
package com.drarero.android.placeprops.io.handler;

import com.drarero.android.placeprops.io.handler.base.CustomHttpResponseHandler;
import com.drarero.android.placeprops.io.response.CreateGeonotePersonAttributeResponse;
import com.drarero.android.placeprops.io.responselistener.ResponseListener;

/**
 * Parses the answer to adding a person to a geonote.
 */
public class CreateGeonotePersonAttributeResponseHandler extends CustomHttpResponseHandler<CreateGeonotePersonAttributeResponse> {

	public CreateGeonotePersonAttributeResponseHandler(ResponseListener<CreateGeonotePersonAttributeResponse> listener) {
		// The class token is needed because the type argument is erased at runtime, and the base
		// class cannot read it any other way.
		super(listener, CreateGeonotePersonAttributeResponse.class);
	}
}
