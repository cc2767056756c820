package com.drarero.android.placeprops.ui.geonotes.interfaces;

import android.net.Uri;

/**
 * 
 * Take image by camera interface
 *
 */
public interface ITakeImageByCamera {

    /**
     * Opens photo camera application
     */
    void openPhoto();
    
    /**
     * Sets file uri
     * @param fileUri File uri
     */
    void setFileUri(Uri fileUri);
}
