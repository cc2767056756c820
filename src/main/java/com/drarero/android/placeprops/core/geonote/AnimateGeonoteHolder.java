/*
 * Adds nothing to CurrentGeonoteHolder; a separately typed holder with identical behaviour.
 */
package com.drarero.android.placeprops.core.geonote;

public class AnimateGeonoteHolder extends CurrentGeonoteHolder {
}
