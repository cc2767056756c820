/*
 * Declares a public class in the GPS request package that has no members.
 */
package com.drarero.android.geofence.sampling.gpsrequest;

public class SerialGPSSamplingLocationRequester {

}
