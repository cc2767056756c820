/*
 * Checks an invite code by sending it as the invite_code query parameter on
 * CHECK_FOR_VALID_INVITE_CODE_URL.
 */
package com.drarero.android.placeprops.io.request.get;

import android.net.Uri;

import com.drarero.android.placeprops.io.handler.base.HttpResponseHandler;
import com.drarero.android.placeprops.io.util.RequestUrlConstants;

public class InviteCodeValidationHttpRequest extends BaseHttpGetRequest {
	
	private String mInviteCode;
	
	public InviteCodeValidationHttpRequest(HttpResponseHandler handler, String inviteCode) {
		super(handler);
		
		mInviteCode = inviteCode;
	}

	@Override
	protected String getRequestUrl() {
        Uri baseUrl = Uri.parse(RequestUrlConstants.CHECK_FOR_VALID_INVITE_CODE_URL);
        // appendQueryParameter encodes the value, so "a b&c" is sent as "a%20b%26c" and cannot
        // break the query string.
        Uri finalUrl = baseUrl.buildUpon()
                .appendQueryParameter("invite_code", mInviteCode)
                .build();
        return finalUrl.toString();
	}

}
