/*
 * Gson-mapped reply to creating a geonote, holding the new geonote from the geonote key; toString
 * appends the DefaultResponse fields.
 */
package com.drarero.android.placeprops.io.response;

import com.drarero.android.placeprops.io.response.model.Geonote;
import com.google.gson.annotations.SerializedName;

public class CreateGeonoteResponse extends DefaultResponse {

	@SerializedName("geonote")
	private Geonote mGeonote;
	
	public Geonote getGeonote() {
		return mGeonote;
	}
	
	@Override
	public String toString() {
		return "CreateGeonoteResponse [mGeonote=" + mGeonote + ","+super.toString() + "]";
	}

}
