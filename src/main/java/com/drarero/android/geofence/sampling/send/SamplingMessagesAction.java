/*
 * Intent action strings used by SamplingMessagesSender; the parameters action carries fix timing
 * extras and the message action carries text.
 */
package com.drarero.android.geofence.sampling.send;

public class SamplingMessagesAction {

	public static final String SAMPLING_PARAMETERS_ACTION = "com.drarero.android.geofence.sampling.PARAMETERS_ACTION";
	public static final String SAMPLING_MESSAGE_ACTION = "com.drarero.android.geofence.sampling.MESSAGE_ACTION";
	
}
