package com.drarero.android.placeprops.ui.geonotes.interfaces;

/**
 * Interface of the geonotes loader
 * 
 */
public interface IGeonotesLoader {

    /**
     * Determines either geonotes already downloaded or not
     */
    boolean isSynchronized();
    
    /**
     * Initiates geonote request to download geonotes
     * @param willReplaceCachedGeonotes Determines either progress will shown or not
     */
    void getGeonotes(boolean willReplaceCachedGeonotes);
}
