/*
 * Fetches PAYMENTS_URL with the default form-urlencoded Content-Type, and adds no parameters of
 * its own.
 */
package com.drarero.android.placeprops.io.request.get;

import com.drarero.android.placeprops.io.handler.base.HttpResponseHandler;
import com.drarero.android.placeprops.io.util.RequestUrlConstants;

public class GetPaymentsHttpRequest extends BaseHttpGetRequest {

	private static final String SERVER_URL = RequestUrlConstants.PAYMENTS_URL;
	
	public GetPaymentsHttpRequest(HttpResponseHandler handler) {
		super(handler);
	}

	@Override
	protected String getRequestUrl() {
		// The URL is fixed, so every instance requests the same address.
		return SERVER_URL;
	}

}
