/*
 * Checked exception GPSDataParser throws for lines without twelve fields, then skips.
 */
package com.drarero.android.placeprops.ui.tests.parser;

public class NotGPSRowException extends Exception {
	private static final long serialVersionUID = 1L;
}
