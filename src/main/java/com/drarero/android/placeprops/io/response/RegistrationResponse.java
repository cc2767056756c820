/*
 * Holds the registration reply that Gson fills from JSON, adding the "id" key as a long and
 * "payment_option_id" as an int to the DefaultResponse fields.
 */
package com.drarero.android.placeprops.io.response;

import com.google.gson.annotations.SerializedName;

public class RegistrationResponse extends DefaultResponse {
	@SerializedName("id")
	private long mId;
	@SerializedName("payment_option_id")
	private int mPaymentOptionId;

	/**
	 * @return the mPaymentOptionId
	 */
	public int getPaymentOptionId() {
		return mPaymentOptionId;
	}

	/**
	 * @return the mId
	 */
	public long getId() {
		return mId;
	}

	@Override
	public String toString() {
		return "RegistrationResponse [mId=" + mId + "]";
	}
}
