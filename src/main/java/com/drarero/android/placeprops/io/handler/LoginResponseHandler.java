/*
 * Binds CustomHttpResponseHandler to LoginResponse. The constructor only hands the listener and
 * that class token to the base handler, and nothing else is added.
 */
package com.drarero.android.placeprops.io.handler;

import com.drarero.android.placeprops.io.handler.base.CustomHttpResponseHandler;
import com.drarero.android.placeprops.io.response.LoginResponse;
import com.drarero.android.placeprops.io.responselistener.ResponseListener;

/**
 * Parses the answer to a sign in.
 */
public class LoginResponseHandler extends CustomHttpResponseHandler<LoginResponse> {

	public LoginResponseHandler(ResponseListener<LoginResponse> listener) {
		super(listener, LoginResponse.class);
	}
}
