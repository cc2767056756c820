/*
 * Adds an id parameter holding the user id on top of the session DELETE request. A single
 * IUserDataHolder can serve as the source of both session_id and id; otherwise the given session
 * id and user id are wrapped in fixed holders.
 */
package com.drarero.android.placeprops.io.request.delete;

import com.drarero.android.placeprops.io.handler.base.HttpResponseHandler;
import com.drarero.android.placeprops.io.request.post.IUserDataHolder;

public abstract class BaseUserSessionHttpDeleteRequest extends
		BaseSessionHttpDeleteRequest {

	private IUserDataHolder mUserDataHolder;

	protected BaseUserSessionHttpDeleteRequest(HttpResponseHandler handler, IUserDataHolder holder) {
		super(handler, holder);

		mUserDataHolder = holder;
		
	}

	protected BaseUserSessionHttpDeleteRequest(HttpResponseHandler handler, final String sessionId, final long userId) {
		super(handler, sessionId);

		// The parent has already wrapped sessionId for session_id, so only getUserId of this
		// holder feeds a parameter here.
		mUserDataHolder = new IUserDataHolder() {
			
				@Override
				public String getSessionId() {
					return sessionId;
				}
				
				@Override
				public long getUserId() {
					return userId;
				}
			};
	}
	
	@Override
	protected void setupParameters() {
		super.setupParameters();
		
		// This runs after the parent adds session_id, so both session_id and id end up set; a user
		// id of 42 is passed as the long 42.
		addParameter("id", mUserDataHolder.getUserId());
	}

}
