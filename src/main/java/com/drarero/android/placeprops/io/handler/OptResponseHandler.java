/*
 * Binds CustomHttpResponseHandler to DefaultResponse for the opt call. The subclass fixes the
 * listener's type and class token and adds no logic.
 */
package com.drarero.android.placeprops.io.handler;

import com.drarero.android.placeprops.io.handler.base.CustomHttpResponseHandler;
import com.drarero.android.placeprops.io.response.DefaultResponse;
import com.drarero.android.placeprops.io.responselistener.ResponseListener;

/**
 * Parses the answer to opting in or out.
 */
public class OptResponseHandler extends CustomHttpResponseHandler<DefaultResponse> {

	public OptResponseHandler(ResponseListener<DefaultResponse> listener) {
		super(listener, DefaultResponse.class);
	}
}
