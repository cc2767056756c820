package com.drarero.android.placeprops.io.handler.base;

/**
 * This is the error side of a handler; it receives a readable message rather than the response.
 */
public interface IErrorResponseHandler {
	/**
	 * Handles a response error
	 *
	 * @param error -
	 *            Error description
	 */
	void handleError(String error);
}
