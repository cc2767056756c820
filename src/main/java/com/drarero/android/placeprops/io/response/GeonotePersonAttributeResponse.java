/*
 * Gson-mapped reply holding a single geonote person attribute under the person key, plus the
 * shared status fields.
 */
package com.drarero.android.placeprops.io.response;

import com.drarero.android.placeprops.io.response.model.PersonGeonoteAttribute;
import com.google.gson.annotations.SerializedName;

public class GeonotePersonAttributeResponse extends DefaultResponse {

	@SerializedName("person")
	private PersonGeonoteAttribute mPerson;

	public PersonGeonoteAttribute getPerson() {
		return mPerson;
	}
}
