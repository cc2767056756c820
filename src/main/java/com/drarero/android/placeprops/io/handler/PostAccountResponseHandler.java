/*
 * Binds CustomHttpResponseHandler to PostAccountResponse. The listener is typed for that class,
 * and the constructor passes the matching class token up with it.
 */
package com.drarero.android.placeprops.io.handler;

import com.drarero.android.placeprops.io.handler.base.CustomHttpResponseHandler;
import com.drarero.android.placeprops.io.response.PostAccountResponse;
import com.drarero.android.placeprops.io.responselistener.ResponseListener;

/**
 * Parses the account data.
 */
public class PostAccountResponseHandler extends CustomHttpResponseHandler<PostAccountResponse> {

	public PostAccountResponseHandler(ResponseListener<PostAccountResponse> listener) {
		super(listener, PostAccountResponse.class);
	}
}
