/*
 * Requests the heatmap image URLs. The session id and user id are formatted into the query string,
 * on top of the session_id and id parameters added by the parent classes.
 */
package com.drarero.android.placeprops.io.request.get;

import com.drarero.android.placeprops.io.handler.base.HttpResponseHandler;
import com.drarero.android.placeprops.io.request.post.IUserDataHolder;
import com.drarero.android.placeprops.io.util.RequestUrlConstants;

import java.util.Locale;

public class GetHeatmapImageUrlsHttpRequest extends
		BaseUserSessionHttpGetRequest {

	/**
	 * Session "abc" and user 3 give BASE_URL + "map_images/heatmap?session_id=abc&id=3".
	 */
	private static final String SERVER_URL = RequestUrlConstants.BASE_URL + "map_images/heatmap?session_id=%s&id=%d";

	public GetHeatmapImageUrlsHttpRequest(HttpResponseHandler handler, String sessionId, long userId) {
		super(handler, sessionId, userId);
	}

	public GetHeatmapImageUrlsHttpRequest(HttpResponseHandler handler, IUserDataHolder holder) {
		super(handler, holder);
	}

	@Override
	protected String getRequestUrl() {
		// With the holder constructor, getSessionData() and getUserData() return the same object,
		// so both values come from one source.
		return String.format(Locale.US, SERVER_URL, getSessionData().getSessionId(), getUserData().getUserId());
	}

}
