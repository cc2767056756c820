/*
 * Holds field names for a test route: id, name, trigger interval and state, the last three with no
 * prefix.
 */
package com.drarero.android.placeprops.db.table;

public class TestRoutesTable {
	public static final String ID = "test_route_id";
	public static final String NAME = "name";
	public static final String TRIGGER_INTERVAL = "trigger_interval";
	public static final String STATE = "state";
}
