/*
 * Binds CustomHttpResponseHandler to ZipCodeCheckAndWaitListResponse. The constructor hands the
 * listener and that class token to the base handler, and the subclass adds no behaviour of its
 * own.
 */
package com.drarero.android.placeprops.io.handler;

import com.drarero.android.placeprops.io.handler.base.CustomHttpResponseHandler;
import com.drarero.android.placeprops.io.response.ZipCodeCheckAndWaitListResponse;
import com.drarero.android.placeprops.io.responselistener.ResponseListener;

/**
 * Parses the answer to the zip code and wait list check.
 */
public class ZipCodeCheckAndWaitListResponseHandler extends CustomHttpResponseHandler<ZipCodeCheckAndWaitListResponse> {

	public ZipCodeCheckAndWaitListResponseHandler(ResponseListener<ZipCodeCheckAndWaitListResponse> listener) {
		super(listener, ZipCodeCheckAndWaitListResponse.class);
	}
}
