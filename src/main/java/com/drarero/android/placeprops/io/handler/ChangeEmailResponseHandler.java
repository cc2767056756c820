/*
 * Binds the generic HTTP response handler to DefaultResponse for e-mail change requests.
 */
package com.drarero.android.placeprops.io.handler;

import com.drarero.android.placeprops.io.handler.base.CustomHttpResponseHandler;
import com.drarero.android.placeprops.io.response.DefaultResponse;
import com.drarero.android.placeprops.io.responselistener.ResponseListener;

/**
 * Parses the answer to an e-mail change.
 */
public class ChangeEmailResponseHandler extends CustomHttpResponseHandler<DefaultResponse> {

	public ChangeEmailResponseHandler(ResponseListener<DefaultResponse> listener) {
		// The class token is passed because erasure leaves the base class no runtime record of the
		// type argument.
		super(listener, DefaultResponse.class);
	}
}
