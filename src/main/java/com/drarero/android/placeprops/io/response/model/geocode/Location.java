package com.drarero.android.placeprops.io.response.model.geocode;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of "location" in a geocoding result. Both values stay 0 when the keys are absent,
 * which LocationFindTask treats as "not found".
 */
public class Location {

	@SerializedName("lat")
	private double mLatitude;

	@SerializedName("lng")
	private double mLongitude;

	public double getLatitude() {
		return mLatitude;
	}

	public void setLatitude(double latitude) {
		mLatitude = latitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public void setLongitude(double longitude) {
		mLongitude = longitude;
	}

	@Override
	public String toString() {
		return "Location [mLatitude=" + mLatitude + ", mLongitude=" + mLongitude + "]";
	}

}
