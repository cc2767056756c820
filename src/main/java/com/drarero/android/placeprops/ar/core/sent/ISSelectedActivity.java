/*
 * Exposes only the type and confidence level of the chosen activity.
 */
package com.drarero.android.placeprops.ar.core.sent;

public interface ISSelectedActivity {
    int getType();

    int getLevel();
}
