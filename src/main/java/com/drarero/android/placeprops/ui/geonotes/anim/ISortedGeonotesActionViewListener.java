/*
 * Callback told when the sorted geonotes list is opened.
 */
package com.drarero.android.placeprops.ui.geonotes.anim;

public interface ISortedGeonotesActionViewListener {

    public void onSortedGeonotesOpened();
}
