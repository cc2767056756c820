/*
 * Binds CustomHttpResponseHandler to DeleteGeonotePersonAttributeResponse. The constructor only
 * passes the listener and that class token to the base handler, so this subclass adds no behaviour
 * of its own.
 */
package com.drarero.android.placeprops.io.handler;

import com.drarero.android.placeprops.io.handler.base.CustomHttpResponseHandler;
import com.drarero.android.placeprops.io.response.DeleteGeonotePersonAttributeResponse;
import com.drarero.android.placeprops.io.responselistener.ResponseListener;

/**
 * Parses the answer to removing a person from a geonote.
 */
public class DeleteGeonotePersonAttributeResponseHandler extends CustomHttpResponseHandler<DeleteGeonotePersonAttributeResponse> {

	public DeleteGeonotePersonAttributeResponseHandler(ResponseListener<DeleteGeonotePersonAttributeResponse> listener) {
		super(listener, DeleteGeonotePersonAttributeResponse.class);
	}
}
