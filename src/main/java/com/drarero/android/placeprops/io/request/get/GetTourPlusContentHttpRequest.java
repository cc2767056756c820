/*
 * Reuses the tour content request, including its JSON Content-Type, but points it at
 * TOUR_PLUS_CONTENT_URL.
 */
package com.drarero.android.placeprops.io.request.get;

import com.drarero.android.placeprops.io.handler.base.HttpResponseHandler;
import com.drarero.android.placeprops.io.util.RequestUrlConstants;

public class GetTourPlusContentHttpRequest extends GetTourContentHttpRequest {

	/**
	 * The parent's SERVER_URL is private, so this class holds its own constant and returns it from
	 * getRequestUrl.
	 */
	private static final String SERVER_URL = RequestUrlConstants.TOUR_PLUS_CONTENT_URL;
	
	public GetTourPlusContentHttpRequest(HttpResponseHandler handler) {
		super(handler);
	}

	@Override
	protected String getRequestUrl() {
		return SERVER_URL;
	}

}
