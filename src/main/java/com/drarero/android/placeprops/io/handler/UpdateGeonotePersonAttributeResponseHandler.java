/*
 * Binds CustomHttpResponseHandler to UpdateGeonotePersonAttributeResponse. The constructor
 * forwards the listener with that class token, so the answer reaches the listener as that type,
 * and no other logic is added.
 */
package com.drarero.android.placeprops.io.handler;

import com.drarero.android.placeprops.io.handler.base.CustomHttpResponseHandler;
import com.drarero.android.placeprops.io.response.UpdateGeonotePersonAttributeResponse;
import com.drarero.android.placeprops.io.responselistener.ResponseListener;

/**
 * Parses the answer to updating a person on a geonote.
 */
public class UpdateGeonotePersonAttributeResponseHandler extends CustomHttpResponseHandler<UpdateGeonotePersonAttributeResponse> {

	public UpdateGeonotePersonAttributeResponseHandler(ResponseListener<UpdateGeonotePersonAttributeResponse> listener) {
		super(listener, UpdateGeonotePersonAttributeResponse.class);
	}
}
