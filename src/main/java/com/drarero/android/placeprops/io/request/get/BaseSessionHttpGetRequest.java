/*
 * Adds a session_id parameter to GET requests. The value comes from an ISessionIdHolder that is
 * either passed in or wrapped around a fixed session id string.
 */
package com.drarero.android.placeprops.io.request.get;

import com.drarero.android.placeprops.io.handler.base.HttpResponseHandler;
import com.drarero.android.placeprops.io.request.post.ISessionIdHolder;

public abstract class BaseSessionHttpGetRequest extends BaseHttpGetRequest {

	private ISessionIdHolder mSessionIdHolder;

	
	protected BaseSessionHttpGetRequest(HttpResponseHandler handler, final String sessionId) {
		super(handler);
		
		mSessionIdHolder = new ISessionIdHolder() {
			
				@Override
				public String getSessionId() {
					return sessionId;
				}
			};
	}
	
	protected BaseSessionHttpGetRequest(HttpResponseHandler handler, ISessionIdHolder holder) {
		super(handler);
		
		mSessionIdHolder = holder;
	}
	
	/**
	 * Exposes the holder so that subclasses can put the session id into the URL themselves, as
	 * GetHeatmapImageUrlsHttpRequest does.
	 */
	protected ISessionIdHolder getSessionData() {
		return mSessionIdHolder;
	}

	@Override
	protected void setupParameters() {
		super.setupParameters();
		
		// The holder is read at parameter setup, after the parent's own parameters have been
		// added.
		addParameter("session_id", mSessionIdHolder.getSessionId());
	}

}
