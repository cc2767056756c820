package com.drarero.android.placeprops.io.request.post;

import com.drarero.android.placeprops.io.handler.base.HttpResponseHandler;
import com.drarero.android.placeprops.io.util.RequestUrlConstants;

/**
 * WSC POST request responsible for user logging out, using current user session id.
 */
public class UserLogoutHttpRequest extends BaseSessionHttpPostRequest  {

    /**
     * Constructor.
     * @param handler handler of request execution.
     * @param sessionIdHolder holder of session id at client app side.
     */
    public UserLogoutHttpRequest(HttpResponseHandler handler,
            ISessionIdHolder sessionIdHolder) {
        super(handler, sessionIdHolder);
    }

    /**
     * Constructor.
     * @param handler handler of request execution.
     * @param sessionId session id of user, which is going to log out.
     */
    public UserLogoutHttpRequest(HttpResponseHandler handler, final String sessionId) {
        // The anonymous holder captures the given id, so getSessionId returns that same string
        // every time. The parameter is final so the inner class can capture it.
        super(handler, new ISessionIdHolder() {

            @Override
            public String getSessionId() {
                return sessionId;
            }
        });
    }

    /**
     * Only the URL differs; the session id is taken from the holder by BaseSessionHttpPostRequest.
     */
    @Override
    protected String getRequestUrl() {
        return RequestUrlConstants.SIGN_OUT_URL;
    }

}
