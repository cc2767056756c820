/*
 * Receives the outcome of a geonote fetch: success carries a message, a submitted flag and a set
 * of synced passport prop ids, and failure carries a message.
 */
package com.drarero.android.placeprops.io.tasks.interfaces;

import java.util.Set;

public interface IGeoNoteGetRequestBasicListener {

    void geoNoteRequestSuccess(String errorMessage, boolean isSomeNotesSubmitted,
            Set<String> syncedPassportPropsIdList);

    void geoNoteRequestFailed(String errorMessage);
}
