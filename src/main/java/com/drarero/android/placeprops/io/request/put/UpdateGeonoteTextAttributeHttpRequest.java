/*
 * Sends a PUT that updates a geonote's name and open text, together with the lock version read
 * from the same geonote, after the parameters the base class sets up. The geonote passed to either
 * constructor also gives the id in the URL path, so it must be set before setupParameters or
 * getRequestUrl runs.
 */
package com.drarero.android.placeprops.io.request.put;

import com.drarero.android.placeprops.io.handler.base.HttpResponseHandler;
import com.drarero.android.placeprops.io.request.post.IUserDataHolder;
import com.drarero.android.placeprops.io.response.model.i.IGeonote;
import com.drarero.android.placeprops.io.util.RequestUrlConstants;

import java.util.Locale;

public class UpdateGeonoteTextAttributeHttpRequest extends BaseUserSessionHttpPutRequest {

	private static final String SERVER_URL = RequestUrlConstants.GEONOTES_URL + "/%d";

	private IGeonote mGeonote;

	public UpdateGeonoteTextAttributeHttpRequest(HttpResponseHandler handler, String sessionID, long userId, IGeonote geonote) {
		super(handler, sessionID, userId);

		mGeonote = geonote;
	}

	public UpdateGeonoteTextAttributeHttpRequest(HttpResponseHandler handler, IUserDataHolder userDataHolder, IGeonote geonote) {
		super(handler, userDataHolder);

		mGeonote = geonote;
	}

	@Override
	protected void setupParameters() {
		super.setupParameters();

		addParameter("name", mGeonote.getName());
		addParameter("lock_version", mGeonote.getLockVersion());
		addParameter("open_text", mGeonote.getTextAttribute());
	}

	@Override
	protected String getRequestUrl() {
		// With Locale.US, id 7 formats as GEONOTES_URL followed by /7 in ASCII digits.
		return String.format(Locale.US, SERVER_URL, mGeonote.getId());
	}
}
