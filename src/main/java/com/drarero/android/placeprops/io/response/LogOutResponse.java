/*
 * Gson-mapped logout reply holding only status and reason. It does not extend DefaultResponse.
 */
package com.drarero.android.placeprops.io.response;

import com.google.gson.annotations.SerializedName;

public class LogOutResponse {

	@SerializedName("status")
	private String mStatus;

	@SerializedName("reason")
	private String mReason;

	public String getStatus() {
		return mStatus;
	}

	public String getReason() {
		return mReason;
	}
}
