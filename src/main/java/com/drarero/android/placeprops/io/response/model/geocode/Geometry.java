/*
 * Wraps the "location" object inside a geocoding result's geometry; getLocation returns null when
 * Gson found no such key.
 */
package com.drarero.android.placeprops.io.response.model.geocode;

import com.google.gson.annotations.SerializedName;

public class Geometry {

	@SerializedName(value = "location")
	private Location mLocation;

	public Location getLocation() {
		return mLocation;
	}

	@Override
	public String toString() {
		return "Geometry [mLocation=" + mLocation + "]";
	}

}
