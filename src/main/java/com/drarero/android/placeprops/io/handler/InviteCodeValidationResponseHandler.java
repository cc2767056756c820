/*
 * Binds CustomHttpResponseHandler to InviteCodeResponse. The constructor forwards the listener
 * with that class token, so the listener gets the validation answer typed as InviteCodeResponse.
 */
package com.drarero.android.placeprops.io.handler;

import com.drarero.android.placeprops.io.handler.base.CustomHttpResponseHandler;
import com.drarero.android.placeprops.io.response.InviteCodeResponse;
import com.drarero.android.placeprops.io.responselistener.ResponseListener;

/**
 * Parses the answer to the invite code validation.
 */
public class InviteCodeValidationResponseHandler extends CustomHttpResponseHandler<InviteCodeResponse> {

	public InviteCodeValidationResponseHandler(ResponseListener<InviteCodeResponse> listener) {
		super(listener, InviteCodeResponse.class);
	}
}
