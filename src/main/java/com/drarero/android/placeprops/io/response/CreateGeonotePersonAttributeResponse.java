/*
 * Gson-mapped reply to creating a geonote person, read from the person key; toString prints it
 * followed by the base fields.
 */
package com.drarero.android.placeprops.io.response;

import com.drarero.android.placeprops.io.response.model.Person;
import com.google.gson.annotations.SerializedName;

public class CreateGeonotePersonAttributeResponse extends DefaultResponse {

	@SerializedName("person")
	private Person mPerson;

	public Person getPerson() {
		return mPerson;
	}

	@Override
	public String toString() {
		return "CreateGeonotePersonAttributeResponse [mPerson=" + mPerson + "," + super.toString() + "]";
	}

}
