/*
 * Gson-mapped reply to fetching payments: payment objects keyed by integer id, or null when the
 * payments key is absent.
 */
package com.drarero.android.placeprops.io.response;

import com.drarero.android.placeprops.io.response.model.PaymentObject;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class GetPaymentsResponse extends DefaultResponse {

	@SerializedName("payments")
	private Map<Integer, PaymentObject> mPayments;

	public Map<Integer, PaymentObject> getPayments() {
		return mPayments;
	}

}
