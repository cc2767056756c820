/*
 * Gson-mapped reply to deleting a geonote person; unlike the create reply, person is read as a
 * plain string.
 */
package com.drarero.android.placeprops.io.response;

import com.google.gson.annotations.SerializedName;

public class DeleteGeonotePersonAttributeResponse extends DefaultResponse {

	@SerializedName("person")
	private String mPerson;

	public String getPerson() {
		return mPerson;
	}
}
