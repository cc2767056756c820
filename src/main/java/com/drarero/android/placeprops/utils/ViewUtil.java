/*
 * Maps a boolean to VISIBLE or GONE, never INVISIBLE.
 */
package com.drarero.android.placeprops.utils;

import android.view.View;

public class ViewUtil {

    public static final int isVisible(boolean isVisible) {
        return isVisible ? View.VISIBLE : View.GONE;
    }
}
