/*
 * Binds CustomHttpResponseHandler to UpdateGeonoteResponse, the type the image-delete handler also
 * uses. The constructor only passes the listener and class token up.
 */
package com.drarero.android.placeprops.io.handler;

import com.drarero.android.placeprops.io.handler.base.CustomHttpResponseHandler;
import com.drarero.android.placeprops.io.response.UpdateGeonoteResponse;
import com.drarero.android.placeprops.io.responselistener.ResponseListener;

/**
 * Parses the answer to a geonote update.
 */
public class UpdateGeonoteResponseHandler extends CustomHttpResponseHandler<UpdateGeonoteResponse> {

	public UpdateGeonoteResponseHandler(ResponseListener<UpdateGeonoteResponse> listener) {
		super(listener, UpdateGeonoteResponse.class);
	}
}
