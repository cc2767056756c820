/*
 * Gson-mapped reply with a geonote's attributes: the geonote itself plus its images and people,
 * each map keyed by integer id. Gson turns the JSON object keys, which are strings, into Integer
 * keys. A key absent from the reply leaves its getter returning null.
 */
package com.drarero.android.placeprops.io.response;

import com.drarero.android.placeprops.io.response.model.Geonote;
import com.drarero.android.placeprops.io.response.model.GeonoteImage;
import com.drarero.android.placeprops.io.response.model.PersonGeonoteAttribute;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class GetGeonoteAttributesResponse extends DefaultResponse {

	@SerializedName("images")
	private Map<Integer, GeonoteImage> mImages;

	@SerializedName("geonote")
	private Geonote mGeonote;

	@SerializedName("people")
	private Map<Integer, PersonGeonoteAttribute> mPeople;

	public Map<Integer, GeonoteImage> getImages() {
		return mImages;
	}

	public Geonote getGeonote() {
		return mGeonote;
	}

	public Map<Integer, PersonGeonoteAttribute> getPeople() {
		return mPeople;
	}

}
