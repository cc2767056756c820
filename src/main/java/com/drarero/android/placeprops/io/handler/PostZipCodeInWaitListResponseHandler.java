/*
 * Binds CustomHttpResponseHandler to PostZipCodeInWaitListResponse. The constructor passes the
 * listener and that class token to the base handler, so the answer arrives typed as that class.
 */
package com.drarero.android.placeprops.io.handler;

import com.drarero.android.placeprops.io.handler.base.CustomHttpResponseHandler;
import com.drarero.android.placeprops.io.response.PostZipCodeInWaitListResponse;
import com.drarero.android.placeprops.io.responselistener.ResponseListener;

/**
 * Parses the answer to joining the wait list.
 */
public class PostZipCodeInWaitListResponseHandler extends CustomHttpResponseHandler<PostZipCodeInWaitListResponse> {

	public PostZipCodeInWaitListResponseHandler(ResponseListener<PostZipCodeInWaitListResponse> listener) {
		super(listener, PostZipCodeInWaitListResponse.class);
	}
}
