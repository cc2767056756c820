package com.drarero.android.placeprops.ui.geonotes.interfaces;

import com.drarero.android.placeprops.io.response.model.Geonote;

/**
 * Geonote action interface
 * 
 */
public interface IGeonoteActionListener {
    
    /**
     * Initiates geonote details screen
     */
    void openGeonoteDetails(Geonote geonote);
    
    /**
     * Shows the list with multiple geonotes
     */
    void showMultipleGeonotes();
}
