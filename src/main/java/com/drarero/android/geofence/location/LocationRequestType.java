package com.drarero.android.geofence.location;

public enum LocationRequestType{
	  LAST_LOCATION_QUICKLY,//request last location without any delay
	  LAST_LOCATION_WITH_DELAY,//request last location with delay
	  SINGLE_UPDATE,//single request location update
	  /**
	   * Repeated updates, unlike the one-shot SINGLE_UPDATE.
	   */
	  LOCATION_UPDATES
}
