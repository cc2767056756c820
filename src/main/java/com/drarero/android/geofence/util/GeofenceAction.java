/*
 * Intent action strings and extra keys for geofence events, each action prefixed with this class's
 * fully qualified name.
 */
package com.drarero.android.geofence.util;

public class GeofenceAction {
	public static final String GEOFENCE_REMOVED_ACTION= "com.drarero.android.geofence.util.GeofenceAction.GEOFENCE_REMOVED_ACTION";
	public static final String RECREATE_GEOFENCE_ACTION= "com.drarero.android.geofence.util.GeofenceAction.RECREATE_GEOFENCE_ACTION";
	public static final String CHANGE_MOCK_STATE_ACTION = "com.drarero.android.geofence.util.GeofenceAction.CHANGE_MOCK_STATE";
	public static final String GEOFENCE_UNREGISTER_HANDLER_ACTION = "com.drarero.android.geofence.util.GeofenceAction.GEOFENCE_UNREGISTER_HANDLER_ACTION";
	public static final String UNREGISTER_GEOFENCE_ACTION = "com.drarero.android.geofence.util.GeofenceAction.UNREGISTER_GEOFENCE_ACTION";
	
	/**
	 * Extra names to use with these actions: a reason and a mock state.
	 */
	public static class Parameter {
		public static final String REASON = "reason";
		public static final String MOCK_STATE = "mock_state";
	}
}
