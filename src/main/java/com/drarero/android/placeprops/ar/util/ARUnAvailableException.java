/*
 * Checked exception with no state of its own; its four constructors forward to Exception's
 * matching ones, so callers must catch or declare it.
 */
package com.drarero.android.placeprops.ar.util;

public class ARUnAvailableException extends Exception {

	/** Generated serial UID. */
	private static final long serialVersionUID = 1L;
    
    public ARUnAvailableException() {
        super();
    }

    public ARUnAvailableException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public ARUnAvailableException(String detailMessage) {
        super(detailMessage);
    }

    public ARUnAvailableException(Throwable throwable) {
        super(throwable);
    }

}
