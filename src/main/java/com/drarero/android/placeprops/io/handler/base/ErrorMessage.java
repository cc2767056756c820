/*
 * Fixed error texts that the handlers and requests pass to handleError.
 */
package com.drarero.android.placeprops.io.handler.base;

public class ErrorMessage {
	public final static String POSTING_DATA_ERROR_MESSAGE = "Posting data to server failed";
	public final static String JSON_ERROR_MESSAGE = "Server returned badly formatted JSON response";
	public final static String IO_ERROR_MESSAGE = "Error reading response content input stream";
	/**
	 * Callers append the numeric status code to this prefix.
	 */
	public final static String STATUS_CODE_ERROR_MESSAGE = "Server responded with status code: ";
}
