/*
 * Binds CustomHttpResponseHandler to DefaultResponse. The listener gets the answer as a
 * DefaultResponse, and this subclass adds no behaviour beyond fixing that type.
 */
package com.drarero.android.placeprops.io.handler;

import com.drarero.android.placeprops.io.handler.base.CustomHttpResponseHandler;
import com.drarero.android.placeprops.io.response.DefaultResponse;
import com.drarero.android.placeprops.io.responselistener.ResponseListener;

/**
 * Parses an answer that carries only the default response fields.
 */
public class DefaultResponseHandler extends CustomHttpResponseHandler<DefaultResponse> {

	public DefaultResponseHandler(ResponseListener<DefaultResponse> listener) {
		super(listener, DefaultResponse.class);
	}
}
