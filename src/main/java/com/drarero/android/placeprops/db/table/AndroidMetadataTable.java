/*
 * Holds only the name of the locale field of the metadata record.
 */
package com.drarero.android.placeprops.db.table;

public class AndroidMetadataTable {
	public static final String LOCALE = "locale";
}
