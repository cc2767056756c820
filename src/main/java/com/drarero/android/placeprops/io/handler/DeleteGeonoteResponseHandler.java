/*
 * Binds CustomHttpResponseHandler to DefaultResponse for the geonote delete call. The answer is
 * read with no geonote-specific fields, and the subclass only fixes the listener's type.
 */
package com.drarero.android.placeprops.io.handler;

import com.drarero.android.placeprops.io.handler.base.CustomHttpResponseHandler;
import com.drarero.android.placeprops.io.response.DefaultResponse;
import com.drarero.android.placeprops.io.responselistener.ResponseListener;

/**
 * Parses the answer to deleting a geonote.
 */
public class DeleteGeonoteResponseHandler extends CustomHttpResponseHandler<DefaultResponse> {

	public DeleteGeonoteResponseHandler(ResponseListener<DefaultResponse> listener) {
		super(listener, DefaultResponse.class);
	}
}
