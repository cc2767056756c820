/*
 * Deletes one geonote person attribute. The attribute id goes in the URL path under
 * GEONOTE_PEOPLE_ATTRIBUTE_URL, and the session and user ids are added as parameters by the parent
 * classes.
 */
package com.drarero.android.placeprops.io.request.delete;

import com.drarero.android.placeprops.io.handler.base.HttpResponseHandler;
import com.drarero.android.placeprops.io.request.post.IUserDataHolder;
import com.drarero.android.placeprops.io.util.RequestUrlConstants;

import java.util.Locale;

public class DeleteGeonotePersonAttributeHttpRequest extends
		BaseUserSessionHttpDeleteRequest {

	/**
	 * %d is filled with the attribute id, so attribute 5 gives GEONOTE_PEOPLE_ATTRIBUTE_URL +
	 * "/5".
	 */
	private static final String SERVER_URL = RequestUrlConstants.GEONOTE_PEOPLE_ATTRIBUTE_URL + "/%d";
	
	private int mGeonotePersonAttributeId;
	
	public DeleteGeonotePersonAttributeHttpRequest(
			HttpResponseHandler handler, IUserDataHolder holder, int attributeId) {
		super(handler, holder);

		mGeonotePersonAttributeId = attributeId;
	}

	public DeleteGeonotePersonAttributeHttpRequest(
			HttpResponseHandler handler, String sessionId, long userId, int attributeId) {
		super(handler, sessionId, userId);

		mGeonotePersonAttributeId = attributeId;
	}

	@Override
	protected String getRequestUrl() {
		// Formatting with Locale.US keeps the id in ASCII digits under any device locale, so the
		// path matches what the server expects.
		return String.format(Locale.US, SERVER_URL, mGeonotePersonAttributeId);
	}

}
