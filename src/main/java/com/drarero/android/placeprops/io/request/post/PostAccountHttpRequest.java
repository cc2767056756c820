/*
 * POSTs only the inherited session_id and id to the account URL; it adds no parameters of its own,
 * so the user holder supplies the whole body.
 */
package com.drarero.android.placeprops.io.request.post;

import com.drarero.android.placeprops.io.handler.base.HttpResponseHandler;
import com.drarero.android.placeprops.io.util.RequestUrlConstants;

public class PostAccountHttpRequest extends BaseUserSessionHttpPostRequest {

    public PostAccountHttpRequest(HttpResponseHandler handler, IUserDataHolder userDataHolder) {
        super(handler, userDataHolder);
    }

    @Override
    protected String getRequestUrl() {
        return RequestUrlConstants.ACCOUNT_URL;
    }

}
