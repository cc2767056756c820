package com.drarero.android.placeprops.ui.geonotes.interfaces;

/**
 * Download thread interface listener
 * 
 */
public interface IDownloadThreadListener {

    /**
     * Handles updates of the download thread
     */
    void handleDownloadThreadUpdate();
}
