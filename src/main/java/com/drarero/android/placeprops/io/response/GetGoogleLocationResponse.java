/*
 * Gson-mapped geocoding reply with a list of location results and a status string. It does not
 * extend DefaultResponse, so it carries none of the session fields or change flags.
 */
package com.drarero.android.placeprops.io.response;

import com.drarero.android.placeprops.io.response.model.geocode.LocationResult;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetGoogleLocationResponse {

	@SerializedName("results")
	private List<LocationResult> mResults;

	@SerializedName("status")
	private String mStatus;

	public List<LocationResult> getResults() {
		return mResults;
	}

	public String getStatus() {
		return mStatus;
	}

	@Override
	public String toString() {
		return "GetGoogleLocationResponse [mResults=" + mResults + ", mStatus=" + mStatus + "]";
	}
}
