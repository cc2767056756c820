/*
 * Binds CustomHttpResponseHandler to GetPaymentsResponse. The listener receives answers of that
 * type, and the constructor only passes the listener and class token up.
 */
package com.drarero.android.placeprops.io.handler;

import com.drarero.android.placeprops.io.handler.base.CustomHttpResponseHandler;
import com.drarero.android.placeprops.io.response.GetPaymentsResponse;
import com.drarero.android.placeprops.io.responselistener.ResponseListener;

/**
 * Parses the list of payment options.
 */
public class GetPaymentsResponseHandler extends CustomHttpResponseHandler<GetPaymentsResponse> {

	public GetPaymentsResponseHandler(ResponseListener<GetPaymentsResponse> listener) {
		super(listener, GetPaymentsResponse.class);
	}
}
