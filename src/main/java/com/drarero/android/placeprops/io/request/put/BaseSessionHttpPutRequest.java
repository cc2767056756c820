/*
 * Adds a session_id parameter to every PUT built on it. The value is taken from an
 * ISessionIdHolder at the moment setupParameters runs. The String constructor wraps a fixed id in
 * an anonymous holder, so both constructors share one path.
 */
package com.drarero.android.placeprops.io.request.put;

import com.drarero.android.placeprops.io.handler.base.HttpResponseHandler;
import com.drarero.android.placeprops.io.request.post.ISessionIdHolder;

public abstract class BaseSessionHttpPutRequest extends BaseHttpPutRequest {

	private ISessionIdHolder mSessionIdHolder;

	protected BaseSessionHttpPutRequest(HttpResponseHandler handler,
			ISessionIdHolder sessionIdHolder) {
		super(handler);

		mSessionIdHolder = sessionIdHolder;
	}

	protected BaseSessionHttpPutRequest(HttpResponseHandler handler,
			final String sesssionId) {
		super(handler);

		mSessionIdHolder = new ISessionIdHolder() {

			public String getSessionId() {
				return sesssionId;
			}
		};
	}

	@Override
	protected void setupParameters() {
		// Parent parameters come first, and session_id is added after them.
		super.setupParameters();

		addParameter("session_id", mSessionIdHolder.getSessionId());
	}

}
