/*
 * Wraps the "geometry" object of one geocoding result, so a caller reaches coordinates through
 * getGeometry().getLocation().
 */
package com.drarero.android.placeprops.io.response.model.geocode;

import com.google.gson.annotations.SerializedName;

public class LocationResult {

	@SerializedName("geometry")
	private Geometry mGeometry;

	public Geometry getGeometry() {
		return mGeometry;
	}

	@Override
	public String toString() {
		return "LocationResult [mGeometry=" + mGeometry + "]";
	}

}
