/*
 * Adds a session_id parameter to POST requests, read from an ISessionIdHolder when parameters are
 * set up rather than at construction.
 */
package com.drarero.android.placeprops.io.request.post;

import com.drarero.android.placeprops.io.handler.base.HttpResponseHandler;

public abstract class BaseSessionHttpPostRequest extends BaseHttpPostRequest {

    private ISessionIdHolder mSessionIdHolder;
    /**
     * Wraps a fixed session ID in a holder so both constructors feed the same field.
     */
    protected BaseSessionHttpPostRequest(HttpResponseHandler handler, String sessionId) {
        super(handler);
        mSessionIdHolder = new ISessionIdHolder() {
            @Override
            public String getSessionId() {
                return sessionId;
            }
        };
    }

    protected BaseSessionHttpPostRequest(HttpResponseHandler handler, ISessionIdHolder sessionIdHolder) {
        super(handler);
        mSessionIdHolder = sessionIdHolder;
    }

    @Override
    protected void setupParameters() {
        super.setupParameters();
        // Runs after the parent's parameters, so session_id follows any that they add.
        addParameter("session_id", mSessionIdHolder.getSessionId());
    }

}
