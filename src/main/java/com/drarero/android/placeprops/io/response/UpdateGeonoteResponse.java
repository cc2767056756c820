/*
 * Parses a geonote update reply: the DefaultResponse fields plus the Geonote under "geonote", null
 * when that key is absent.
 */
package com.drarero.android.placeprops.io.response;

import com.drarero.android.placeprops.io.response.model.Geonote;
import com.google.gson.annotations.SerializedName;

public class UpdateGeonoteResponse extends DefaultResponse {
	@SerializedName("geonote")
	private Geonote mGeonote;

	/**
	 * @return the mGeonote
	 */
	public Geonote getGeonote() {
		return mGeonote;
	}
}
