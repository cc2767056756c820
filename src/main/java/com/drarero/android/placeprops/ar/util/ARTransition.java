/*
 * Two string constants naming the previous and present type values.
 */
package com.drarero.android.placeprops.ar.util;

public class ARTransition {
	public static final String PREV_TYPE = "prev_type_key";
	public static final String PRESENT_TYPE = "present_type_key";
}
