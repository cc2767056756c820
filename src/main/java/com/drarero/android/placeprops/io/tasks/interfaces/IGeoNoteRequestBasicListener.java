/*
 * Reports success with no data, or failure with a message.
 */
package com.drarero.android.placeprops.io.tasks.interfaces;

public interface IGeoNoteRequestBasicListener {

    void geoNoteRequestSuccess();

    void geoNoteRequestFailed(String errorMessage);
}
