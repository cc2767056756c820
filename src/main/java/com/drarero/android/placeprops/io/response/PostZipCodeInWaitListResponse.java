/*
 * Gson-mapped reply with status and reason only, outside DefaultResponse. The status field is
 * public, so it can also be written directly.
 */
package com.drarero.android.placeprops.io.response;

import com.google.gson.annotations.SerializedName;

public class PostZipCodeInWaitListResponse {

	@SerializedName("status")
	public String mStatus;

	@SerializedName("reason")
	private String mReason;

	public String getStatus() {
		return mStatus;
	}

	public String getReason() {
		return mReason;
	}

}
