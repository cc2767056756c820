/*
 * Sends a PUT to one geonote's URL with an unshare flag, added after the session and user
 * parameters. The first constructor takes the flag from the caller. The second builds a user data
 * holder from a fixed session id and user id and always sets the flag to true.
 */
package com.drarero.android.placeprops.io.request.put;

import com.drarero.android.placeprops.io.handler.base.HttpResponseHandler;
import com.drarero.android.placeprops.io.request.post.IUserDataHolder;
import com.drarero.android.placeprops.io.util.RequestUrlConstants;

import java.util.Locale;

public class UnshareGeonoteHttpRequest extends BaseUserSessionHttpPutRequest {

	private static final String SERVER_URL = RequestUrlConstants.GEONOTES_URL + "/%d";

	private long mGeonoteId;

	private boolean mIsUnshared;

	public UnshareGeonoteHttpRequest(HttpResponseHandler handler,
			IUserDataHolder userDataHolder, boolean isUnshared, long geonoteId) {
		super(handler, userDataHolder);

		mIsUnshared = isUnshared;
		mGeonoteId = geonoteId;

	}

	public UnshareGeonoteHttpRequest(HttpResponseHandler handler,
			final String sessionId, final long userId, long geonoteId) {
		// Delegates to the first constructor so both paths store the fields the same way; unshare
		// is fixed at true here.
		this(handler, new IUserDataHolder() {

			public String getSessionId() {
				return sessionId;
			}

			public long getUserId() {
				return userId;
			}
		}, true, geonoteId);
	}

	@Override
	protected void setupParameters() {
		super.setupParameters();
		
		addParameter("unshare", mIsUnshared);
	}

	@Override
	protected String getRequestUrl() {
		// With geonote id 7 the URL is GEONOTES_URL plus "/7"; Locale.US keeps the digits ASCII.
		return String.format(Locale.US, SERVER_URL, mGeonoteId);
	}

}
