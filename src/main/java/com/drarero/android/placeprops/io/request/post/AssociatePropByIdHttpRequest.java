/*
 * Builds a POST that associates a geonote, identified by its hash ID, with the current user. The
 * session_id and id parameters come from the inherited setupParameters chain, and this class adds
 * only url_hash and the associate URL built from the geonotes URL.
 */
package com.drarero.android.placeprops.io.request.post;

import com.drarero.android.placeprops.io.handler.base.HttpResponseHandler;
import com.drarero.android.placeprops.io.util.RequestUrlConstants;

public class AssociatePropByIdHttpRequest extends BaseUserSessionHttpPostRequest {

    private static final String SERVER_URL = RequestUrlConstants.GEONOTES_URL + "/associate";
    
    private String mGeonoteHashId;

    public AssociatePropByIdHttpRequest(HttpResponseHandler handler, String sessionId, long userId, String geonoteHashId) {
        // Wraps the raw session ID and user ID in an anonymous holder, so both constructors go
        // through the holder-based superclass constructor.
        this(handler, new IUserDataHolder() {
            @Override
            public long getUserId() {
                return userId;
            }
            @Override
            public String getSessionId() {
                return sessionId;
            }
        }, geonoteHashId);
    }
    public AssociatePropByIdHttpRequest(HttpResponseHandler handler, IUserDataHolder userDataHolder, String geonoteHashId) {
        super(handler, userDataHolder);
        mGeonoteHashId = geonoteHashId;
    }

    protected void setupParameters() {
        super.setupParameters();
        
        addParameter("url_hash", mGeonoteHashId);
    }

    @Override
    protected String getRequestUrl() {
        return SERVER_URL;
    }

}
