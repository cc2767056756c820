/*
 * Asks the server for heatmap image URLs and returns one URL as the task's string result. A
 * session-aware listener is wired through a response handler into the HTTP request. On success,
 * the URL that ImageResponseUtil takes from the response becomes the status. Otherwise the status
 * is a text for unauthorized, bad request, unreachable or server error.
 */
package com.drarero.android.placeprops.io.tasks;

import android.content.Context;

import com.drarero.android.placeprops.R;
import com.drarero.android.placeprops.core.SessionManager;
import com.drarero.android.placeprops.io.LoginManager;
import com.drarero.android.placeprops.io.handler.GetHeatmapImageUrlsResponseHandler;
import com.drarero.android.placeprops.io.request.get.GetHeatmapImageUrlsHttpRequest;
import com.drarero.android.placeprops.io.response.GetHeatmapImageUrlsResponse;
import com.drarero.android.placeprops.io.responselistener.SessionResponseListener;
import com.drarero.android.placeprops.io.result.StringResult;
import com.drarero.android.placeprops.io.tasks.base.BaseAsyncTask;
import com.drarero.android.placeprops.io.tasks.base.ExecuteListener;
import com.drarero.android.placeprops.io.tasks.base.interfaces.ITaskHolder;
import com.drarero.android.placeprops.io.util.UnauthorizedHandler;
import com.drarero.android.placeprops.utils.image.ImageResponseUtil;

public class GetHeatmapImageUrlTask extends BaseAsyncTask<Void, Void, String> {

    private Context mContext;

    public GetHeatmapImageUrlTask(Context context,
            ExecuteListener<String> listener, ITaskHolder taskHolder) {
        super(listener, taskHolder);
        this.mContext = context;
    }

    @Override
    protected String doInBackground(Void... params) {
        final StringResult result = new StringResult();
        SessionResponseListener<GetHeatmapImageUrlsResponse> listener = new SessionResponseListener<GetHeatmapImageUrlsResponse>() {
            @Override
            public void onSuccess(GetHeatmapImageUrlsResponse data) {
                super.onSuccess(data);
                // setExecuteState(true) is called only on success, so the returned string is the
                // URL there and a status message in every other case.
                setExecuteState(true);
                String strUrl = ImageResponseUtil.getImageURL(data);
                result.setStatus(strUrl);
                // As in the other tasks, a changed setting on the session triggers a new login
                // after the URL is stored.
                if (SessionManager.getInstance().isSettingChanged()) {
                    LoginManager.login(mContext);
                }
            }

            @Override
            protected void onUnauthorized() {
                super.onUnauthorized();
                // The status is set first, because UnauthorizedHandler receives the same result
                // object.
                result.setStatus(R.string.server_unauthorized_text);
                UnauthorizedHandler.handle(SessionManager.getInstance(),
                        mContext, result);
            }

            @Override
            public void onUnauthorized(GetHeatmapImageUrlsResponse data) {
                super.onUnauthorized(data);
                // Copies the server's credentials-changed flag into the session.
                SessionManager.getInstance().setCredentialsChanged(
                        data.isCredentialsChanged());
            }

            @Override
            public void onBadRequest() {
                super.onBadRequest();
                result.setStatus(R.string.something_went_wrong);
            }

            @Override
            public void onError(String message) {
                super.onError(message);
                // The two transport messages mean unreachable; any other error text gives the
                // generic server error.
                if ("Error reading response content input stream"
                        .equals(message)
                        || "Posting data to server failed".equals(message)) {
                    result.setStatus(R.string.server_unreachable_text);
                } else {
                    result.setStatus(R.string.server_error_text);
                }
            }
        };
        GetHeatmapImageUrlsResponseHandler handler = new GetHeatmapImageUrlsResponseHandler(
                listener);
        GetHeatmapImageUrlsHttpRequest request = new GetHeatmapImageUrlsHttpRequest(
                handler, SessionManager.getInstance());
        // The listener receives the request before execute, so it is already set when callbacks
        // run.
        listener.setRequest(request);
        request.execute();
        return result.getMessage();
    }

}
