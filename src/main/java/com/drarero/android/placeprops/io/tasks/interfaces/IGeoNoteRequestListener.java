/*
 * Reports a geonote request's outcome, with a message string in either case.
 */
package com.drarero.android.placeprops.io.tasks.interfaces;

public interface IGeoNoteRequestListener {

    void geoNoteRequestSuccess(String errorMessage);

    void geoNoteRequestFailed(String errorMessage);
}
