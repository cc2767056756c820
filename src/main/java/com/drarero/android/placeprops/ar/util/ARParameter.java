/*
 * Shared string constants, so code that writes and reads these values spells them identically.
 */
package com.drarero.android.placeprops.ar.util;

public class ARParameter {
	public static final String AR_OBSERVATION_TIME = "observation_time";
	public static final String AR_SELECTED_TYPE = "selected_activity";
	public static final String AR_SELECTED_LEVEL = "selected_activity_confidence_android";
	public static final String AR_DATA = "activity_recognition";

	/**
	 * Activity labels: each value is its constant's name without the AR_ prefix, in lowercase, so
	 * AR_IN_VEHICLE is "in_vehicle" and AR_ON_FOOT is "on_foot".
	 */
	public static final String AR_IN_VEHICLE = "in_vehicle";
	public static final String AR_ON_BICYCLE = "on_bicycle";
	public static final String AR_ON_FOOT = "on_foot";
	public static final String AR_STILL = "still";
	public static final String AR_UNKNOWN = "unknown";
	public static final String AR_TILTING = "tilting";
	public static final String AR_WALKING = "walking";
	public static final String AR_RUNNING = "running";
}
