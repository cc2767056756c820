package com.drarero.android.placeprops.ui.geonotes.interfaces;

/**
 * Delete geonote detail interface
 * 
 */
public interface IDeleteDetailExecuter {
    
    /**
     * Deletes geonote details
     */
    void delete();
}
