/*
 * Gives every handler method an empty default, so subclasses override only the callbacks they
 * need.
 */
package com.drarero.android.placeprops.io.handler.base;

import org.apache.http.HttpRequest;

public abstract class ResponseHandler<T> implements IResponseHandler<T>, IErrorResponseHandler {
	@Override
	public void handleResponse(T response) {
		// Empty
	}

	@Override
	public void handleError(String error) {
		// Empty
	}

	@Override
	public void onPreExecute(HttpRequest request) {
		// Empty
	}
}
