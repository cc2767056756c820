package com.drarero.android.placeprops.io.request;

/**
 * terminate may be called while execute is running to cancel it.
 */
public interface IServerRequest {
	/**
	 * Execute the request
	 */
	void execute();

	/**
	 * Terminate the current request
	 */
	void terminate();
}
