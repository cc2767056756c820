package com.drarero.android.placeprops.io.handler;

import com.drarero.android.placeprops.io.handler.base.CustomHttpResponseHandler;
import com.drarero.android.placeprops.io.response.UpdateGeonoteResponse;
import com.drarero.android.placeprops.io.responselistener.ResponseListener;

/**
 * Parses the answer to deleting geonote images, which returns the updated geonote.
 */
public class DeleteGeonoteImagesResponseHandler extends CustomHttpResponseHandler<UpdateGeonoteResponse> {

	public DeleteGeonoteImagesResponseHandler(ResponseListener<UpdateGeonoteResponse> listener) {
		super(listener, UpdateGeonoteResponse.class);
	}
}
