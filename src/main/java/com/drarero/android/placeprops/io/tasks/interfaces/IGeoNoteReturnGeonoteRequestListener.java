/*
 * Reports a geonote request's outcome: the Geonote on success, or a message on failure.
 */
package com.drarero.android.placeprops.io.tasks.interfaces;

import com.drarero.android.placeprops.io.response.model.Geonote;

public interface IGeoNoteReturnGeonoteRequestListener {

    void geoNoteRequestSuccess(Geonote result);

    void geoNoteRequestFailed(String errorMessage);
}
