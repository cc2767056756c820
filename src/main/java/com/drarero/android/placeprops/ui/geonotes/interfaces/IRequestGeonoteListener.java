package com.drarero.android.placeprops.ui.geonotes.interfaces;

import java.util.Set;

/**
 * Request geonotes listener 
 *
 */
public interface IRequestGeonoteListener {

    /**
     * Is called after request geonotes failed
     */
    void onRequestFailed();

    /**
     * Is called before request geonotes started
     * @param willShowProgress Determines either progress will shown or not
     */
    void onRequestStarted(boolean willShowProgress);

    /**
     * is called after request geonotes succeed
     * @param pendingPropsIds Synced geonotes ids
     */
    void onRequestSuccess(Set<String> pendingPropsIds);
}
