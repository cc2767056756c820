/*
 * Binds CustomHttpResponseHandler to RegistrationResponse. The constructor only hands the listener
 * and that class token up, and the subclass adds no logic.
 */
package com.drarero.android.placeprops.io.handler;

import com.drarero.android.placeprops.io.handler.base.CustomHttpResponseHandler;
import com.drarero.android.placeprops.io.response.RegistrationResponse;
import com.drarero.android.placeprops.io.responselistener.ResponseListener;

/**
 * Parses the answer to a sign up.
 */
public class RegisterResponseHandler extends CustomHttpResponseHandler<RegistrationResponse> {

	public RegisterResponseHandler(ResponseListener<RegistrationResponse> listener) {
		super(listener, RegistrationResponse.class);
	}
}
