/*
 * Binds CustomHttpResponseHandler to GetGeonoteAttributesResponse. The listener is typed for that
 * class, and the constructor passes the matching class token up; no other logic is added.
 */
package com.drarero.android.placeprops.io.handler;

import com.drarero.android.placeprops.io.handler.base.CustomHttpResponseHandler;
import com.drarero.android.placeprops.io.response.GetGeonoteAttributesResponse;
import com.drarero.android.placeprops.io.responselistener.ResponseListener;

/**
 * Parses one geonote with its people and images.
 */
public class GetGeonoteAttributesResponseHandler extends CustomHttpResponseHandler<GetGeonoteAttributesResponse> {

	public GetGeonoteAttributesResponseHandler(ResponseListener<GetGeonoteAttributesResponse> listener) {
		super(listener, GetGeonoteAttributesResponse.class);
	}
}
