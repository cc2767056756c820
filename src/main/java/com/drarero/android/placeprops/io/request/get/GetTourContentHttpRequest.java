/*
 * Fetches TOUR_CONTENT_URL and sends a JSON Content-Type in place of the inherited form-urlencoded
 * default.
 */
package com.drarero.android.placeprops.io.request.get;

import com.drarero.android.placeprops.io.handler.base.HttpResponseHandler;
import com.drarero.android.placeprops.io.util.RequestUrlConstants;

public class GetTourContentHttpRequest extends BaseHttpGetRequest {

	private static final String SERVER_URL = RequestUrlConstants.TOUR_CONTENT_URL;
	
	public GetTourContentHttpRequest(HttpResponseHandler handler) {
		super(handler);
	}

	@Override
	protected String getRequestUrl() {
		return SERVER_URL;
	}
	
	@Override
	protected String getContentType() {
		// GetTourPlusContentHttpRequest inherits this override, so it sends JSON too.
		return "application/json";
	}

}
