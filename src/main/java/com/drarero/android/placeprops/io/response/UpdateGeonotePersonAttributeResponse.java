/*
 * Parses a person attribute update reply: the DefaultResponse fields plus the Person under
 * "person", null when absent.
 */
package com.drarero.android.placeprops.io.response;

import com.drarero.android.placeprops.io.response.model.Person;
import com.google.gson.annotations.SerializedName;

public class UpdateGeonotePersonAttributeResponse extends DefaultResponse {
	@SerializedName("person")
	private Person mPerson;

	/**
	 * @return the mPerson
	 */
	public Person getPerson() {
		return mPerson;
	}
}
