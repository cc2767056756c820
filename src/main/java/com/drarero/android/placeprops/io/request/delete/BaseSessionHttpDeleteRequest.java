/*
 * Adds a session_id parameter to the DELETE request. The value comes from an ISessionIdHolder that
 * is either passed in or wrapped around a fixed session id string.
 */
package com.drarero.android.placeprops.io.request.delete;

import com.drarero.android.placeprops.io.handler.base.HttpResponseHandler;
import com.drarero.android.placeprops.io.request.post.ISessionIdHolder;

public abstract class BaseSessionHttpDeleteRequest extends BaseHttpDeleteRequest {

	private ISessionIdHolder mSessionIdHolder;

	
	protected BaseSessionHttpDeleteRequest(HttpResponseHandler handler, final String sessionId) {
		super(handler);
		
		mSessionIdHolder = new ISessionIdHolder() {
			
			@Override
			public String getSessionId() {
				return sessionId;
			}
		};
	}
	
	protected BaseSessionHttpDeleteRequest(HttpResponseHandler handler, ISessionIdHolder holder) {
		super(handler);
		
		mSessionIdHolder = holder;
	}

	@Override
	protected void setupParameters() {
		super.setupParameters();
		
		// The holder is read here, not in the constructor, so a passed-in holder gives its session
		// id as of parameter setup. super runs first so the parent's parameters are added before
		// this one.
		addParameter("session_id", mSessionIdHolder.getSessionId());
	}

}
