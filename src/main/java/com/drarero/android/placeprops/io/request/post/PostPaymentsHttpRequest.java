package com.drarero.android.placeprops.io.request.post;

import com.drarero.android.placeprops.io.handler.base.HttpResponseHandler;
import com.drarero.android.placeprops.io.util.RequestUrlConstants;

/**
 * WSC POST request sent to the partnerships payments service for the current user session.
 * User of this request should provide implementation of {@link HttpResponseHandler} in order to
 * process the server response.
 */
public class PostPaymentsHttpRequest extends BaseUserSessionHttpPostRequest {

    public PostPaymentsHttpRequest(HttpResponseHandler handler,
            IUserDataHolder userDataHolder) {
        super(handler, userDataHolder);
    }

    @Override
    protected String getRequestUrl() {
        // Only the URL is set here; any parameters come from BaseUserSessionHttpPostRequest, so
        // the request carries the current user session.
        return RequestUrlConstants.PARTNERSHIPS_PAYMENTS_URL;
    }
}
