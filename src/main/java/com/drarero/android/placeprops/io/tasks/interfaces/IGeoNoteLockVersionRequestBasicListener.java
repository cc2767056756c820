/*
 * Reports a geonote request's outcome; failure carries a message plus a lock-version flag and a
 * network-error flag.
 */
package com.drarero.android.placeprops.io.tasks.interfaces;

public interface IGeoNoteLockVersionRequestBasicListener {

    void geoNoteRequestSuccess();

    void geoNoteRequestFailed(String errorMessage, boolean isLockVersion, boolean isNetworkError);
}
