package com.drarero.android.placeprops.gpapi;

/**
 * Indicates that one of the google play services API operations is busy
 * 
 */
public class GAPIOperationInProgressException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * Thrown by performOperation while an earlier operation has not yet been reset by completion,
	 * failure or timeout.
	 */
	public GAPIOperationInProgressException() {
		super();
	}

	public GAPIOperationInProgressException(String message, Throwable cause) {
		super(message, cause);
	}

	public GAPIOperationInProgressException(String message) {
		super(message);
	}

	public GAPIOperationInProgressException(Throwable cause) {
		super(cause);
	}
}
