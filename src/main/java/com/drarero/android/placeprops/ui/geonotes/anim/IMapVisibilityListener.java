/*
 * Callback told when the map's visibility changes after an animation.
 */
package com.drarero.android.placeprops.ui.geonotes.anim;

public interface IMapVisibilityListener {
    public void onMapVisibilityChanged(boolean toogle);
}
