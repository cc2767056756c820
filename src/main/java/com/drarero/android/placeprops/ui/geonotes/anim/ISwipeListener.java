/*
 * Callback for vertical fling gestures, one method per direction.
 */
package com.drarero.android.placeprops.ui.geonotes.anim;

public interface ISwipeListener{
    void onSwipeUp();
    void onSwipeDown();
}
