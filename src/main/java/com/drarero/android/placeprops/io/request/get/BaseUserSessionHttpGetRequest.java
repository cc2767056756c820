/*
 * Adds an id parameter holding the user id after the parent's session_id. One IUserDataHolder can
 * supply both values; otherwise the session id and user id are captured in fixed holders.
 */
package com.drarero.android.placeprops.io.request.get;

import com.drarero.android.placeprops.io.handler.base.HttpResponseHandler;
import com.drarero.android.placeprops.io.request.post.IUserDataHolder;

public abstract class BaseUserSessionHttpGetRequest extends
		BaseSessionHttpGetRequest {

	private IUserDataHolder mUserDataHolder;
	

	protected BaseUserSessionHttpGetRequest(HttpResponseHandler handler, IUserDataHolder holder) {
		super(handler, holder);
		
		mUserDataHolder = holder;
		
	}

	protected BaseUserSessionHttpGetRequest(HttpResponseHandler handler, final String sessionId, final long userId) {
		super(handler, sessionId);
		
		// The session id is also captured here, so getUserData() can answer both getSessionId and
		// getUserId in the same way as a passed-in holder.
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
	
	/**
	 * Subclasses that build the query string themselves read the user id from here.
	 */
	protected IUserDataHolder getUserData() {
		return mUserDataHolder;
	}

	@Override
	protected void setupParameters() {
		super.setupParameters();
		
		// super runs first, so session_id is added before id.
		addParameter("id", mUserDataHolder.getUserId());
	}

}
