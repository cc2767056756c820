/*
 * String constants naming background actions, each prefixed with this class's fully qualified
 * name, plus a nested class of parameter names.
 */
package com.drarero.android.placeprops.core;

public class BackgroundAction {
	/**
	 * Several values differ from their field names, e.g. APPLY_SAVED_SAMPLING ends in
	 * APPLY_SAVED_SAMPLING_INTERVAL and FOREGROUND_APP_INTERACTION in FOREGROUND_INTERACTION, so
	 * match on the constant rather than retyping the text.
	 */
	public static final String APPLY_SAVED_SAMPLING = "com.drarero.android.placeprops.core.BackgroundAction.APPLY_SAVED_SAMPLING_INTERVAL";
	public static final String CHANGE_DUTY_STATE = "com.drarero.android.placeprops.core.BackgroundAction.CHANGE_DUTY_STATE";
	
	public static final String PRIVATE_ZONE_STATE_CHANGED = "com.drarero.android.placeprops.core.BackgroundAction.PRIVATE_ZONE_CHANGED";
	public static final String WIRELESS_STATE_CHANGED = "com.drarero.android.placeprops.core.BackgroundAction.WIRELESS_STATE_CHANGED";
	public static final String BATTERY_STATUS_CHANGED = "com.drarero.android.placeprops.core.BackgroundAction.BATTERY_STATUS_CHANGED";
	public static final String BATTERY_SAVE_MODE_CHANGED = "com.drarero.android.placeprops.core.BackgroundAction.BATTERY_SAVE_MODE_CHANGED";
	public static final String FOREGROUND_APP_INTERACTION = "com.drarero.android.placeprops.core.BackgroundAction.FOREGROUND_INTERACTION";

	/**
	 * Short parameter names without any prefix, each equal to its field name in lowercase.
	 */
	public static class Parameter {
		public static final String DUTY_STATE = "duty_state";

		public static final String IS_CHARGING = "is_charging";
		public static final String BATTERY_LEVEL = "battery_level";
		public static final String IS_WIRELESS_CONNECTED = "is_wireless_connected";
		public static final String IS_PRIVATE_ZONE_CHANGED = "is_private_zone_changed";
		public static final String IS_BATTERY_SAVE_MODE_CHANGED = "is_battery_save_mode_changed";

	}
}
