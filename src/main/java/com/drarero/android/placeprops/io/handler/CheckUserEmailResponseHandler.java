/*
 * Binds the generic HTTP response handler to DefaultResponse for the e-mail availability check.
 */
package com.drarero.android.placeprops.io.handler;

import com.drarero.android.placeprops.io.handler.base.CustomHttpResponseHandler;
import com.drarero.android.placeprops.io.response.DefaultResponse;
import com.drarero.android.placeprops.io.responselistener.ResponseListener;

/**
 * Parses the answer to the e-mail availability check.
 */
public class CheckUserEmailResponseHandler extends CustomHttpResponseHandler<DefaultResponse> {

	public CheckUserEmailResponseHandler(ResponseListener<DefaultResponse> listener) {
		// The class token is passed because erasure leaves the base class no runtime record of the
		// type argument.
		super(listener, DefaultResponse.class);
	}
}
