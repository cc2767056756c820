/*
 * Gson-mapped reply that holds a geonote and its people keyed by integer id, on top of the shared
 * status fields of DefaultResponse. Either getter returns null when its key is absent from the
 * JSON.
 */
package com.drarero.android.placeprops.io.response;

import com.drarero.android.placeprops.io.response.model.Geonote;
import com.drarero.android.placeprops.io.response.model.PersonGeonoteAttribute;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class AssociatePropByIdResponse extends DefaultResponse {

	@SerializedName("geonote")
	private Geonote mGeonote;

	@SerializedName("people")
	private Map<Integer, PersonGeonoteAttribute> mPeople;

	public Geonote getGeonote() {
		return mGeonote;
	}

	public Map<Integer, PersonGeonoteAttribute> getPeople() {
		return mPeople;
	}

}
