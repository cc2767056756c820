/*
 * Binds CustomHttpResponseHandler to UnshareGeonoteResponse, which serves both the share and the
 * unshare answers. The subclass adds nothing beyond fixing that type.
 */
package com.drarero.android.placeprops.io.handler;

import com.drarero.android.placeprops.io.handler.base.CustomHttpResponseHandler;
import com.drarero.android.placeprops.io.response.UnshareGeonoteResponse;
import com.drarero.android.placeprops.io.responselistener.ResponseListener;

/**
 * Parses the answer to sharing or unsharing a geonote.
 */
public class UnshareGeonoteResponseHandler extends CustomHttpResponseHandler<UnshareGeonoteResponse> {

	public UnshareGeonoteResponseHandler(ResponseListener<UnshareGeonoteResponse> listener) {
		super(listener, UnshareGeonoteResponse.class);
	}
}
