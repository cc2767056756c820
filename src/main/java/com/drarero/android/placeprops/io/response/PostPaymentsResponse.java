/*
 * Gson-mapped reply to posting payments, holding the payments map keyed by integer id. A missing
 * key leaves getPayments returning null.
 */
package com.drarero.android.placeprops.io.response;

import com.drarero.android.placeprops.io.response.model.PaymentObject;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class PostPaymentsResponse extends DefaultResponse {

	@SerializedName("payments")
	private Map<Integer, PaymentObject> mPayments;

	public Map<Integer, PaymentObject> getPayments() {
		return mPayments;
	}

}
