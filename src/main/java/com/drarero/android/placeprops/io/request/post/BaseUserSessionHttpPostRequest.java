/*
 * Extends session POSTs with the user's numeric id; one holder supplies both session_id, through
 * the parent, and id, here.
 */
package com.drarero.android.placeprops.io.request.post;

import com.drarero.android.placeprops.io.handler.base.HttpResponseHandler;

public abstract class BaseUserSessionHttpPostRequest extends BaseSessionHttpPostRequest {

    private IUserDataHolder mUserDataHolder;
    protected BaseUserSessionHttpPostRequest(HttpResponseHandler handler, IUserDataHolder userDataHolder) {
        // An IUserDataHolder is also an ISessionIdHolder, so one object serves both levels.
        super(handler, userDataHolder);
        mUserDataHolder = userDataHolder;
    }

    protected BaseUserSessionHttpPostRequest(HttpResponseHandler handler, String sessionId, long userId) {
        // The parent builds its own holder from sessionId; the holder built here returns the same
        // value, so session_id and id stay consistent.
        super(handler, sessionId);
        mUserDataHolder = new IUserDataHolder() {
            @Override
            public long getUserId() {
                return userId;
            }
            @Override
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
