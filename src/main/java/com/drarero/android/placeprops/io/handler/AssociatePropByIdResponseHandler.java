/*
 * Binds the generic HTTP response handler to AssociatePropByIdResponse, so the typed listener
 * receives that response.
 */
package com.drarero.android.placeprops.io.handler;

import com.drarero.android.placeprops.io.handler.base.CustomHttpResponseHandler;
import com.drarero.android.placeprops.io.response.AssociatePropByIdResponse;
import com.drarero.android.placeprops.io.responselistener.ResponseListener;

/**
 * Parses the answer to associating a shared geonote by its hash.
 */
public class AssociatePropByIdResponseHandler extends CustomHttpResponseHandler<AssociatePropByIdResponse> {

	public AssociatePropByIdResponseHandler(ResponseListener<AssociatePropByIdResponse> listener) {
		// The class token is passed because erasure leaves the base class no runtime record of the
		// type argument.
		super(listener, AssociatePropByIdResponse.class);
	}
}
