/*
 * Fetches the current lock version of one geonote from the server and returns it as an int. A
 * SessionResponseListener records the geonote's lock version on success. On unauthorized, error or
 * bad-request replies it records NOT_FOUND_LOCK_VERSION instead, and the method returns the
 * recorded value once execute returns.
 */
package com.drarero.android.placeprops.io.tasks;

import android.content.Context;

import com.drarero.android.placeprops.core.SessionManager;
import com.drarero.android.placeprops.io.handler.GetGeonoteAttributesResponseHandler;
import com.drarero.android.placeprops.io.request.get.GetGeonoteAttributesHttpRequest;
import com.drarero.android.placeprops.io.response.GetGeonoteAttributesResponse;
import com.drarero.android.placeprops.io.response.model.Geonote;
import com.drarero.android.placeprops.io.responselistener.SessionResponseListener;
import com.drarero.android.placeprops.io.result.IntegerResult;
import com.drarero.android.placeprops.io.util.UnauthorizedHandler;
import com.drarero.android.placeprops.utils.DrareroLog;

public class LockVersionUtil {

    public static final int NOT_FOUND_LOCK_VERSION = -1;

    public static final int requestGeonoteLockVersion(final int geonoteId, final Context context, final Object lock) {

        DrareroLog.d("LockVersionUtil", "New lock version requested...");

        final IntegerResult result = new IntegerResult();
        final SessionResponseListener<GetGeonoteAttributesResponse> responseListener = new SessionResponseListener<GetGeonoteAttributesResponse>() {
            @Override
            public void onSuccess(final GetGeonoteAttributesResponse data) {
                super.onSuccess(data);
                Geonote updatedGeonote = data.getGeonote();
                // On success, the lock version of the geonote carried in the response becomes the
                // result.
                result.setStatus(updatedGeonote.getLockVersion());
            }

            @Override
            protected void onUnauthorized() {
                super.onUnauthorized();
                result.setStatus(NOT_FOUND_LOCK_VERSION);
                // This no-argument unauthorized case also hands the session to
                // UnauthorizedHandler, while the overload below only records whether credentials
                // changed.
                UnauthorizedHandler.handle(SessionManager.getInstance(), context);
            }

            @Override
            public void onUnauthorized(GetGeonoteAttributesResponse defaultResponse) {
                super.onUnauthorized(defaultResponse);
                result.setStatus(NOT_FOUND_LOCK_VERSION);
                SessionManager.getInstance().setCredentialsChanged(defaultResponse.isCredentialsChanged());
            }

            @Override
            public void onError(String message) {
                super.onError(message);
                result.setStatus(NOT_FOUND_LOCK_VERSION);
            }

            @Override
            public void onBadRequest() {
                super.onBadRequest();
                result.setStatus(NOT_FOUND_LOCK_VERSION);
            }
        };
        final GetGeonoteAttributesResponseHandler handler = new GetGeonoteAttributesResponseHandler(responseListener);
        GetGeonoteAttributesHttpRequest request = new GetGeonoteAttributesHttpRequest(handler,SessionManager.getInstance(),geonoteId);
        // Attached before execute so it is in place when the callbacks run.
        responseListener.setRequest(request);
        request.execute();
        // Read once execute returns, so the value reflects the callback that ran during that call.
        return result.getResult();

    }

}
