/*
 * Binds the generic HTTP response handler to DefaultResponse for password change requests.
 */
package com.drarero.android.placeprops.io.handler;

import com.drarero.android.placeprops.io.handler.base.CustomHttpResponseHandler;
import com.drarero.android.placeprops.io.response.DefaultResponse;
import com.drarero.android.placeprops.io.responselistener.ResponseListener;

/**
 * Parses the answer to a password change.
 */
public class ChangePasswordResponseHandler extends CustomHttpResponseHandler<DefaultResponse> {

	public ChangePasswordResponseHandler(ResponseListener<DefaultResponse> listener) {
		// The class token is passed because erasure leaves the base class no runtime record of the
		// type argument.
		super(listener, DefaultResponse.class);
	}
}
