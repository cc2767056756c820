/*
 * Fixes the handled type to HttpResponse; its overrides only forward to the empty base methods,
 * and onPreExecute does nothing.
 */
package com.drarero.android.placeprops.io.handler.base;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;

public abstract class HttpResponseHandler extends ResponseHandler<HttpResponse> {
	@Override
	public void handleResponse(HttpResponse response) {
		super.handleResponse(response);
	}

	@Override
	public void handleError(String error) {
		super.handleError(error);
	}

	@Override
	public void onPreExecute(HttpRequest request) {
		// Empty
	}
}
