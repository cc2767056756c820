/*
 * Gson-mapped reply carrying payments keyed by integer id under payments, plus the base fields.
 * Its shape matches GetPaymentsResponse and PostPaymentsResponse.
 */
package com.drarero.android.placeprops.io.response;

import com.drarero.android.placeprops.io.response.model.PaymentObject;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class PaymentsResponse extends DefaultResponse {

	@SerializedName("payments")
	private Map<Integer, PaymentObject> mPayments;

	public Map<Integer, PaymentObject> getPayments() {
		return mPayments;
	}

}
