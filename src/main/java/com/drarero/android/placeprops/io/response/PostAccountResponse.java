/*
 * Gson-mapped reply to posting account data, with the account details under data and the base
 * status fields.
 */
package com.drarero.android.placeprops.io.response;

import com.drarero.android.placeprops.io.response.model.AccountData;
import com.google.gson.annotations.SerializedName;

public class PostAccountResponse extends DefaultResponse {

	@SerializedName("data")
	private AccountData mData;

	public AccountData getData() {
		return mData;
	}

}
