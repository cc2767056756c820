/*
 * Extends the session PUT with an id parameter holding the user id, so requests carry session_id
 * followed by id. An IUserDataHolder also serves as the session holder, so one object supplies
 * both values. The second constructor wraps a fixed session id and user id instead.
 */
package com.drarero.android.placeprops.io.request.put;

import com.drarero.android.placeprops.io.handler.base.HttpResponseHandler;
import com.drarero.android.placeprops.io.request.post.IUserDataHolder;

public abstract class BaseUserSessionHttpPutRequest extends
		BaseSessionHttpPutRequest {

	private IUserDataHolder mUserDataHolder;

	protected BaseUserSessionHttpPutRequest(HttpResponseHandler handler,
			IUserDataHolder userDataHolder) {
		// The same holder goes to the parent as its ISessionIdHolder, so session_id and id come
		// from one object.
		super(handler, userDataHolder);

		mUserDataHolder = userDataHolder;
	}

	protected BaseUserSessionHttpPutRequest(HttpResponseHandler handler,
			final String sessionId, final long userId) {
		super(handler, sessionId);

		// The parent never reads this getSessionId, because it got its own holder from the
		// sessionId string above.
		mUserDataHolder = new IUserDataHolder() {

			public long getUserId() {
				return userId;
			}

			public String getSessionId() {
				return sessionId;
			}
		};
	}

	@Override
	protected void setupParameters() {
		super.setupParameters();

		addParameter("id", mUserDataHolder.getUserId());
	}

}
