/*
 * Sends a session-bound PUT to the opt-out URL. The only parameter it adds is the inherited
 * session_id, and the two constructors match the parent's holder and fixed-string forms.
 */
package com.drarero.android.placeprops.io.request.put;

import com.drarero.android.placeprops.io.handler.base.HttpResponseHandler;
import com.drarero.android.placeprops.io.request.post.ISessionIdHolder;
import com.drarero.android.placeprops.io.util.RequestUrlConstants;

/**
 * Creates request to opt-out.
 */
public class OptOutHttpRequest extends BaseSessionHttpPutRequest {
	
	public OptOutHttpRequest(HttpResponseHandler handler, ISessionIdHolder sessionIdHolder) {
		super(handler, sessionIdHolder);
	}
	
	public OptOutHttpRequest(HttpResponseHandler handler, String sesssionId) {
		super(handler, sesssionId);
	}
	
	@Override
	protected String getRequestUrl() {
		return RequestUrlConstants.OPT_OUT_CODE_URL;
	}

}
