/*
 * Declares no members, so it offers nothing for other code to use.
 */
package com.drarero.android.placeprops.ar.util;

public class Constants {
}
