package com.drarero.android.placeprops.io.handler.base;

import org.apache.http.HttpRequest;

/**
 * T is the response type, but onPreExecute always receives the HTTP request whatever T is.
 */
public interface IResponseHandler<T> {
	/**
	 * Handles a successful response
	 *
	 * @param response - Server response
	 */
	void handleResponse(T response);

	/**
	 * Called when an HTTP request is created
	 *
	 * @param request - Request being executed
	 */
	void onPreExecute(HttpRequest request);
}
