/*
 * Binds CustomHttpResponseHandler to GetHeatmapImageUrlsResponse. The constructor forwards the
 * listener together with that class token, and the subclass adds no behaviour beyond choosing the
 * type.
 */
package com.drarero.android.placeprops.io.handler;

import com.drarero.android.placeprops.io.handler.base.CustomHttpResponseHandler;
import com.drarero.android.placeprops.io.response.GetHeatmapImageUrlsResponse;
import com.drarero.android.placeprops.io.responselistener.ResponseListener;

/**
 * Parses the heatmap image URLs.
 */
public class GetHeatmapImageUrlsResponseHandler extends CustomHttpResponseHandler<GetHeatmapImageUrlsResponse> {

	public GetHeatmapImageUrlsResponseHandler(ResponseListener<GetHeatmapImageUrlsResponse> listener) {
		super(listener, GetHeatmapImageUrlsResponse.class);
	}
}
