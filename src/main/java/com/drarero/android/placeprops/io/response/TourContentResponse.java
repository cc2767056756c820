/*
 * Holds the tour content reply, a status string and the tour pages keyed by integer screen number,
 * as parsed by Gson.
 */
package com.drarero.android.placeprops.io.response;

import com.drarero.android.placeprops.io.response.model.TourPage;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class TourContentResponse {
	@SerializedName("status")
	private String mStatus;

	/**
	 * Starts as an empty HashMap, so a reply without a "screens" key still yields an empty map
	 * rather than null.
	 */
	@SerializedName("screens")
	private Map<Integer, TourPage> mScreens = new HashMap<>();

	/**
	 * @return the mStatus
	 */
	public String getStatus() {
		return mStatus;
	}

	/**
	 * @return the mScreens
	 */
	public Map<Integer, TourPage> getScreens() {
		return mScreens;
	}

	/**
	 * @param mScreens
	 *            the mScreens to set
	 */
	public void setScreens(Map<Integer, TourPage> mScreens) {
		this.mScreens = mScreens;
	}
}
