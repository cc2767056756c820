/*
 * Binds CustomHttpResponseHandler to PostPaymentsResponse. The constructor forwards the listener
 * and that class token, and the subclass adds no behaviour of its own.
 */
package com.drarero.android.placeprops.io.handler;

import com.drarero.android.placeprops.io.handler.base.CustomHttpResponseHandler;
import com.drarero.android.placeprops.io.response.PostPaymentsResponse;
import com.drarero.android.placeprops.io.responselistener.ResponseListener;

/**
 * Parses the payments and partnerships.
 */
public class PostPaymentsResponseHandler extends CustomHttpResponseHandler<PostPaymentsResponse> {

	public PostPaymentsResponseHandler(ResponseListener<PostPaymentsResponse> listener) {
		super(listener, PostPaymentsResponse.class);
	}
}
